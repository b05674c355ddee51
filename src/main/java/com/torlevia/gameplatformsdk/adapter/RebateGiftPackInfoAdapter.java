/*
 * Binds gift pack entries into list rows that show a name, a description and a claim button, and
 * passes claim taps to a registered ReceiveClickListener. The list-editing methods change mList
 * and then call notifyDataSetChanged, so the hosting list view queries getCount and getView again.
 * getView builds every row from a freshly inflated layout, so no row state carries over between
 * positions. A claimed pack gets the darker background and no click handler; an unclaimed one gets
 * the lighter background and passes taps on with its position.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class RebateGiftPackInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list. When a list is passed to the constructor or to replace, the caller's list
     * object itself is kept, so later edits here also change that list.
     */
    private List<GameGiftPackResponse> mList;

    /**
     * Overwritten on every getView call; it only holds the holder of the row being bound at that
     * moment.
     */
    ViewHolder holder = null;

    private static class ViewHolder {
        TextView nameTv;
        TextView contentTv;
        TextView lqTv;
    }

    /**
     * Optional; while it is null, taps on the claim button do nothing.
     */
    private ReceiveClickListener clickListener;
    public void setClickListener(ReceiveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ReceiveClickListener {
        void click(GameGiftPackResponse giftPackResponse,int position);
    }

    public RebateGiftPackInfoAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<GameGiftPackResponse>();
    }

    /**
     * A null list falls back to an empty one, so getCount never reads a null list.
     */
    public RebateGiftPackInfoAdapter(Context context, List<GameGiftPackResponse> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<GameGiftPackResponse>();
        }
    }

    /**
     * A null bean is skipped, but the view is still notified.
     */
    public void addItem(GameGiftPackResponse bean) {
        if(bean != null)
            this.mList.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Negative indexes are ignored. An index above the current size makes List.add throw
     * IndexOutOfBoundsException.
     */
    public void insert(int index,GameGiftPackResponse bean) {
        if(bean != null && index >= 0)
            this.mList.add(index,bean);
        notifyDataSetChanged();
    }

    /**
     * A null list keeps the current contents.
     */
    public void replace(List<GameGiftPackResponse> list){
        if(list != null){
            this.mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameGiftPackResponse> list) {
        if(list != null){
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The index must already exist, because List.set throws on positions out of range.
     */
    public void updateItem(int index, GameGiftPackResponse bean) {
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
        // Ids are positions, so they shift when items are inserted before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is replaced, so every call inflates a new layout instead of reusing the
        // recycled row.
        holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_rebate_lb_adapter"),parent,false);
        holder.nameTv = convertView.findViewById(ResourceHelper.get().getId("lb_name_tv"));
        holder.contentTv = convertView.findViewById(ResourceHelper.get().getId("lb_desc_tv"));
        holder.lqTv = convertView.findViewById(ResourceHelper.get().getId("lb_receive_tv"));
        // 数据绑定
        final GameGiftPackResponse temp = mList.get(position);
        if(temp.getIsGet()){
            holder.lqTv.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
            holder.lqTv.setText("已领取");
        }else{
            holder.lqTv.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_btn_bg")));
            holder.lqTv.setText("领取");
            holder.lqTv.setTag(position);
            holder.lqTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up again when the tap happens, so after replace or insert
                    // the callback gets whatever item now sits at this index.
                    if(clickListener != null)
                        clickListener.click(mList.get(position),position);
                }
            });
        }
        holder.nameTv.setText(temp.getName());
        holder.contentTv.setText(temp.getContent());
        return convertView;
    }
}
