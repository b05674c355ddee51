/*
 * Shows welfare rule entries as two-text rows, a charge threshold and its award, and recycles rows
 * through a ViewHolder kept in the view tag. The list-editing methods change mList and call
 * notifyDataSetChanged so the list redraws. Rows have no click handling and no state of their own.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameWelfareResponse;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class RebateWelfareDetailRuleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Lists passed in are kept by reference, so edits here also change the caller's list.
     */
    private List<GameWelfareResponse.GameWelfareRule> mList;

    ViewHolder holder = null;

    private static class ViewHolder {
        TextView titleTv;
        TextView contentTv;
    }

    public RebateWelfareDetailRuleAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<GameWelfareResponse.GameWelfareRule>();
    }

    public RebateWelfareDetailRuleAdapter(Context context, List<GameWelfareResponse.GameWelfareRule> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<GameWelfareResponse.GameWelfareRule>();
        }
    }

    public void addItem(GameWelfareResponse.GameWelfareRule bean) {
        if(bean != null)
            this.mList.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Negative indexes are dropped. An index past the end makes List.add throw.
     */
    public void insert(int index,GameWelfareResponse.GameWelfareRule bean) {
        if(bean != null && index >= 0)
            this.mList.add(index,bean);
        notifyDataSetChanged();
    }

    public void replace(List<GameWelfareResponse.GameWelfareRule> list){
        if(list != null){
            this.mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameWelfareResponse.GameWelfareRule> list) {
        if(list != null){
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * List.set needs an existing index and throws otherwise.
     */
    public void updateItem(int index, GameWelfareResponse.GameWelfareRule bean) {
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
        // Without a recycled row, the layout is inflated and its two views are cached on the tag.
        // Otherwise the cached holder is reused and no lookups happen.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_fl_detail_adapter"),parent,false);
            holder.titleTv = convertView.findViewById(ResourceHelper.get().getId("item_tv1"));
            holder.contentTv = convertView.findViewById(ResourceHelper.get().getId("item_tv2"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 数据绑定
        holder.titleTv.setText("￥" + mList.get(position).getChargeLimit());
        holder.contentTv.setText(mList.get(position).getAward());
        return convertView;
    }
}
