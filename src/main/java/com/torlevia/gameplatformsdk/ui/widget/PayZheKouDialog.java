/*
 * Builds and shows a fixed-size dialog from the "zq_pay_zhekou_dialog" layout, with the same
 * fields and the same flow as the payment result dialog. The Builder stores an optional image,
 * message, button label, a boolean status and a listener. create() fills the views and attaches
 * one close-then-notify handler to both the back image and the button. Texts and image are applied
 * when create() runs; the listener and status are read from the Builder at click time.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class PayZheKouDialog extends Dialog {
    public PayZheKouDialog(Context context) {
        super(context);
    }

    public PayZheKouDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private Drawable retDrawable;
        private String retText;
        private String retBtnText;
        /**
         * Stays false unless setPayResultStatus is called, and that value is what the listener
         * receives.
         */
        private boolean payStatus;
        private ClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null argument leaves the previous value in place, so a drawable cannot be cleared once
         * set; the text setters follow the same rule.
         */
        public Builder setRetImageDrawable(Drawable drawable) {
            if (drawable != null) this.retDrawable = drawable;
            return this;
        }

        public Builder setRetText(String text) {
            if (text != null) this.retText = text;
            return this;
        }

        public Builder setRetBtnText(String text) {
            if (text != null) this.retBtnText = text;
            return this;
        }

        public Builder setPayResultStatus(boolean isSuccess) {
            this.payStatus = isSuccess;
            return this;
        }

        public Builder setClickListener(ClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public PayZheKouDialog create() {
            // The theme is resolved by name through ResourceHelper, as are the layout and every
            // view id below.
            final PayZheKouDialog dialog = new PayZheKouDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));
            View layout = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_pay_zhekou_dialog"), null);
            ImageView backImg = layout.findViewById(ResourceHelper.get().getId("pd_back_img"));
            ImageView retImg = layout.findViewById(ResourceHelper.get().getId("pd_ret_img"));
            TextView retTxt = layout.findViewById(ResourceHelper.get().getId("pd_ret_tv"));
            Button retBtn = layout.findViewById(ResourceHelper.get().getId("pd_ret_btn"));
            if (retDrawable != null) retImg.setImageDrawable(retDrawable);
            if (retText != null) retTxt.setText(retText);
            if (retBtnText != null) retBtn.setText(retBtnText);
            // Closes the dialog first, then passes the stored status to the listener. Both
            // handlers do the same thing, so the listener cannot tell which view was tapped.
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (clickListener != null) {
                        clickListener.click(payStatus);
                    }
                }
            });
            retBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (clickListener != null) {
                        clickListener.click(payStatus);
                    }
                }
            });
            // The content is sized at 308 by 310 dp, converted to pixels for the current screen
            // density.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 308), DensityUtil.dp2px(context, 310)));
            return dialog;
        }

        /**
         * Creates a fresh dialog on every call, so repeated calls stack separate dialogs.
         */
        public void show() {
            create().show();
        }
    }

    public interface ClickListener {
        void click(boolean payStatus);
    }
}
