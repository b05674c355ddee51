/*
 * Shows a gift-pack code with a copy action. create() applies the "zq_comm_dialog_style" theme and
 * sizes the layout to wrap its content. It writes the code into its text view and makes the copy
 * text close the dialog and then notify the listener. Nothing here touches the clipboard; that is
 * left to the listener. This Builder has no show(), so callers must show the returned dialog
 * themselves.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class ReceiveGiftPackDialog extends Dialog {
    public ReceiveGiftPackDialog(Context context) {
        super(context);
    }

    public ReceiveGiftPackDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String code;
        private CopyClickListener listener;

        public Builder setCopyClickListener(CopyClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public ReceiveGiftPackDialog create() {
            final ReceiveGiftPackDialog dialog = new ReceiveGiftPackDialog(context, ResourceHelper.get().getStyleId("zq_comm_dialog_style"));
            View layout = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_gift_pack_dialog"), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView txt = layout.findViewById(ResourceHelper.get().getId("gp_pop_code_tv"));
            // A null code is shown as an empty string rather than the layout's default text.
            txt.setText((code == null) ? "" : code);
            TextView copyTxt = layout.findViewById(ResourceHelper.get().getId("gp_pop_copy_tv"));
            copyTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The listener field is read at click time, so it may be set or replaced after
                    // create().
                    if (listener != null) {
                        listener.copy();
                    }
                }
            });
            return dialog;
        }
    }

    public interface CopyClickListener {
        void copy();
    }
}
