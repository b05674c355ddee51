/*
 * Lists saved account id strings, each row with a delete icon. Tapping the icon removes that id
 * from SPTool storage and from the list, refreshes the rows, and calls DeleteAllListener once the
 * list is empty.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.util.ArrayList;

public class ExtraAccAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;
	private DeleteAllListener listener;

	public void setListener(DeleteAllListener listener) {
		this.listener = listener;
	}

	/**
	 * The list is kept by reference and must not be null, because getCount reads its size
	 * directly.
	 */
	public ExtraAccAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * A null list keeps the current data but the view is still refreshed.
	 */
	public void update(ArrayList<String> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	public ArrayList<String> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * A single holder field shared by all rows; each getView call overwrites it before use.
     */
    ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout params of the item layout are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    ResourceHelper.get().getLayoutId("zq_acc_item"), null);
            holder.img = convertView
                    .findViewById(ResourceHelper.get().getId("delete_img"));
            holder.text = convertView.findViewById(ResourceHelper.get()
                    .getId("item_text"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position is captured at bind time; after a removal notifyDataSetChanged rebinds the
        // rows, so their listeners get updated positions.
        String str = list.get(position);
        holder.text.setText(str);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Storage is cleared before the in-memory list, and any exception along the
                    // way is printed and swallowed, so the row may remain.
                    SPTool.removeUserWithUserId(context, list.get(position));
                    list.remove(position);
                    update(list);
                    // Deleting the last row, for example going from 1 to 0 entries, is the only
                    // case that calls the listener.
                    if (list.size() == 0) {
                        if (listener != null) {
                            listener.callback();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView text;
	}

	public interface DeleteAllListener {
		void callback();
	}
}
