/*
 * Builds a limit notice dialog whose left button text and callback depend on the type: the
 * play-time limit offers to quit the game, and the pay limit only acknowledges. An optional right
 * button, shown when showVerify is set, leads to real-name verification. Every click dismisses the
 * dialog before calling its listener. Type and listeners are read from the builder at click time,
 * while the left button's text is fixed when create runs.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

/**
 * 游戏限制弹窗
 */

public class GameLimitDialog extends Dialog {
    // 游戏时长限制
    public static final int PLAY_LIMIT = 0 ;
    // 消费限制
    public static final int PAY_LIMIT = 1 ;

    public GameLimitDialog(Context context) {
        super(context);
    }

    public GameLimitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder{
        private Context context;
        private String content = "";
        /**
         * Defaults to PLAY_LIMIT (0). Any value other than 0 or 1 leaves the left button with the
         * layout's text, and its click then only dismisses the dialog.
         */
        private int type = PLAY_LIMIT ;
        private ClickListener leftListener;
        private RightButtonClickListener rightListener;
        private boolean showVerify;

        public Builder setShowVerify(boolean showVerify){
            this.showVerify = showVerify;
            return this;
        }

        /**
         * A null listener is ignored rather than clearing one set earlier.
         */
        public Builder setLeftClickListener(ClickListener listener){
            if(listener!=null){
                this.leftListener = listener;
            }
            return this ;
        }

        public Builder setRightClickListener(RightButtonClickListener listener){
            if (listener!=null){
                this.rightListener = listener;
            }
            return this ;
        }

        public Builder setContent(String content){
            this.content = content ;
            return this ;
        }

        public Builder setType(int type){
            this.type = type ;
            return this ;
        }

        public Builder(Context context){
            this.context = context ;
        }

        public GameLimitDialog create(){
            final GameLimitDialog dialog = new GameLimitDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));
            View rootV = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_game_limit_dialog"),null);
            dialog.addContentView(rootV,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView contentTV = rootV.findViewById(ResourceHelper.get().getId("d_content"));
            Button leftBtn = rootV.findViewById(ResourceHelper.get().getId("d_btn"));
            Button rightBtn = rootV.findViewById(ResourceHelper.get().getId("d_btn2"));
            // This only turns the button on; when showVerify is false, the button keeps whatever
            // visibility the layout gives it.
            if (showVerify){
                rightBtn.setVisibility(View.VISIBLE);
            }
            contentTV.setText(content);
            if(type==PLAY_LIMIT){
                leftBtn.setText("退出游戏");
            }else if(type==PAY_LIMIT){
                leftBtn.setText("我知道了");
            }
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (leftListener !=null){
                            // Example: with setType(PAY_LIMIT) the button shows "我知道了", and a
                            // click calls notice with the already dismissed dialog. Calling
                            // setType again after create changes which callback runs but not the
                            // text.
                            if(type==PLAY_LIMIT){
                                leftListener.exitGame(dialog);
                            }else if(type==PAY_LIMIT){
                                leftListener.notice(dialog);
                            }
                    }
                }
            });

            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (rightListener != null){
                        rightListener.openRealName();
                    }
                }
            });
            return dialog ;
        }
    }

    public interface RightButtonClickListener {
        /**
         * Called after the right button has dismissed the dialog.
         */
        void openRealName();
    }

    public interface ClickListener{
        void exitGame(Dialog dialog);
        void notice(Dialog dialog);
    }
}
