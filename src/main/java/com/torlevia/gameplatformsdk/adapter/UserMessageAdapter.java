/*
 * Backs the message list of EmptyFragment. Each row shows the message title, its creation time and
 * a dot that is visible while the message is unread. The list is kept by reference, so a bean
 * marked read by the fragment shows as read after notifyDataSetChanged.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.MessageListResponse;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends BaseAdapter {

    /**
     * Never null: a null constructor argument becomes an empty list, so getCount returns 0 instead
     * of throwing.
     */
    private Context context;
    private List<MessageListResponse> mList;

    public UserMessageAdapter(Context context, List<MessageListResponse> mlist) {
        this.context = context;
        if (mlist != null) {
            this.mList = mlist;
        } else {
            mList = new ArrayList<>();
        }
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
        // The id is just the position, so an id does not follow a message when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its three views are looked up by resource name only once; a
        // recycled row carries them in its tag, so every field must be set again below.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving the ListView to add the row itself.
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_message_adapter"), parent, false);
            holder.titleTv = convertView.findViewById(ResourceHelper.get().getId("tv_title"));
            holder.timeTv = convertView.findViewById(ResourceHelper.get().getId("time"));
            holder.unreadView = convertView.findViewById(ResourceHelper.get().getId("messageId"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageListResponse entity = mList.get(position);
        holder.titleTv.setText(entity.getTitle());
        holder.timeTv.setText(AppUtils.timeFormatter3(entity.getCreateTime()));
        // Both branches set visibility because a recycled row keeps the previous message's state;
        // INVISIBLE keeps the dot's space, so the title does not shift when a message turns read.
        holder.unreadView.setVisibility(entity.isHasRead() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView titleTv;
        TextView timeTv;
        View unreadView;
    }
}
