/*
 * Renders coupons in three states (claimed, expired, claimable) together with the discount, the
 * spending threshold, the game name and the validity text. Only claimable rows get a click
 * listener, which passes the position and coupon to OnReceiveBtnClickListener. The mutators change
 * the backing list and always call notifyDataSetChanged.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameCouponResponse;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class RebateCouponAdapter extends BaseAdapter {

	private Context context;
	private List<GameCouponResponse> mList;
	private OnReceiveBtnClickListener receiveBtnClickListener;

	public void setReceiveBtnClickListener(
			OnReceiveBtnClickListener receiveBtnClickListener) {
		this.receiveBtnClickListener = receiveBtnClickListener;
	}

	public RebateCouponAdapter(Context context) {
		this.context = context;
		mList = new ArrayList<>();
	}

	/**
	 * A null list is replaced with an empty one, so getCount never sees null.
	 */
	public RebateCouponAdapter(Context context, List<GameCouponResponse> mList) {
		this.context = context;
		if (mList != null) {
			this.mList = mList;
		} else {
			this.mList = new ArrayList<>();
		}
	}

	public void addItem(GameCouponResponse item) {
		if (item != null) {
			mList.add(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * A null item or negative index skips the insert but still refreshes; an index above the list
	 * size makes List.add throw IndexOutOfBoundsException.
	 */
	public void insert(int index, GameCouponResponse item) {
		if (item != null && index >= 0) {
			mList.add(index, item);
		}
		notifyDataSetChanged();
	}

	/**
	 * Adopts the caller's list instead of copying it, so later changes the caller makes to that
	 * list show up here.
	 */
	public void replace(List<GameCouponResponse> mList) {
		if (mList != null) {
			this.mList = mList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike replace, this appends the elements to the current list.
	 */
	public void addAll(List<GameCouponResponse> mList) {
		if (mList != null) {
			this.mList.addAll(mList);
		}
		notifyDataSetChanged();
	}

	/**
	 * The index must already exist, because List.set throws for out-of-range positions.
	 */
	public void updateItem(int index, GameCouponResponse item) {
		if (item != null) {
			mList.set(index, item);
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
	 * Shared holder field, reassigned on every getView call.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater
					.from(context)
					.inflate(
							ResourceHelper.get().getLayoutId(
									"zq_item_fragment_rebate_coupon_adapter"),
							parent, false);
			holder.reduceTv = convertView.findViewById(ResourceHelper
					.get().getId("djq_money_tv"));
			holder.limitTv = convertView
					.findViewById(ResourceHelper.get().getId("djq_detail_tip_tv"));
			holder.gameTv = convertView.findViewById(ResourceHelper
					.get().getId("djq_gm_name_tv"));
			holder.statusTv = convertView.findViewById(ResourceHelper
					.get().getId("djq_time_tv"));
			holder.receiveBtn = convertView
					.findViewById(ResourceHelper.get().getId("djq_receive_btn"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GameCouponResponse bean = mList.get(position);
		boolean isGet = bean.getIsGet();//是否领取
		// a recycled view may still carry the click listener of another coupon
		holder.receiveBtn.setOnClickListener(null);
		// Claimed is checked first, so a claimed coupon that has also expired still shows as
		// claimed.
		if (isGet) {//已领取
			holder.receiveBtn.setBackground(context.getResources().getDrawable(ResourceHelper
					.get().getDrawableId("zq_orange_dark_btn_bg")));
			holder.receiveBtn.setText("已领取");
		} else {//未领取
			if (bean.isExpire()) {//已失效
				holder.receiveBtn.setBackground(context.getResources().getDrawable(ResourceHelper
						.get().getDrawableId("zq_orange_dark_btn_bg")));
				holder.receiveBtn.setText("已过期");
			} else {//可领取
				holder.receiveBtn.setBackground(context.getResources().getDrawable(ResourceHelper
						.get().getDrawableId("zq_orange_btn_bg")));
				holder.receiveBtn.setText("领取");
				holder.receiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (receiveBtnClickListener != null) {
							receiveBtnClickListener.onClick(position, bean);
						}
					}
				});
			}
		}
		holder.reduceTv.setText("￥" + bean.getDiscountAmount());
		// A threshold of 0 shows the any-amount text; for example 50 shows a "spend 50 yuan" line.
		if (bean.getFillMoney() == 0) {
			holder.limitTv.setText("任意金额可用");
		} else {
			holder.limitTv.setText("满" + bean.getFillMoney() + "元可用");
		}
		holder.gameTv.setText("『" + bean.getGameName() + "』可用");
		boolean expiryType = bean.isExpiryType();
		// Falls back to the current time when the end time is missing or not a number, so the date
		// shown is today.
		long endTimeTemp = System.currentTimeMillis();
		try {
			endTimeTemp = Long.parseLong(bean.getEndTime());
		} catch (Exception e) {

		}
		// When expiryType is true the fixed end date is shown; otherwise an unclaimed coupon shows
		// the day count after claiming and a claimed one shows its end date.
		if (expiryType) {
			holder.statusTv.setText(AppUtils.timeFormatter3(endTimeTemp) + "到期");
		} else {
			if (!isGet) {
				holder.statusTv.setText("领取后" + bean.getDays() + "天内有效");
			} else {
				holder.statusTv.setText(AppUtils.timeFormatter3(endTimeTemp) + "到期");
			}
		}
		return convertView;
	}

	public interface OnReceiveBtnClickListener {
		void onClick(int position, GameCouponResponse bean);
	}

	private static class ViewHolder {
		TextView reduceTv;
		TextView limitTv;
		TextView gameTv;
		TextView statusTv;
		Button receiveBtn;
	}

}
