/*
 * Floating user-centre panel with four tabs (account, rebate, messages, customer service) that
 * share one frame. It covers the bottom half of the screen in portrait and a left strip in
 * landscape, with the system bars hidden. Switching tabs adds each fragment under a fixed tag the
 * first time it is chosen and afterwards only hides and shows it, so a tab keeps its state between
 * switches. A static reference to the live instance lets close() finish it from outside.
 * isAutoClose decides whether onDestroy notifies the static destroy listener: it does when the
 * panel ends on its own, but not after close(). An unread-message request at startup toggles a
 * badge.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatActivityDestroyListener;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateRootFragment;
import com.torlevia.gameplatformsdk.ui.fragment.usercenter.CustomerFragment;
import com.torlevia.gameplatformsdk.ui.fragment.usercenter.EmptyFragment;
import com.torlevia.gameplatformsdk.ui.fragment.usercenter.UserCenterRootFragment;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

/**
 * 漂浮界面( 用户中心入口 )
 *
 */
public class FloatActivity extends BaseActivity {

    /**
     * Screen width in pixels at or below which the landscape panel also gets the navigation bar
     * height added. Example: a 1280 px wide screen with a 120 px bar gives 640 + 120 = 760 px,
     * while a 1920 px screen gives 960 px.
     */
    private static final int MDPI = 1280;

    private static FloatActivity floatActivity;
    /**
     * Static, so it outlives any single panel; close() drops it.
     */
    private static FloatActivityDestroyListener mDestroyListener;

    private static boolean isAutoClose = true;

    private LinearLayout accLay;
    private ImageView accImg;
    private TextView accTv;

    private LinearLayout flLay;
    private ImageView flImg;
    private TextView flTv;

    private LinearLayout msgLay;
    private ImageView msgImg;
    private TextView msgTv;

    private LinearLayout kfLay;
    private ImageView kfImg;
    private TextView kfTv;

    /**未读消息数*/
    private TextView messageIdFloat;

    private Fragment userRootFragment;
    private Fragment flFragment;
    private Fragment msgFragment;
    private Fragment kfFragment;

    /**
     * Starts at -1 so the first setTableSelection(0) is not swallowed by the same-index guard; a
     * recreated activity starts at -1 again.
     */
    private int lastSelect = -1;

    /**
     * Kept so onConfigurationChanged can change and reapply it; resetSize must have run before any
     * configuration change arrives.
     */
    private WindowManager.LayoutParams layoutParams;

    public static void setDestroyListener(FloatActivityDestroyListener listener) {
        mDestroyListener = listener;
    }

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_float");
    }

    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  // 竖屏
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.screenHeight(this) / 2;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏

            int navigationHeight = DensityUtil.bottomNavBarHeight(this);
            // A reported height of 0 falls back to 80 dp, so the landscape width still gets a
            // margin.
            if (navigationHeight == 0)
                navigationHeight = DensityUtil.dp2px(this, 80);

            int width = DensityUtil.screenWidth(this);
            if (width <= MDPI){
                layoutParams.width = DensityUtil.screenWidth(this) / 2 + navigationHeight;
            }else {
                layoutParams.width = DensityUtil.screenWidth(this) / 2;
            }
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // Lays content under the bars and hides the status and navigation bars in sticky immersive
        // mode; onWindowFocusChanged applies the same flags again on each focus gain.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        this.layoutParams = layoutParams;
    }

    @Override
    public void resetPosition(WindowManager.LayoutParams layoutParams) {
        // Any orientation other than portrait or landscape leaves the gravity unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  // 竖屏
            layoutParams.gravity = Gravity.BOTTOM;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            layoutParams.gravity = Gravity.LEFT;
        }
    }

    @Override
    public void TODO(View realView, Bundle savedInstanceState) {
        //点击外部消失
        setFinishOnTouchOutside(true);
        // Published here so the static close() can reach this instance.
        floatActivity = this;
        isAutoClose = true;
        initViews(realView);

        // Tabs that a recreated activity restored come back under their tags, so the fields take
        // them up again and no second copy is added.
        FragmentManager fm = getSupportFragmentManager();
        // Null when nothing was restored; setTableSelection then creates the fragment on first
        // use.
        userRootFragment = fm.findFragmentByTag("user_centre");
        flFragment = fm.findFragmentByTag("rebate");
        msgFragment = fm.findFragmentByTag("messages");
        kfFragment = fm.findFragmentByTag("customer_service");
        // Always opens on the account tab, even after recreation; that first call hides any
        // restored tabs and shows or adds the account one.
        setTableSelection(0);
    }

    private void initViews(View realView){
        accLay = realView.findViewById(ResourceHelper.get().getId("f_acc_lay"));
        accImg = realView.findViewById(ResourceHelper.get().getId("f_acc_img"));
        accTv = realView.findViewById(ResourceHelper.get().getId("f_acc_tv"));
        accLay.setOnClickListener(this);

        flLay = realView.findViewById(ResourceHelper.get().getId("f_fl_lay"));
        flImg = realView.findViewById(ResourceHelper.get().getId("f_fl_img"));
        flTv = realView.findViewById(ResourceHelper.get().getId("f_fl_tv"));
        flLay.setOnClickListener(this);

        msgLay = realView.findViewById(ResourceHelper.get().getId("f_msg_lay"));
        msgImg = realView.findViewById(ResourceHelper.get().getId("f_msg_img"));
        msgTv = realView.findViewById(ResourceHelper.get().getId("f_msg_tv"));
        msgLay.setOnClickListener(this);

        kfLay = realView.findViewById(ResourceHelper.get().getId("f_kf_lay"));
        kfImg = realView.findViewById(ResourceHelper.get().getId("f_kf_img"));
        kfTv = realView.findViewById(ResourceHelper.get().getId("f_kf_tv"));
        messageIdFloat = realView.findViewById(ResourceHelper.get().getId("messageIdFloat"));
        kfLay.setOnClickListener(this);

        // Sent once during view setup; the badge is not refreshed later by this class.
        getUnReadNum();
    }

    /**
     * 获取未读消息数
     */
    private void getUnReadNum(){
        // The result is moved to the UI thread before the badge changes. A failed call hides the
        // badge, and otherwise a count above 0 shows it. unreadNum must be a decimal integer
        // string, since parseInt throws on anything else.
        ApiFactory.get().getUnReadNum(new SDKInner.HomeConsumeResult() {
            @Override
            public void result(final boolean ret, final String unreadNum) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ret) {
                            if (Integer.parseInt(unreadNum) > 0) {
                                messageIdFloat.setVisibility(View.VISIBLE);
                            } else {
                                messageIdFloat.setVisibility(View.GONE);
                            }
                        } else {
                            messageIdFloat.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置选中项
     *
     * @param index
     */
    private void setTableSelection(int index) {
        // Tapping the tab that is already selected does nothing.
        if (lastSelect == index)
            return;
        lastSelect = index;

        // Resets all four icons and labels to their default look before the chosen tab is
        // highlighted.
        cleanSelection();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hides every fragment created so far and then adds or shows only the chosen one, so for
        // indices 0 to 3 exactly one tab is visible.
        hideFragments(transaction);
        switch (index) {
            case 0:
                addSelection(index, accImg, accTv);
                if (userRootFragment == null) {
                    userRootFragment = UserCenterRootFragment.get();
                    transaction.add(ResourceHelper.get().getId("f_frame"), userRootFragment, "user_centre");
                } else {
                    transaction.show(userRootFragment);
                }
                break;
            case 1:
                addSelection(index, flImg, flTv);
                if (flFragment == null) {
                    flFragment = new RebateRootFragment();
                    transaction.add(ResourceHelper.get().getId("f_frame"), flFragment, "rebate");
                } else {
                    transaction.show(flFragment);
                }
                break;
            case 2:
                addSelection(index, msgImg, msgTv);
                if (msgFragment == null) {
                    msgFragment = new EmptyFragment();
                    transaction.add(ResourceHelper.get().getId("f_frame"), msgFragment, "messages");
                } else {
                    transaction.show(msgFragment);
                }
                break;
            case 3:
                addSelection(index, kfImg, kfTv);
                if (kfFragment == null) {
                    kfFragment = new CustomerFragment();
                    transaction.add(ResourceHelper.get().getId("f_frame"), kfFragment, "customer_service");
                } else {
                    transaction.show(kfFragment);
                }
                break;
        }
        // Hides, adds and shows all land in this one commit.
        transaction.commit();
    }

    /**
     * 清除选中色
     */
    private void cleanSelection() {
        accImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_acc_def")));
        flImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_lb_def")));
        msgImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_mes_def")));
        kfImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_kf_def")));

        accTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        flTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        msgTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        kfTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
    }

    /**
     * 选中色
     *
     * @param index
     */
    private void addSelection(int index, ImageView imageView, TextView textView) {
        // The label colour is the same for every tab; the switch picks only the icon.
        textView.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_ff8035")));
        switch (index) {
            case 0:
                imageView.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_acc_select")));
                break;
            case 1:
                imageView.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_lb_select")));
                break;
            case 2:
                imageView.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_mes_select")));
                break;
            case 3:
                imageView.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_kf_select")));
                break;
        }
    }

    /**
     * 隐藏Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // A null field is a tab never opened, so there is nothing to hide.
        if (userRootFragment != null) {
            transaction.hide(userRootFragment);
        }
        if (flFragment != null) {
            transaction.hide(flFragment);
        }
        if (msgFragment != null) {
            transaction.hide(msgFragment);
        }
        if (kfFragment != null) {
            transaction.hide(kfFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity; clicks from any other view are ignored.
        if (v == accLay)
            setTableSelection(0);
        else if (v == flLay)
            setTableSelection(1);
        else if (v == msgLay)
            setTableSelection(2);
        else if (v == kfLay)
            setTableSelection(3);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only when the activity handles orientation changes itself instead of being
        // recreated. It repeats the sizing and gravity rules of resetSize and resetPosition on the
        // stored params, then applies them.
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)//竖屏
        {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.screenHeight(this) / 2;
            layoutParams.gravity = Gravity.BOTTOM;
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)//横屏
        {
            int navigationHeight = DensityUtil.bottomNavBarHeight(this);
            if (navigationHeight == 0)
                navigationHeight = DensityUtil.dp2px(this, 80);
            // The same width rule as resetSize in one expression: half the width, plus the bar
            // height when the width is at most MDPI.
            layoutParams.width = DensityUtil.screenWidth(this) / 2 + (DensityUtil.screenWidth(this) <= MDPI ? navigationHeight : 0);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT;
        }

        // Pushes the changed params to the window; without this the new size and gravity would not
        // take effect.
        this.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("FloatActivity onDestroy");
        // Fires only when the panel ended on its own, for example by a touch outside it; close()
        // has already turned this off.
        if (mDestroyListener != null && isAutoClose) {
            mDestroyListener.onDestroy();
        }
        if (floatActivity == this) {
            floatActivity = null;
        }
    }

    public static void close() {
        LogUtil.d("FloatActivity close...");
        if (floatActivity != null) {
            isAutoClose = false;
            floatActivity.finish();
            floatActivity = null;
        }
        if (mDestroyListener != null) {
            mDestroyListener = null;
        }
    }
}
