/*
 * Fills welfare list rows with a title, content text, a rebate tag and one of two status labels,
 * and reuses recycled rows through a ViewHolder stored in the row tag. The editing methods update
 * mList and notify the list view so it redraws. The shared holder field is set at the start of
 * each getView and then read by showAutoTv and hideAutoTv. Those helpers must therefore run only
 * after getView has assigned it for the current row.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameWelfareListResponse;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class RebateWelfareAdapter extends BaseAdapter {

    private Context context;
    /**
     * Supplied lists are kept by reference, not copied. A null list is replaced by an empty one.
     */
    private List<GameWelfareListResponse> mList;

    /**
     * Holds the holder of the row being bound. Each getView call reassigns it before the helpers
     * read it.
     */
    ViewHolder holder = null;

    private static class ViewHolder {
        TextView titleTv;
        TextView contentTv;
        TextView tagTv;
        TextView autoTv;
        TextView sqTv;
    }


    public RebateWelfareAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<GameWelfareListResponse>();
    }

    public RebateWelfareAdapter(Context context, List<GameWelfareListResponse> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<GameWelfareListResponse>();
        }
    }

    public void addItem(GameWelfareListResponse bean) {
        if(bean != null)
            this.mList.add(bean);
        notifyDataSetChanged();
    }

    public void insert(int index,GameWelfareListResponse bean) {
        // Negative indexes are ignored. An index beyond the size makes List.add throw.
        if(bean != null && index >= 0)
            this.mList.add(index,bean);
        notifyDataSetChanged();
    }

    public void replace(List<GameWelfareListResponse> list){
        if(list != null){
            this.mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameWelfareListResponse> list) {
        if(list != null){
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * List.set throws if the index is not already occupied.
     */
    public void updateItem(int index, GameWelfareListResponse bean) {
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
        // A null convertView means no recycled row is available. The layout is then inflated once
        // and its views are cached in a holder on the tag, and later calls reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_rebate_fl_adapter"),parent,false);
            holder.titleTv = convertView.findViewById(ResourceHelper.get().getId("title"));
            holder.contentTv = convertView.findViewById(ResourceHelper.get().getId("fl_content_tv"));
            holder.tagTv = convertView.findViewById(ResourceHelper.get().getId("fanli"));
            holder.autoTv = convertView.findViewById(ResourceHelper.get().getId("fl_auto_tv"));
            holder.sqTv = convertView.findViewById(ResourceHelper.get().getId("fl_get_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 数据绑定
        GameWelfareListResponse temp = mList.get(position);
        holder.titleTv.setText(temp.getName());

        // Visibility is reset on every bind, because a recycled row may have hidden the tag for an
        // earlier item.
        holder.tagTv.setVisibility(View.VISIBLE);
        // Only an item that is a rebate type and cannot be joined shows the rebate tag. For
        // example, isRebateType true with isCanJoin false shows it, while isCanJoin true hides it.
        if(temp.isRebateType() && !temp.isCanJoin()){
            holder.tagTv.setText("返利");
        }else{
            holder.tagTv.setVisibility(View.GONE);
        }
        holder.contentTv.setText(temp.getWelfareContent());

        // The same condition picks the status label: matching items show the auto-credit label,
        // and all other items show the second label.
        if(temp.isRebateType() && !temp.isCanJoin()){
            //自动到账
            showAutoTv();
        }else{
            hideAutoTv();
        }

        return convertView;
    }

    /**
     * After either helper runs, exactly one of the two labels is visible.
     */
    private void showAutoTv(){
        holder.autoTv.setVisibility(View.VISIBLE);
        holder.sqTv.setVisibility(View.GONE);
    }

    private void hideAutoTv(){
        holder.autoTv.setVisibility(View.GONE);
        holder.sqTv.setVisibility(View.VISIBLE);
    }

}
