/*
 * Manages three overlay windows through one WindowManager: the draggable main float icon, a bottom
 * drop zone shown while the icon is dragged, and a centered remind dialog. MainFloatView calls
 * back into this singleton during touch handling. It shows the drop zone, reads its rectangle for
 * collision tests, and removes itself or shows the reminder when dropped on the zone. The main
 * window's LayoutParams is one shared object that both classes mutate. Boolean showing flags make
 * attach and detach idempotent. release() detaches everything and drops the view references so the
 * next attach builds new views.
 */
package com.torlevia.gameplatformsdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatClickListener;
import com.torlevia.gameplatformsdk.floatwindow.view.HideFloatView;
import com.torlevia.gameplatformsdk.floatwindow.view.MainFloatView;
import com.torlevia.gameplatformsdk.floatwindow.view.RemindFloatView;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.SPTool;

/**
 * 悬浮窗管理
 */
public class FloatWindowManager {

    /**
     * Created by the first get() call; the Context passed then is kept and reused, and contexts
     * passed to later calls are ignored.
     */
    private static FloatWindowManager mFloatManager;
    private WindowManager windowManager=null;
    private Context context;
    /**
     * Screen size measured once in the constructor; used for the default Y, clamping, edge
     * snapping and the drop-zone rectangle.
     */
    public int sWidth;
    public int sHeight;
    private MainFloatView mainFloatView;
    private HideFloatView hideFloatView;
    private RemindFloatView remindFloatView;
    /**
     * The same instance is handed to MainFloatView, which moves the window by writing x and y into
     * it, so resetMainViewPosition affects the live window position.
     */
    private WindowManager.LayoutParams mainViewParam;
    private int defaultMainViewY;
    /**
     * Guard against adding an already-attached view, which WindowManager rejects; also stops a
     * second removal.
     */
    private boolean isMainViewShowing = false;
    private boolean isHideWindowShow = false;

    public static final String NOTICE_KEY="never_notice";

    private FloatWindowManager(Context context){
        this.context = context;
        this.sWidth =  DensityUtil.screenWidth(context);
        this.sHeight = DensityUtil.screenHeight(context);
        this.windowManager=getWindowManager();
        // Must run after sWidth and sHeight are set, because defaultMainViewY is derived from
        // sHeight.
        this.mainViewParam = getMainViewParam();

    }
    public WindowManager.LayoutParams getMainViewParam(){

        // Built only once; later calls return the same object with whatever position the drag code
        // last wrote.
        if (this.mainViewParam==null){
            mainViewParam = new WindowManager.LayoutParams();
            mainViewParam.width= WindowManager.LayoutParams.WRAP_CONTENT;
            mainViewParam.height=WindowManager.LayoutParams.WRAP_CONTENT;
            mainViewParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    |WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    |WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    |WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

            mainViewParam.format = PixelFormat.RGBA_8888;
            mainViewParam.windowAnimations=android.R.style.Animation_Translucent;
            mainViewParam.gravity = Gravity.LEFT | Gravity.TOP;
            //初始化面板的位置
            mainViewParam.type=  WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            // Quarter of the screen height after subtracting 25dp. Example: sHeight 1920 and dp2px
            // returning 75 gives (1920-75)/2/2 = 922/2 = 461 with integer division.
            defaultMainViewY = (sHeight - DensityUtil.dp2px(context,25))/2/2;
            mainViewParam.x = 0;
            mainViewParam.y = defaultMainViewY;
            mainViewParam.alpha=1.0f;
        }
        return mainViewParam;
    }
    /**
     * 获取单例
     * @return
     */
    public static FloatWindowManager get(Context context){
        if (mFloatManager==null){
            mFloatManager = new FloatWindowManager(context);
        }
        return mFloatManager;
    }

    /**
     * 获取windowManager
     * @return
     */
    public WindowManager getWindowManager(){
        if (windowManager==null){
            windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Drop-zone hit rectangle in top-left screen coordinates, read by MainFloatView's collision
     * test. These stay 0 until hideViewLayoutParams runs, which attachHideView always does before
     * that test.
     */
    public int hideViewX = 0;
    public int hideViewY = 0;
    public int hideViewWidth = 0;
    public int hideViewHeight =0;

    /**
     * 隐藏悬浮窗布局参数
     * @return
     */
    public WindowManager.LayoutParams hideViewLayoutParams(){
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        layoutParams.format=PixelFormat.RGBA_8888;
        layoutParams.windowAnimations=android.R.style.Animation_Translucent;
        layoutParams.type= WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                |WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                |WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // The window itself is anchored by gravity, but these fields record the full-width strip
        // just above the bottom edge. Example: sHeight 1920, an 80dp height of 240 and a status
        // bar of 72 give hideViewY = 1920-240-72 = 1608.
        hideViewX= 0;
        hideViewWidth=sWidth;
        hideViewHeight=DensityUtil.dp2px(context,80);
        hideViewY=sHeight-hideViewHeight - DensityUtil.statusBarHeight(context);
        layoutParams.gravity= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.height= DensityUtil.dp2px(context,120);
        layoutParams.x=0;
        layoutParams.y=0;
        return layoutParams;
    }

    /**
     * 提示悬浮窗
     * @return
     */
    public WindowManager.LayoutParams remindViewLayoutParams(){
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        layoutParams.format=PixelFormat.RGBA_8888;
        layoutParams.windowAnimations=android.R.style.Animation_Translucent;
        layoutParams.type= WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                |WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                |WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.gravity= Gravity.CENTER;
        layoutParams.width=DensityUtil.dp2px(context,300);
        layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x=0;
        layoutParams.y=0;
        return layoutParams;
    }
    /**
     * Puts the shared params back at the left edge and the default Y, so the next attachMainView
     * shows the icon there.
     */
    public void resetMainViewPosition(){

        mainViewParam.x=0 ;

        mainViewParam.y = defaultMainViewY;

    }

    /**
     * 显示主悬浮窗口
     */
    public void attachMainView(){
        // The view is created before the flag check, so it exists even when the call returns
        // early.
        if (mainFloatView==null){
            mainFloatView = new MainFloatView(context);
        }
        if (isMainViewShowing) {
            return;
        }
        isMainViewShowing=true;
        // After adding: start the 3s half-hide timer, clear the activity flag, and stop shake
        // listening, since the icon is already visible.
        windowManager.addView(mainFloatView,mainViewParam);
        mainFloatView.addHalfStatusListener();
        mainFloatView.isFloatActivityShowing = false;
        mainFloatView.unregisterSensorEventListener();
    }


    public void attachRemindView(){
        if (remindFloatView ==null) {
            remindFloatView =new RemindFloatView(context);
        }
        // Fresh params are built on every call, and no showing flag is kept for this window.
        windowManager.addView(remindFloatView,remindViewLayoutParams());
    }

    public void attachHideView(){
        if (hideFloatView ==null) {
            hideFloatView =new HideFloatView(context);
        }
        if (isHideWindowShow) {
            return;
        }
        isHideWindowShow =true;
        hideFloatView.setVisibility(View.VISIBLE);
        // Visibility is forced back to VISIBLE before adding, and the drop-zone fields are
        // refreshed by hideViewLayoutParams.
        windowManager.addView(hideFloatView,hideViewLayoutParams());
    }

    /**
     * 设置消失
     */
    public void hideHideFloatView(){
        if(hideFloatView ==null) return;
        // The flag is cleared first; removal errors, such as the view not being attached, are
        // swallowed.
        isHideWindowShow =false;
        try{
            windowManager.removeViewImmediate(hideFloatView);
        } catch (Exception ignored){

        }
    }

    /**
     * 更新状态
     * @param isCollision
     */
    public void updateHideViewStatus(boolean isCollision){
        if (hideFloatView!=null){
            hideFloatView.updateHideView(isCollision);
        }
    }
    /**
     * 设置主悬浮窗的监听
     * @param onClickListener
     */
    public void setFloatOnClickListener( FloatClickListener onClickListener){
        // mainFloatView is created only in attachMainView, so that must have run first.
        mainFloatView.setOnClickListener(onClickListener);
    }

    public void deAttachMainView() {
        if(mainFloatView==null){
            return;
        }
        if (!isMainViewShowing) {
            return;
        }
        // Cancels the pending half-hide so it cannot update a removed window.
        mainFloatView.removeHalfStatusListener();
        // Shake-to-reshow is armed only when quickLoginStatus is true; registerSensorEventListener
        // also skips when isFloatActivityShowing is set.
        if (SPTool.quickLoginStatus(context)) {
            mainFloatView.registerSensorEventListener();
        }
        windowManager.removeViewImmediate(mainFloatView);
        isMainViewShowing=false;
        // The drop zone is removed together with the icon.
        deAttachHideView();
    }

    private void deAttachHideView() {
        if(hideFloatView==null){
            return;
        }
        if (!isHideWindowShow) {
            return;
        }
        isHideWindowShow =false;
        windowManager.removeViewImmediate(hideFloatView);
    }

    public void deAttachRemindView(){
        if (remindFloatView ==null) return ;
        // 提醒窗口可能已被移除
        try{
            windowManager.removeViewImmediate(remindFloatView);
        } catch (Exception ignored){

        }
    }

    /**
     * The singleton and its shared LayoutParams survive, so the icon keeps its last position; only
     * the views are recreated on the next attach.
     */
    public void release(){
        deAttachMainView();
        deAttachRemindView();
        if (mainFloatView!=null){
            // Needed because deAttachMainView may have just registered the shake listener.
            mainFloatView.unregisterSensorEventListener();
            mainFloatView=null;
        }
        if (hideFloatView !=null){
            hideFloatView =null;
        }
        if (remindFloatView!=null){
            remindFloatView=null;
        }

    }
}
