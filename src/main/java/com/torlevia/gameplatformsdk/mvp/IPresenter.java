package com.torlevia.gameplatformsdk.mvp;

/**
 * mvp框架 Presenter接口 {@link IPresenter}
 */
public interface IPresenter {
    void attachView(IView view);

    void detachView(boolean isRetainInstance);
}
