package com.torlevia.gameplatformsdk.mvp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.LoadingProvider;

public abstract class BaseActivity extends FragmentActivity implements IView, View.OnClickListener {
    /**
     * Holds the view inflated from layoutID() inside initWindowInfo, so it stays null until
     * onCreate has reached that step.
     */
    public View mLayout;
    public Context context;
    /**
     * Dialog size in dp, passed through DensityUtil.dp2px before it is written to the window
     * attributes.
     */
    public static final int WINDOW_WIDTH = 308; // 窗口宽
    public static final int WINDOW_HEIGHT = 310; // 窗口高

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // Runs after requestWindowFeature because Android rejects feature requests once content is
        // set, and initWindowInfo calls setContentView.
        initWindowInfo();
        // mLayout is non-null here only because initWindowInfo assigned it just above.
        TODO(mLayout, savedInstanceState);
    }

    //设置窗口大小
    public void initWindowInfo(){
        //设置点击不消失
        setFinishOnTouchOutside(false);
        // 设置背景透明区域
        View view = new View(this);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        view.setBackgroundColor(Color.TRANSPARENT);
        // A transparent full-screen placeholder becomes the content view, and the real layout is
        // added over it later with addContentView.
        setContentView(view, layoutParams);
        //获取视图
        mLayout = LayoutInflater.from(getApplicationContext()).inflate(layoutID(), null);
        Window window = BaseActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR);
        window.getCurrentFocus();
        // 获取底层的窗口的参数
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The window is typed as an attached dialog and centered with zero offsets before the
        // hooks run.
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        windowParams.gravity = Gravity.CENTER;
        windowParams.x = 0;
        windowParams.y = 0;
        // The position hook runs after the centered defaults, so an override replaces them. Width
        // and height are assigned after it, so size changes belong in resetSize.
        resetPosition(windowParams);
        // Default size in pixels, set before resetSize so an override sees these values and can
        // replace them.
        windowParams.width = DensityUtil.dp2px(this, WINDOW_WIDTH);
        windowParams.height = DensityUtil.dp2px(this, WINDOW_HEIGHT);

        // 重置大小
        resetSize(windowParams);
        // 设置生效
        window.setAttributes(windowParams);
        // A transparent window background leaves only mLayout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 添加内容
        window.addContentView(mLayout, windowParams);
    }

    /**
     * 需要重新设置大小时重写
     * @param windowParams
     */
    public void resetSize(WindowManager.LayoutParams windowParams) {

    }

    /**
     * 需要重新设置位置时重写
     * @param windowParams
     */
    public void resetPosition(WindowManager.LayoutParams windowParams) {

    }


    /**
     * Builds an explicit intent against the application context and starts the class with no
     * extras.
     */
    public void startActivity(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), clazz);
        startActivity(intent);
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), clazz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Delegates to the shared LoadingProvider and passes this activity to it.
     */
    @Override
    public void showLoading() {
        LoadingProvider.get().showLoading(this);
    }

    @Override
    public void dismiss() {
        LoadingProvider.get().hideLoading();
    }

    /**
     * Called once at the end of onCreate with the inflated layout and the saved state.
     */
    public abstract void TODO(View root, Bundle savedInstanceState);

    @Override
    public void onClick(View v) {

    }


    /**
     * Read during initWindowInfo inside onCreate, so it must not depend on state that a subclass
     * sets up after super.onCreate.
     */
    public abstract int layoutID();
}
