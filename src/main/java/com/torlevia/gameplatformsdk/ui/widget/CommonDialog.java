/*
 * Builds a two-button confirm dialog from an optional title, content and button labels. The
 * builder setters only store values. create inflates the layout, hides the title or content view
 * when its text is null or empty, and fills in default button labels. It then wires both buttons
 * to dismiss the dialog and call their optional ButtonClickListener. Listeners are read from the
 * builder at click time, so one set after create still runs.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

/**
 * 通用dialog
 */

public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 外部builder
     *
     */
    public static class Builder{

        private Context context;
        private String title;
        private String content;
        private String cancel;
        private String ensure;
        /**
         * Both listeners are optional; when one is null, its button only closes the dialog.
         */
        private ButtonClickListener onCancelClickListener;
        private ButtonClickListener onEnsureClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setContent(String content){
            this.content = content;
            return this;
        }

        public Builder setEnsure(String ensure){
            this.ensure = ensure;
            return this;
        }

        public Builder setCancel(String cancel){
            this.cancel = cancel;
            return this;
        }

        public Builder setOnEnsureClickListener(ButtonClickListener listener){
            this.onEnsureClickListener = listener;
            return this;
        }

        public Builder setOnCancelClickListener(ButtonClickListener listener){
            this.onCancelClickListener = listener;
            return this;
        }

        public CommonDialog create(){
            final CommonDialog commonDialog = new CommonDialog(context, ResourceHelper.get().getStyleId("zq_comm_dialog_style"));
            View rootView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_comm_dialog"),null);
            commonDialog.addContentView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleView =  rootView.findViewById(ResourceHelper.get().getId("dialog_title"));
            TextView contentView =  rootView.findViewById(ResourceHelper.get().getId("dialog_content"));
            Button cancelBtn = rootView.findViewById(ResourceHelper.get().getId("dialog_cancel"));
            Button ensureBtn = rootView.findViewById(ResourceHelper.get().getId("dialog_ensure"));
            // TextUtils.isEmpty treats null and "" alike, so an unset title hides the view with
            // GONE, which takes no space, instead of showing an empty line.
            if(TextUtils.isEmpty(title)){
                titleView.setVisibility(View.GONE);
            }else{
                titleView.setText(title);
            }
            if(TextUtils.isEmpty(content)){
                contentView.setVisibility(View.GONE);
            }else {
                contentView.setText(content);
            }
            // The default labels are written back into the builder's fields, so a later create on
            // the same builder keeps them. Passing "" or null to setCancel or setEnsure also gives
            // the default text.
            if(TextUtils.isEmpty(cancel)){
                cancel = "取消";
            }
            if(TextUtils.isEmpty(ensure)){
                ensure = "确认";
            }
            cancelBtn.setText(cancel);
            ensureBtn.setText(ensure);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On both buttons the dialog is dismissed before the listener runs, so a
                    // listener never needs to close it itself.
                    commonDialog.dismiss();

                    if (onCancelClickListener != null){
                        onCancelClickListener.onClick();
                    }
                }
            });
            ensureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    if (onEnsureClickListener != null){
                        onEnsureClickListener.onClick();
                    }
                }
            });
            return commonDialog;
        }

    }

    /**
     * Takes no arguments; the dialog is already dismissed when it is called.
     */
    public interface ButtonClickListener{
        void onClick();
    }

}
