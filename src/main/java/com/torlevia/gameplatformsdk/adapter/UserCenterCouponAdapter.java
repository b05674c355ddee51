/*
 * Shows a user's coupons as rows with the amount, the spending threshold, a game or coupon name, a
 * usage note, and a status line whose look depends on couponType. couponType applies to the whole
 * list, not to each item: 0 shows an expiry date with light backgrounds, while 1 and 2 show a gray
 * background with fixed status text. It is set by the three-argument constructor or by replace,
 * which swaps the list and the type together. Rows are recycled through a ViewHolder in the view
 * tag, so each bind must set every view it changes.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class UserCenterCouponAdapter extends BaseAdapter {

    private Context context;
    private List<GameUserCouponResponse> mList;

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ViewHolder holder = null;
    //0：未使用 1：已使用 2：已过期
    private int couponType;
    private static class ViewHolder {
        private TextView reduceTv;  //优惠卷数值
        private TextView limitTv;   //优惠卷使用条件
        private TextView gameTv;    //游戏名字
        private TextView statusTv;  //优惠卷使用状态
        private LinearLayout bgLay;       //背景
        private TextView player;        //游戏小号
    }

    /**
     * couponType stays 0 here, so rows render in the unused style.
     */
    public UserCenterCouponAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<GameUserCouponResponse>();
    }

    /**
     * This constructor also leaves couponType at 0.
     */
    public UserCenterCouponAdapter(Context context, List<GameUserCouponResponse> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<GameUserCouponResponse>();
        }
    }

    public UserCenterCouponAdapter(Context context, List<GameUserCouponResponse> list, int couponType) {
        this.context = context;
        this.couponType = couponType;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<GameUserCouponResponse>();
        }
    }

    public void addItem(GameUserCouponResponse bean) {
        if(bean != null)
            this.mList.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Negative indexes are ignored. An index past the end makes List.add throw.
     */
    public void insert(int index,GameUserCouponResponse bean) {
        if(bean != null && index >= 0)
            this.mList.add(index,bean);
        notifyDataSetChanged();
    }

    /**
     * The type changes only together with a non-null list. With null, both the list and the type
     * stay as they were.
     */
    public void replace(List<GameUserCouponResponse> list,int type){
        if(list != null){
            this.mList = list;
            this.couponType = type;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameUserCouponResponse> list) {
        if(list != null){
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * List.set throws when the index does not already exist.
     */
    public void updateItem(int index, GameUserCouponResponse bean) {
        if(bean != null)
            this.mList.set(index, bean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout is inflated and its views cached only when no recycled row is given.
        // Otherwise the holder comes from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_coupon_adapter"),parent,false);
            holder.reduceTv = convertView.findViewById(ResourceHelper.get().getId("djq_money_tv"));
            holder.limitTv = convertView.findViewById(ResourceHelper.get().getId("djq_detail_tip_tv"));
            holder.gameTv = convertView.findViewById(ResourceHelper.get().getId("djq_gm_name_tv"));
            holder.statusTv = convertView.findViewById(ResourceHelper.get().getId("djq_time_tv"));
            holder.bgLay = convertView.findViewById(ResourceHelper.get().getId("my_game_zq_dj"));
            holder.player = convertView.findViewById(ResourceHelper.get().getId("player"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 数据绑定
        GameUserCouponResponse temp = mList.get(position);

        // Values other than 0, 1 or 2 match no case, so the row background and status text stay as
        // a recycled view left them. The inner background starts cleared, as a new row's is.
        holder.bgLay.setBackground(null);
        switch (couponType){
            case 0:
                //未使用 浅色
                convertView.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_light")));

                // The end time is formatted by AppUtils.timeFormatter3 and followed by the "到期"
                // suffix.
                long endTime = temp.getEndTime();
                holder.statusTv.setText(AppUtils.timeFormatter3(endTime) + " 到期");
                // Platform coupons get their own inner background, and any other coupon type uses
                // the light item background. Only case 0 sets this inner background; cases 1 and
                // 2 keep it cleared.
                if (temp.getCouponType().equals("PLATFORMTYPE")) {
                    holder.bgLay.setBackgroundResource(ResourceHelper.get().getDrawableId("zq_djq_light_bg_pt"));
                } else {
                    holder.bgLay.setBackgroundResource(ResourceHelper.get().getDrawableId("zq_coupon_item_light"));
                }
                break;
            case 1:
                //已使用 灰色
                convertView.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_gray")));
                holder.statusTv.setText("已使用");
                break;
            case 2:
                //已过期 灰色
                convertView.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_gray")));
                holder.statusTv.setText("已过期");
                break;
        }

        holder.reduceTv.setText("￥" + temp.getDiscountAmount());
        // A fillMoney of 0 means there is no minimum. Otherwise the value goes into the text, so
        // 100 gives "满100元可用".
        if(temp.getFillMoney() == 0){
            holder.limitTv.setText("任意金额可用");
        }else{
            holder.limitTv.setText("满" +temp.getFillMoney() + "元可用");
        }
        // Platform coupons show their coupon name and a platform label. Game coupons show the game
        // name in brackets and a note that depends on usePlayer.
        if(temp.getCouponType().equals("PLATFORMTYPE")){
            holder.gameTv.setText(temp.getCouponName());
            holder.player.setText("平台代金券");
            // The note view is made visible in every branch, so it always shows.
            holder.player.setVisibility(View.VISIBLE);
        }else{
            holder.gameTv.setText("『" + temp.getGameName() + "』可用");
            //UsePlayerName
            if(TextUtils.isEmpty(temp.getUsePlayer())){
                // Without a usePlayer value the note is the plain game coupon label. With one, the
                // note names that sub-account as the only one allowed to use the coupon.
                holder.player.setVisibility(View.VISIBLE);
                holder.player.setText("游戏代金券");
            }else{
                holder.player.setText("游戏代金券仅限\"" + temp.getUsePlayer() + "\"小号使用");
                holder.player.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }
}
