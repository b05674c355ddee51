package com.torlevia.gameplatformsdk.mvp;

/**
 * mvp框架 View接口 {@link IView}
 */
public interface IView {
    void showLoading();

    void dismiss();
}
