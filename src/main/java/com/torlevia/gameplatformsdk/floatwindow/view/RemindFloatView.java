/*
 * Reminder dialog shown after the icon is dropped in the zone. Both of its actions close the
 * window and store NOTICE_KEY, which MainFloatView reads before showing the reminder again.
 */
package com.torlevia.gameplatformsdk.floatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

/**
 * 提醒悬浮窗口
 */
public class RemindFloatView extends LinearLayout {

    private Button btn;
    private TextView notTipTv;
    private FloatWindowManager floatWindowManager;
    public RemindFloatView(final Context context){
        super(context);
        // Uses the manager singleton, so removal goes through the same WindowManager that added
        // this view.
        floatWindowManager = FloatWindowManager.get(context);
        final LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(ResourceHelper.get().getLayoutId("zq_remind_float_view"), this);
        btn = (Button) findViewById(ResourceHelper.get().getId("rm_btn"));
        notTipTv = (TextView) findViewById(ResourceHelper.get().getId("rm_no_tip_tv"));
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatWindowManager.deAttachRemindView();
                // The button stores false, so the reminder keeps appearing after later drops.
                SPTool.putBoolean(context,FloatWindowManager.NOTICE_KEY,false);
            }
        });
        notTipTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatWindowManager.deAttachRemindView();
                // Stores true, so MainFloatView skips attachRemindView on later drops.
                SPTool.putBoolean(context,FloatWindowManager.NOTICE_KEY,true);
            }
        });
    }

}
