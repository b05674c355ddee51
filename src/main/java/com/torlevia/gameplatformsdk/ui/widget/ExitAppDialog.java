/*
 * Builds the exit confirmation dialog, with a cancel text view and an exit text view. create
 * inflates the layout and wires both views so that a click first dismisses the dialog and then
 * reports the choice to the ExitListener set on the builder. setListener returns nothing, so
 * unlike the other builders it cannot be chained.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.platform.listener.ExitListener;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

/**
 * 退出客户端的dialog
 */

public class ExitAppDialog extends Dialog {
    public ExitAppDialog(Context context) {
        super(context);
    }

    public ExitAppDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Read when a view is clicked, not when create runs. setListener must have been called
         * before either view is tapped, since both clicks call it directly.
         */
        private ExitListener listener;

        public void setListener(ExitListener listener) {
            this.listener = listener;
        }

        private TextView cancelTv;
        private TextView exitText;

        public Builder(Context context) {
            this.context = context;
        }

        public ExitAppDialog create() {
            final ExitAppDialog dialog = new ExitAppDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));
            View view = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_exit_dialog"), null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Plain TextViews act as the buttons; the layout is expected to provide tv_cancel and
            // tv_exit.
            cancelTv = view.findViewById(ResourceHelper.get().getId("tv_cancel"));
            exitText = view.findViewById(ResourceHelper.get().getId("tv_exit"));

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.cancel();
                }
            });
            exitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.exit();
                }
            });
            return dialog;
        }
    }
}
