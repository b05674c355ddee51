/*
 * Builds an anti-addiction verification dialog with two text fields and a submit button. A click
 * on the button hands the trimmed inputs and the dialog to a caller-supplied ClickListener. create
 * inflates the layout, stores the views in the builder and wires the button. The listener field is
 * read at click time, so a listener set after create still takes effect.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

/**
 * 防沉迷信息认证dialog
 */

public class AntiAddictionDialog extends Dialog {
    public AntiAddictionDialog(Context context) {
        super(context);
    }

    public AntiAddictionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private EditText nameET ;
        private EditText cardET ;
        private Button submitBtn ;
        private ClickListener listener;
        public Builder setClickListener(ClickListener listener){
            this.listener = listener;
            return this;
        }

        public Builder(Context context){
            this.context = context;
        }

        public AntiAddictionDialog create(){
            final AntiAddictionDialog dialog = new AntiAddictionDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));
            // Views are found by resource name through ResourceHelper at runtime, so the layout is
            // expected to contain d_name_edit, d_card_edit and d_cer_btn.
            View view = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_game_antiaddiction_dialog"),null);
            dialog.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            nameET = view.findViewById(ResourceHelper.get().getId("d_name_edit"));
            cardET = view.findViewById(ResourceHelper.get().getId("d_card_edit"));
            submitBtn = view.findViewById(ResourceHelper.get().getId("d_cer_btn"));
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submitting never dismisses the dialog; the listener decides whether to close
                    // it, using the dialog passed in. Without a listener the click does nothing,
                    // and both strings may be empty after trimming.
                    if (listener !=null){
                        String name = nameET.getText().toString().trim();
                        String card = cardET.getText().toString().trim();
                        listener.click(name,card,dialog);
                    }
                }
            });
            return dialog;
        }
    }

    public interface ClickListener{
        void click(String name, String card, Dialog dialog);
    }
}
