package com.torlevia.gameplatformsdk.mvp;

import android.os.Bundle;
import android.view.View;

/**
 * mvp框架MVPActivity结构 {@link BaseMVPActivity}
 * <p>
 */

public abstract class BaseMVPActivity<P extends IPresenter> extends BaseActivity {
    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPresenter();

        TODO_MVP(savedInstanceState);
    }

    /**
     * 初始化创建Presenter
     * <p>
     * 构建Presenter对象 并 绑定视图
     */
    private void initPresenter() {
        presenter = createPresenter();
        if (presenter != null)
            presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passes false because the activity instance is not retained.
        if (presenter != null)
            presenter.detachView(false);
    }

    @Override
    public void TODO(View root, Bundle savedInstanceState) {

    }

    /**
     * 创建Presenter
     */
    public abstract P createPresenter();

    /**
     * 替换BaseActivity的TODO方法
     */
    public abstract void TODO_MVP(Bundle savedInstanceState);
}
