/*
 * Builds and shows a fixed-size dialog reporting a payment outcome. The Builder collects an
 * optional image, message, button label, a success flag and a listener. create() inflates the
 * "zq_pay_ret_dialog" layout, copies into its views only the values that were set, and wires the
 * back image and the button to one shared close-then-notify handler. Image and texts are fixed
 * once create() runs, but the listener and flag are read from the Builder when a click happens.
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

public class PayResultDialog extends Dialog {
    public PayResultDialog(Context context) {
        super(context);
    }

    public PayResultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private Drawable retDrawable;
        private String retText;
        private String retBtnText;
        /**
         * Defaults to false, so a builder that never calls setPayResultStatus reports false to the
         * listener.
         */
        private boolean payStatus;
        private ClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null argument is ignored, so it cannot clear an earlier value; if nothing was set, the
         * layout's own image stays. The two text setters behave the same way.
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

        public PayResultDialog create() {
            // The theme, layout and view ids are all looked up by resource name through
            // ResourceHelper.
            final PayResultDialog dialog = new PayResultDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));
            View layout = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_pay_ret_dialog"), null);
            ImageView backImg = layout.findViewById(ResourceHelper.get().getId("pd_back_img"));
            ImageView retImg = layout.findViewById(ResourceHelper.get().getId("pd_ret_img"));
            TextView retTxt = layout.findViewById(ResourceHelper.get().getId("pd_ret_tv"));
            Button retBtn = layout.findViewById(ResourceHelper.get().getId("pd_ret_btn"));
            if (retDrawable != null) retImg.setImageDrawable(retDrawable);
            if (retText != null) retTxt.setText(retText);
            if (retBtnText != null) retBtn.setText(retBtnText);
            // The dialog is dismissed before the callback runs. The listener always gets the
            // stored status, never which view was tapped, so back and button clicks look the same
            // to it.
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
            // The content is fixed at 308 by 310 dp, converted to pixels by DensityUtil, whatever
            // the text length.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 308), DensityUtil.dp2px(context, 310)));
            return dialog;
        }

        /**
         * Each call builds a new dialog, so calling show() twice opens two dialogs.
         */
        public void show() {
            create().show();
        }
    }

    public interface ClickListener {
        void click(boolean payStatus);
    }
}
