/*
 * Backs a list of a user's claimed gift packs. Each row shows the pack name, a validity window
 * built from its begin and end times, the pack code, a copy button and a game icon. Rows come from
 * mList, and every mutator ends with notifyDataSetChanged so the list view redraws. Each row's
 * views are found once when it is inflated and cached in a ViewHolder kept as the row's tag. Icons
 * load through one ImageLoader client created in the constructor.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameUserGiftPackResponse;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class UserCenterGiftPackRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null, since both constructors and replace either keep a non-null list or fall back to
     * a new one. A list handed in is kept by reference, so its later changes show up after the
     * next notify.
     */
    private List<GameUserGiftPackResponse> mList;
    private ImageLoader imageLoader;

    public UserCenterGiftPackRecordAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
        imageLoader = ImageLoader.client(context);
    }

    public UserCenterGiftPackRecordAdapter(Context context, List<GameUserGiftPackResponse> mlist) {
        this.context = context;
        if (mlist != null) {
            this.mList = mlist;
        } else {
            mList = new ArrayList<>();
        }
        imageLoader = ImageLoader.client(context);
    }

    /**
     * A null item is skipped, but the change notice is still sent.
     */
    public void addItem(GameUserGiftPackResponse info) {
        if (info != null) {
            mList.add(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Only null items and negative positions are filtered here, so pos must also be at most
     * getCount() for List.add to accept it.
     */
    public void insert(int pos, GameUserGiftPackResponse info) {
        if (info != null && pos >= 0) {
            mList.add(pos, info);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list object itself rather than its contents. A null list leaves the
     * current rows as they are.
     */
    public void replace(List<GameUserGiftPackResponse> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameUserGiftPackResponse> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Overwrites the row in place, so pos must lie within 0..getCount()-1.
     */
    public void updateItem(int pos, GameUserGiftPackResponse info) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating only when no recycled row is offered keeps findViewById to once per row view.
        // A reused row gets its cached holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout and view ids are looked up by name through ResourceHelper rather than
            // through compile-time resource constants.
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_lb_record_adapter"), parent, false);
            holder.iconImg = convertView.findViewById(ResourceHelper.get().getId("l_game_img"));
            holder.nameTv = convertView.findViewById(ResourceHelper.get().getId("l_title_tv"));
            holder.timeTv = convertView.findViewById(ResourceHelper.get().getId("l_time"));
            holder.codeTv = convertView.findViewById(ResourceHelper.get().getId("l_coupon_code_tv"));
            holder.copyBtn = convertView.findViewById(ResourceHelper.get().getId("l_copy_btn"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GameUserGiftPackResponse entity = mList.get(position);

        holder.nameTv.setText(entity.getName());
        // Both ends go through AppUtils.timeFormatter and are joined with a spaced hyphen; for
        // example, a formatted begin A and end B show as "A - B".
        String beginTime = AppUtils.timeFormatter(entity.getBeginTime());
        String endTime = AppUtils.timeFormatter(entity.getEndTime());
        holder.timeTv.setText(beginTime + " - " + endTime);
        holder.codeTv.setText(entity.getGiftBagSn());
        // A fresh listener is set on every bind so that a recycled row copies the code of the
        // entity now shown, not the one it first held.
        holder.copyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.copy(context, entity.getGiftBagSn());
                ToastUtl.showToast(context, "礼包码复制成功");
            }
        });

        // The view is tagged with the icon URL it should show, then the async load of that same
        // URL is started on it.
        holder.iconImg.setTag(entity.getGameIcon());
        imageLoader.loadImageByAsyncTask(holder.iconImg, entity.getGameIcon());

        return convertView;
    }

    private static class ViewHolder {
        GifImageView iconImg;
        TextView nameTv;
        TextView timeTv;
        TextView codeTv;
        Button copyBtn;
    }


}
