/*
 * Backs a list of a user's welfare claim records. Each row shows the record id, the audit status
 * text, the name, an optional claim code and a game icon. getView binds one entry of mList to a
 * row whose views are cached in a ViewHolder tag, and hides the code label when the entry has no
 * code. The list mutators match the other adapters and always end with notifyDataSetChanged.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.enums.AuditStatus;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareListResponse;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class UserCenterWelfareRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null, because both constructors and replace either keep a non-null list or fall back
     * to a new one. A list passed in is kept by reference.
     */
    private List<GameUserWelfareListResponse> mList;

    public UserCenterWelfareRecordAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public UserCenterWelfareRecordAdapter(Context context, List<GameUserWelfareListResponse> mlist) {
        this.context = context;
        if (mlist != null) {
            this.mList = mlist;
        } else {
            mList = new ArrayList<>();
        }
    }

    public void addItem(GameUserWelfareListResponse info) {
        if (info != null) {
            mList.add(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Null items and negative positions are skipped, so pos must also be at most getCount().
     */
    public void insert(int pos, GameUserWelfareListResponse info) {
        if (info != null && pos >= 0) {
            mList.add(pos, info);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list object itself, and null keeps the current rows.
     */
    public void replace(List<GameUserWelfareListResponse> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameUserWelfareListResponse> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * pos must index an existing record, because set overwrites an entry and never appends.
     */
    public void updateItem(int pos, GameUserWelfareListResponse info) {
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

        return position;
    }

    /**
     * Holder of the row being bound, reassigned at the start of every getView call.
     */
    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation and view lookup happen only for a fresh row. A recycled row hands back its
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_fl_record_adapter2"), parent, false);
            holder.orderTv = convertView.findViewById(ResourceHelper.get().getId("fl_order_tv"));
            holder.statusTv = convertView.findViewById(ResourceHelper.get().getId("fl_status_tv"));
            holder.iconImg = convertView.findViewById(ResourceHelper.get().getId("fl_icon_img"));
            holder.nameTv = convertView.findViewById(ResourceHelper.get().getId("fl_name_tv"));
            holder.codeTv = convertView.findViewById(ResourceHelper.get().getId("fl_code_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GameUserWelfareListResponse entity = mList.get(position);
        //序列号
        holder.orderTv.setText(entity.getId());

        // The status must be non-null here, because its value field is read directly for the label
        // text.
        AuditStatus auditStatus = entity.getAuditStatus();
        holder.statusTv.setText(auditStatus.value);
        holder.nameTv.setText(entity.getName());
        //领取码
        String sn = entity.getWelfareSn();
        // When AppUtils.isEmptyStr reports the code empty, the label is removed from layout. Both
        // branches set visibility because a recycled row may have been hidden by an earlier entry.
        if (AppUtils.isEmptyStr(sn)) {
            holder.codeTv.setVisibility(View.GONE);
        } else {
            holder.codeTv.setVisibility(View.VISIBLE);
            // The code follows the label prefix with no space; for example, code X shows as the
            // prefix immediately followed by X.
            holder.codeTv.setText("礼包码:" + sn);
        }

        holder.iconImg.setTag(entity.getGameIcon());
        // The loader client is fetched from ImageLoader.client on each bind rather than held in a
        // field, and is used to load the same icon URL just set as the view's tag.
        ImageLoader.client(context).loadImageByAsyncTask(holder.iconImg, entity.getGameIcon());
        return convertView;
    }

    private static class ViewHolder {
        GifImageView iconImg;
        TextView nameTv;
        TextView codeTv;
        TextView statusTv;
        TextView orderTv;
    }


}
