/*
 * Draggable float icon, using the window params shared by FloatWindowManager. It turns touch
 * events into taps, drags into the drop zone, or drags that snap to the nearest left or right
 * edge. After 3s at an edge it slides half off-screen and dims. A tap restores it, fires the click
 * listener, and removes the window 200ms later. While detached, an accelerometer listener can
 * re-attach the icon when the device is shaken hard enough. The isFloatActivityShowing flag is set
 * on tap and cleared on attach, and it decides whether that shake listener is armed.
 */
package com.torlevia.gameplatformsdk.floatwindow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager;
import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatClickListener;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

/**
 * 主悬浮窗
 */
public class MainFloatView extends FrameLayout implements SensorEventListener {
    private final int LEFT = 1;
    private final int RIGHT = 2;
    /**
     * Edge the icon last snapped to; chooses the half-hide direction.
     */
    private int position = LEFT;

    private ImageView mIconImg;// 显示的view
    private FloatClickListener onClickListener;
    /**
     * Same object as FloatWindowManager.getMainViewParam(), so every write here moves the real
     * window.
     */
    private WindowManager.LayoutParams mLayoutParams;
    private FloatWindowManager mFloatManager;
    private SensorManager mSensorManager = null;
    private Sensor mAccelerometer = null;

    private final int MOVE_DISTANCE = 20;
    private float mTouchStartX;// 手指按下时的x坐标
    private float mTouchStartY;// 手指按下时的y坐标,

    public interface OnClickListener {
        void onClick();
    }

    //是否移动
    private boolean isMove = false;
    //是否进入隐藏view
    private boolean isMoveIntoHideView = false;
    private static final int HALF_HIDE_TIME = 3000;// 3s后半隐藏到边上
    /**
     * True once the icon sits half off-screen; stops the runnable from shifting it a second time.
     */
    private boolean isHalfStatus = false;

    private Runnable halfHiddenRunnable = new Runnable() {
        @Override
        public void run() {
            if (isHalfStatus) {
                LogUtil.d("当前就是半隐藏状态拉出来的悬浮窗 不在更新位置");
                return;
            }
            int newX = 0;
            int newY = 0;

            if (position == LEFT) {
                // Moves by half the icon's layout width past the edge. Example: at x=0 with width
                // 120, newX = -60, so half the icon is off the left side.
                newX = mLayoutParams.x - mIconImg.getLayoutParams().width / 2;
                newY = mLayoutParams.y;
            } else if (position == RIGHT) {
                newX = mLayoutParams.x + mIconImg.getLayoutParams().width / 2;
                newY = mLayoutParams.y;
            }


            setIconAlpha();
            updateLocation(newX, newY);
            isHalfStatus = true;
        }
    };

    public void setOnClickListener(FloatClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void addHalfStatusListener() {
        // Posted on the main-looper handler, so repeated calls without removeHalfStatusListener
        // queue the runnable more than once.
        uiHandler.postDelayed(halfHiddenRunnable, HALF_HIDE_TIME);
    }

    public void removeHalfStatusListener() {
        uiHandler.removeCallbacks(halfHiddenRunnable);
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public MainFloatView(Context context) {
        super(context);

        mFloatManager = FloatWindowManager.get(context);
        mLayoutParams = mFloatManager.getMainViewParam();
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceHelper.get().getLayoutId("zq_main_float"), this);
        mIconImg = (ImageView) findViewById(ResourceHelper.get().getId("float_img"));

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    /**
     * Shake detector state: last sample time, last acceleration per axis, and a minimum of 3000ms
     * between evaluated samples.
     */
    long mLastUpdateTime = 0;
    long UPDATE_INTERVAL = 3000;
    float mLastX, mLastY, mLastZ;
    float moveX, moveY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Any touch restores full opacity and cancels the pending half-hide.
                resetAlpha();
                uiHandler.removeCallbacks(halfHiddenRunnable);
                mTouchStartX = ev.getRawX();
                mTouchStartY = ev.getRawY();
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getRawX();
                moveY = ev.getRawY();
                LogUtil.d("moveX:" + moveX);
                LogUtil.d("moveY:" + moveY);
                //小于20的抖动会被认为是一次点击事件
                if (Math.abs(mTouchStartX - moveX) > MOVE_DISTANCE
                        || Math.abs(mTouchStartY - moveY) > MOVE_DISTANCE) {
                    LogUtil.d("mTouchStartX - moveX:" + (mTouchStartX - moveX));
                    LogUtil.d("mTouchStartY - moveY:" + (mTouchStartY - moveY));
                    isMove = true;
                    // Dragging always leaves half-hidden mode, so the next snap re-arms the timer.
                    isHalfStatus = false;
                    float deltaX = moveX - mTouchStartX;
                    float deltaY = moveY - mTouchStartY;
                    mTouchStartX = moveX;
                    mTouchStartY = moveY;
                    updateDeltaLocation(deltaX, deltaY);

                    //判断是否进入指定区域,实时计算是否已经覆盖了指定的区域
                    mFloatManager.attachHideView();
                    boolean isCollision = isCollisionWithRect(mFloatManager.hideViewX, mFloatManager.hideViewY, mFloatManager.hideViewWidth, mFloatManager.hideViewHeight, mLayoutParams.x, mLayoutParams.y, mLayoutParams.width, mLayoutParams.height);
                    isMoveIntoHideView = isCollision;
                    mFloatManager.updateHideViewStatus(isCollision);
                }
                break;
            case MotionEvent.ACTION_UP:
                //判断是点击事件还是移动事件
                if (isMove) {
                    // On any drag release the drop zone is removed first, whether or not the icon
                    // is kept.
                    mFloatManager.hideHideFloatView();
                    if (isMoveIntoHideView) {//进入指定区域
                        //如果进入关闭操作 则关闭
                        mFloatManager.deAttachMainView();
                        mFloatManager.resetMainViewPosition();
                        position = LEFT;
                        //判断是否进入不提示
                        if (!SPTool.getBoolean(getContext(),FloatWindowManager.NOTICE_KEY)) {
                            mFloatManager.attachRemindView();
                        }

                    } else {
                        //松手吸附边缘
                        moveScreenEdge();
                    }
                } else {
                    // 半隐藏时点击先移回边缘完整显示
                    if (isHalfStatus) {
                        LogUtil.d("半隐藏--->全状态");
                        moveScreenEdge();
                        isHalfStatus = false;
                    }

                    // Removal is delayed 200ms. Meanwhile the listener below sets
                    // isFloatActivityShowing, so the later deAttachMainView does not arm the shake
                    // listener.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFloatManager.deAttachMainView();
                        }
                    }, 200);
                    if (onClickListener != null) {
                        onClickListener.onClick();
                        isFloatActivityShowing = true;
                    }
                }
                break;
        }

        return true;
    }


    /**
     * 按照差值更新view 的位置
     *
     * @param deltaX
     * @param deltaY
     */
    private void updateDeltaLocation(final float deltaX, final float deltaY) {
        mLayoutParams.x = (int) (mLayoutParams.x + deltaX);
        mLayoutParams.y = (int) (mLayoutParams.y + deltaY);
        // Clamped before updateViewLayout so the window never leaves the screen while dragging.
        viewMoveRestrict();
        mFloatManager.getWindowManager().updateViewLayout(this, mLayoutParams);
    }

    /**
     * 悬浮窗不能超过屏幕边界
     */
    private void viewMoveRestrict() {
        // Uses the icon's measured size. The upper clamp is checked first, so an x larger than the
        // limit never reaches the zero check.
        if (mLayoutParams.x > mFloatManager.sWidth - mIconImg.getWidth()) {
            mLayoutParams.x = mFloatManager.sWidth - mIconImg.getWidth();
        } else if (mLayoutParams.x <= 0) {
            mLayoutParams.x = 0;
        }
        if (mLayoutParams.y > mFloatManager.sHeight - mIconImg.getHeight()) {
            mLayoutParams.y = mFloatManager.sHeight - mIconImg.getHeight();
        } else if (mLayoutParams.y <= 0) {
            mLayoutParams.y = 0;
        }
    }

    /**
     * 悬浮窗松手之后吸附在哪一个边缘
     */
    private void moveScreenEdge() {
        float newX = 0;
        // Midpoint rule. With sWidth 1080, x=540 snaps left to 0, and x=541 snaps right to 1080
        // minus the icon width.
        if (mFloatManager.sWidth / 2 >= mLayoutParams.x) {
            //左
            newX = 0;
            position = LEFT;
        } else {
            //右
            newX = mFloatManager.sWidth - mIconImg.getWidth();
            position = RIGHT;
        }
        updateLocation(newX, mLayoutParams.y);
        // Only re-arms the half-hide when not already half-hidden; a tap clears isHalfStatus after
        // this call.
        if (!isHalfStatus) {
            uiHandler.postDelayed(halfHiddenRunnable, HALF_HIDE_TIME);
        }
    }

    /**
     * 更新view 到指定坐标
     *
     * @param x
     * @param y
     */
    private void updateLocation(float x, float y) {
        mLayoutParams.x = (int) x;
        mLayoutParams.y = (int) y;
        mFloatManager.getWindowManager().updateViewLayout(this, mLayoutParams);
    }

    private void setIconAlpha() {
        // Half-transparent (127 of 255) while half-hidden.
        mIconImg.setImageAlpha(127);
    }

    private void resetAlpha() {
        mIconImg.setImageAlpha(255);
    }


    public boolean isFloatActivityShowing = false;

    /**
     * 注册摇动
     */
    public void registerSensorEventListener() {
        LogUtil.d("registerSensorEventListener isFloatActivityShowing:" + isFloatActivityShowing);
        if (mSensorManager != null && !isFloatActivityShowing) {
            LogUtil.d("摇一摇...");
            // 注册监听传感器
            mSensorManager.registerListener(MainFloatView.this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 反注册传感器
     */
    public void unregisterSensorEventListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(MainFloatView.this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        // Evaluates at most one sample per 3000ms; the first sample always passes because
        // mLastUpdateTime starts at 0.
        if (timeInterval < UPDATE_INTERVAL) return;
        mLastUpdateTime = currentUpdateTime;

        //获取xyz方向的加速度
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        //计算方向变化
        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;
        //将当前坐标保存，便于下次计算
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // Change magnitude divided by elapsed ms times 10000. The interval is at least 3000, so a
        // shake needs a magnitude above about 5.7; for example, a change of 5 over 3000ms gives
        // about 16.7, which is under 19.
        float speed = (float) ((Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval) * 10000);
        //设置阀域，判定是否是摇动
        if (speed > shakeThreshold) {

            // Safe to repeat, since attachMainView returns early when already showing, and it
            // unregisters this listener.
            mFloatManager.attachMainView();
            LogUtil.d("on shake ---");

        }
    }

    public int shakeThreshold = 19;


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * 判断碰撞
     *
     * @param l_rectX 隐藏view的位置
     * @param l_rectY
     * @param l_width
     * @param l_height
     * @param r_rectX 主游窗口的位置和宽高
     * @param r_rectY
     * @param r_width
     * @param r_height
     * @return
     */
    public boolean isCollisionWithRect(int l_rectX, int l_rectY, int l_width, int l_height, int r_rectX, int r_rectY, int r_width, int r_height) {
        // Axis-separation test: it returns false when the rectangles are apart on x or on y.
        // Touching edges count as no overlap.
        if (l_rectX >= r_rectX && l_rectX >= r_rectX + r_width) {
            return false;
        }
        if (l_rectX <= r_rectX && l_rectX + l_width <= r_rectX) {
            return false;
        }
        if (l_rectY >= r_rectY && l_rectY >= r_rectY + r_height) {
            return false;
        }
        if (l_rectY <= r_rectY && l_rectY + l_height <= r_rectY) {
            return false;
        }
        return true;
    }
}
