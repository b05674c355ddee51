/*
 * Backs a list of the user's order records. Each row shows the pay way, the amount actually paid,
 * the discount, the order amount, the order number and the creation time. Data lives in mList,
 * whose add, insert, replace and update methods each end with notifyDataSetChanged. getView binds
 * one entry to a row whose views are cached in a ViewHolder kept as the row's tag. Only the paid
 * amount depends on the pay way: one specific pay-way value shows a whole number with the 币
 * suffix, and every other value shows the raw amount with the 元 suffix.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameSDKOrderListResponse;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class UserCenterOrderRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null, since both constructors and replace either keep a non-null list or fall back to
     * a new one. A list passed in is kept by reference, not copied.
     */
    private List<GameSDKOrderListResponse> mList;

    public UserCenterOrderRecordAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public UserCenterOrderRecordAdapter(Context context, List<GameSDKOrderListResponse> mlist) {
        this.context = context;
        if (mlist != null) {
            this.mList = mlist;
        } else {
            mList = new ArrayList<>();
        }
    }

    public void addItem(GameSDKOrderListResponse info) {
        if (info != null) {
            mList.add(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Null items and negative positions are dropped, and pos must also be at most getCount() for
     * List.add to accept it.
     */
    public void insert(int pos, GameSDKOrderListResponse info) {
        if (info != null && pos >= 0) {
            mList.add(pos, info);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list object itself. A null argument keeps the old rows but still
     * triggers a redraw.
     */
    public void replace(List<GameSDKOrderListResponse> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameSDKOrderListResponse> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * pos must already exist in the list, because set only overwrites an entry and never grows the
     * list.
     */
    public void updateItem(int pos, GameSDKOrderListResponse info) {
        if (info != null) {
            mList.set(pos, info);
        }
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
        // Ids are plain positions, so they change when rows are inserted before them.
        return position;
    }

    /**
     * Holder of the row being bound, reassigned at the start of every getView call.
     */
    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views cached only when the list offers no view to recycle.
        // Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_order_adapter"), parent, false);
            holder.typeTv = convertView.findViewById(ResourceHelper.get().getId("o_type_tip_tv"));
            holder.realPriceTv = convertView.findViewById(ResourceHelper.get().getId("o_type_tv"));
            holder.reduceTipTv = convertView.findViewById(ResourceHelper.get().getId("o_reduce_tip_tv"));
            holder.reducePriceTv = convertView.findViewById(ResourceHelper.get().getId("o_reduce_tv"));
            holder.originalTipTv = convertView.findViewById(ResourceHelper.get().getId("o_order_price_tip_tv"));
            holder.originalPriceTv = convertView.findViewById(ResourceHelper.get().getId("o_order_price_tv"));
            holder.orderNumTv = convertView.findViewById(ResourceHelper.get().getId("o_order_tv"));
            holder.orderTimeTv = convertView.findViewById(ResourceHelper.get().getId("o_time_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GameSDKOrderListResponse entity = mList.get(position);
        String type = entity.getPayway();
        holder.typeTv.setText(type);
        // An exact string match on the pay way selects the coin display. Any other value,
        // including null, goes to the 元 branch.
        if (TextUtils.equals(type, "平台币充值")) {
            try {
                // The value is truncated by intValue, so 12.9 shows as 12币. If the value is null,
                // the unboxing call throws and the catch prints it as is, giving "null币".
                Double number = entity.getRealPay();
                int coins = number.intValue();
                holder.realPriceTv.setText(coins + "币");
            } catch (Exception e) {
                holder.realPriceTv.setText(entity.getRealPay() + "币");
            }
        } else {
            // String concatenation prints the number in its default form, so 12.0 shows as "12.0元"
            // with no rounding or fixed decimals.
            holder.realPriceTv.setText(entity.getRealPay() + "元");
        }
        holder.reducePriceTv.setText(entity.getMinusMoney() + "元");
        holder.originalPriceTv.setText(entity.getAmount() + "元");
        holder.orderNumTv.setText(entity.getOrderNo());
        // The creation time uses timeFormatter3, a different formatter from the one the gift pack
        // list uses for its times.
        String orderTime = AppUtils.timeFormatter3(entity.getCreateTime());
        holder.orderTimeTv.setText(orderTime);
        return convertView;
    }

    private static class ViewHolder {
        TextView typeTv;
        TextView reduceTipTv;
        TextView reducePriceTv;
        TextView originalTipTv;
        TextView originalPriceTv;
        TextView realPriceTv;
        TextView orderNumTv;
        TextView orderTimeTv;
    }


}
