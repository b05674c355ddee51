/*
 * Holds the attached view weakly and builds a model on each attach. Subclasses reach the view
 * through getView and should check isViewAttach first, because the view can be gone.
 */
package com.torlevia.gameplatformsdk.mvp;

import java.lang.ref.WeakReference;

/**
 * mvp框架 presenter基类 {@link BasePresenter}
 * 泛型
 *
 * @param <V> View接口类型
 * @param <M> Model接口类型
 */

public abstract class BasePresenter<V extends IView, M extends IModel> implements IPresenter {
    protected M mModel;
    /**
     * Weak, so the presenter does not keep a destroyed view alive.
     */
    private WeakReference<V> viewRef;

    @Override
    public void attachView(IView view) {
        this.viewRef = new WeakReference(view);
        // Recreated on every attach, replacing any earlier model. The cast is unchecked.
        mModel = (M) createModel();
    }

    protected V getView() {
        if (viewRef != null)
            return viewRef.get();
        return null;
    }

    /**
     * 创建Model
     * <p>
     * 用于最后绑定Model和Presenter
     */
    protected abstract IModel createModel();

    /**
     * False after detachView or once the view has been garbage-collected.
     */
    protected boolean isViewAttach() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView(boolean isRetainInstance) {
        // The flag is not consulted: the view reference is always cleared, and mModel is kept.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
