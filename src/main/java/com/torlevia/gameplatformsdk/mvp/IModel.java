package com.torlevia.gameplatformsdk.mvp;

/**
 * mvp框架 Model接口 {@link IModel}
 */
public interface IModel {
}
