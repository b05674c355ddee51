/*
 * Backs a list of a user's sub-accounts, one row per account showing its nick name with an update
 * button and, on every row after the first, a switch button. Button taps are not handled here.
 * They are forwarded, with the row's account and position, to the two ButtonListener callbacks the
 * host sets, and are ignored while a callback is unset. The first row shows a tip label in place
 * of the switch button. mList changes go through methods that always end with
 * notifyDataSetChanged, and row views are cached in a ViewHolder tag.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.UserSubAccount;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class UserCenterSubAccAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null, because both constructors and replace either keep a non-null list or fall back
     * to a new one.
     */
    private List<UserSubAccount> mList;
    /**
     * Set by the host and may stay null, in which case switch taps do nothing.
     */
    private ButtonListener switchButtonListener;
    private ButtonListener updateButtonListener;

    /**
     * Click handlers read the listener fields when a tap happens, so a listener set after rows are
     * shown still receives their taps.
     */
    public void setSwitchButtonListener(ButtonListener switchButtonListener) {
        this.switchButtonListener = switchButtonListener;
    }

    public void setUpdateButtonListener(ButtonListener updateButtonListener) {
        this.updateButtonListener = updateButtonListener;
    }

    public UserCenterSubAccAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public UserCenterSubAccAdapter(Context context, List<UserSubAccount> mlist) {
        this.context = context;
        if (mlist != null) {
            this.mList = mlist;
        } else {
            mList = new ArrayList<>();
        }

    }

    public void addItem(UserSubAccount info) {
        if (info != null) {
            mList.add(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Only null items and negative positions are filtered, so pos must also be at most getCount().
     */
    public void insert(int pos, UserSubAccount info) {
        if (info != null && pos >= 0) {
            mList.add(pos, info);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list object itself, and a null list leaves the rows unchanged.
     */
    public void replace(List<UserSubAccount> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<UserSubAccount> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * pos must index an existing account, because set does not append.
     */
    public void updateItem(int pos, UserSubAccount info) {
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
        // Views are found once per inflated row and kept in the tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_sub_acc_adapter"), parent, false);
            holder.tipTv = convertView.findViewById(ResourceHelper.get().getId("item_tip_tv"));
            holder.nameTv = convertView.findViewById(ResourceHelper.get().getId("item_name_tv"));
            holder.updateBtn = convertView.findViewById(ResourceHelper.get().getId("item_update_btn"));
            holder.switchBtn = convertView.findViewById(ResourceHelper.get().getId("item_switch_btn"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are rebound on each bind so a recycled row reports its current position. The
        // account is read from mList at click time, so it reflects the list as it stands when
        // tapped.
        holder.updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateButtonListener != null) {
                    updateButtonListener.onClick(mList.get(position), position);
                }
            }
        });
        holder.switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchButtonListener != null) {
                    switchButtonListener.onClick(mList.get(position), position);
                }
            }
        });

        // Both visibilities are set on every bind because a recycled view may carry the other
        // state. Without that, a row moved away from position 0 could keep its tip and lose its
        // switch button.
        if (position == 0) {
            holder.tipTv.setVisibility(View.VISIBLE);
            holder.switchBtn.setVisibility(View.GONE);
        } else {
            holder.switchBtn.setVisibility(View.VISIBLE);
            holder.tipTv.setVisibility(View.GONE);
        }
        holder.nameTv.setText(mList.get(position).getNickName());

        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv;
        TextView tipTv;
        Button switchBtn;
        Button updateBtn;
    }

    /**
     * Row-button callback that receives the account found at pos in mList when the tap happens,
     * together with pos itself.
     */
    public interface ButtonListener {
        void onClick(UserSubAccount data, int pos);
    }

}
