/*
 * Drop-zone overlay that inflates its layout into itself and changes its label color when the
 * dragged icon enters or leaves the zone.
 */
package com.torlevia.gameplatformsdk.floatwindow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

/**
 * 隐藏悬浮窗
 */
public class HideFloatView extends RelativeLayout {
    private TextView textView;
    /**
     * Last applied state. It starts false, so the first non-colliding update changes nothing.
     */
    private boolean collisionStatus = false;
    public HideFloatView(Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceHelper.get().getLayoutId("zq_hide_float_view"),this);
        textView = (TextView) findViewById(ResourceHelper.get().getId("hide_tv"));

        LogUtil.d("HideFloatView....create...");
    }

    /**
     * 更新
     * @param isCollision
     */
    public void updateHideView(boolean isCollision){
        LogUtil.d("HideFloatView....updateHideView...");
        // Skips redundant updates, so the color is set only when the state flips, not on every
        // move event.
        if (collisionStatus==isCollision) return;
        collisionStatus = isCollision;
        textView.setTextColor(Color.parseColor(isCollision?"#ff8035":"#FFFFFFFF"));
    }
}
