/*
 * Binds a presenter to the fragment's view lifetime. It attaches in onViewCreated and detaches in
 * onDestroyView, and keeps one presenter across view recreations.
 */
package com.torlevia.gameplatformsdk.mvp;

import android.os.Bundle;
import android.view.View;

/**
 * mvp框架MVPFragment结构 {@link BaseMVPFragment}
 * <p>
 */
public abstract class BaseMVPFragment<P extends IPresenter> extends BaseFragment {
    protected P presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An existing presenter is reused, so a recreated view reattaches to the same instance.
        if (presenter == null) presenter = createPresenter();
        // The cast fails at runtime unless the concrete fragment is an IView.
        if (presenter != null) presenter.attachView((IView) this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Passes whether the fragment is retained across configuration changes.
        if (presenter != null) presenter.detachView(getRetainInstance());
    }

    /**
     * 创建presenter
     */
    protected abstract P createPresenter();

}
