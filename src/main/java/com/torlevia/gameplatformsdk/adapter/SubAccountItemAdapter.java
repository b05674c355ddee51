/*
 * Lists sub-accounts by nickname, each with a checkbox, and keeps at most one item checked by
 * storing the checked flag on the UserSubAccount objects themselves. Row 0 gets a last-login
 * suffix when its main account user id matches the id saved through SPTool. A checkbox change
 * updates selectPosition, clears every other item's flag and calls notifyDataSetChanged. That
 * rebinds all rows so the checkboxes follow the model.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.UserSubAccount;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubAccountItemAdapter extends BaseAdapter {

    private Context context;
    private List<UserSubAccount> mList;
    /**
     * Index of the checked item, or -1 when nothing is checked.
     */
    private int selectPosition = -1;

    ViewHolder holder = null;

    private static class ViewHolder {
        TextView nameTv;
        CheckBox checkBox;
    }

    public SubAccountItemAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<UserSubAccount>();
    }

    public SubAccountItemAdapter(Context context, List<UserSubAccount> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<UserSubAccount>();
        }
    }

    /**
     * Unlike the other adapters' add methods, this one adds a null argument as it is.
     */
    public void addData(UserSubAccount data){
        this.mList.add(data);
        notifyDataSetChanged();
    }

    public void replaceData(List<UserSubAccount> data) {
        if(data != null) {
            this.mList = data;
        }
        notifyDataSetChanged();
    }

    /**
     * This method does not call notifyDataSetChanged, so the caller must trigger a refresh after
     * inserting.
     */
    public void insertData(int position,UserSubAccount data) {
        this.mList.add(position,data);
    }

    /**
     * Passing null keeps the previous listener.
     */
    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        if(onItemOnClickListener != null){
            this.onItemOnClickListener = onItemOnClickListener;
        }
    }

    private OnItemOnClickListener onItemOnClickListener;
    public interface OnItemOnClickListener{
        void onItemClicked();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_activity_sub_acc_adapter"),parent,false);
            holder.nameTv = convertView.findViewById(ResourceHelper.get().getId("sub_acc_name_tv"));
            holder.checkBox = convertView.findViewById(ResourceHelper.get().getId("sub_check_box"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(mList.get(position).getNickName());

        // Only the first row is compared with the stored login info. When the stored json's userId
        // equals this item's main account user id, the nickname gets the last-login suffix.
        if(0 == position){
            JSONObject json = SPTool.getLastLoginSubAccountInfo(context);
            if(json != null && TextUtils.equals(json.optString("userId"),mList.get(position).getMainAccUserId())){
                holder.nameTv.setText(mList.get(position).getNickName() + " (上次登录)");
            }
        }

        // The tag holds the position of the item bound right now, so the listener reads the
        // current index and not one left from an earlier use of this recycled checkbox.
        holder.checkBox.setTag(position);
        // The old listener is removed first so that setChecked does not fire it and change the
        // selection of the item the recycled view showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mList.get(position).isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position = (Integer) buttonView.getTag();
                if (isChecked) {
                    selectPosition = position;
                } else {
                    selectPosition = -1;
                }

                // Example: checking row 2 sets selectPosition to 2, marks item 2 checked and
                // unchecks all the others. Unchecking row 2 sets selectPosition to -1, so the loop
                // clears every item.
                mList.get(position).setChecked(isChecked);

                for(int i = 0;i < mList.size();i++){
                    if(i != selectPosition){
                        mList.get(i).setChecked(false);
                    }
                }

                // Rebinding every row makes each checkbox match its item's flag.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
