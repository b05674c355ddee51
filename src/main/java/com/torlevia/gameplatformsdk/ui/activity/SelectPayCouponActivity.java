package com.torlevia.gameplatformsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterCouponAdapter;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.List;

public class SelectPayCouponActivity extends BaseActivity{
    public static final String COUPON_FLAG = "use_status";
    public static final String SELECT_ID_FLAG = "select_item";
    public static final String HASALLOWUSEGIVECOIN = "hasAllowUseGiveCoin";
    /**
     * Shared across instances and filled from outside; cleared in onDestroy, so a later launch
     * needs fresh data.
     */
    private static List<GameUserCouponResponse> dataList;

    private ImageView back;
    private TextView titleTv;

    private View nothingView;
    private RelativeLayout hasCouponLay;
    private CheckBox checkBox;
    private ListView listView;
    UserCenterCouponAdapter adapter;

    public static void setCouponData(List<GameUserCouponResponse> coupons){
        dataList = coupons;
        LogUtil.d("dataList=="+dataList.size());
    }

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_select_pay_djq");
    }

    @Override
    public void TODO(View view, Bundle savedInstanceState) {
        initBackBar(view);
        initCouponViews(view);
        initViewData();
    }


    private void initViewData(){
        // Null and empty lists both show the empty view and leave the adapter unfilled.
        if(dataList == null || dataList.size() == 0){
            showNoResultLayout();
        }else{
            hideNoResultLayout();
            adapter.replace(dataList,0);
        }
    }

    private void initBackBar(View view){
        back = view.findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = view.findViewById(ResourceHelper.get().getId("top_title_tv"));

        back.setOnClickListener(this);
        titleTv.setText("选择代金券");
    }

    private void initCouponViews(View view){
        nothingView = view.findViewById(ResourceHelper.get().getId("p_no_djq"));
        hasCouponLay = view.findViewById(ResourceHelper.get().getId("p_djq_lay"));
        checkBox = view.findViewById(ResourceHelper.get().getId("p_djq_checkbox"));
        listView = view.findViewById(ResourceHelper.get().getId("p_djq_listview"));
        // context is provided by BaseActivity.
        adapter = new UserCenterCouponAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The cast relies on UserCenterCouponAdapter supplying GameUserCouponResponse
                // items.
                GameUserCouponResponse item = (GameUserCouponResponse) adapterView.getItemAtPosition(position);
                String id = item.getId();
                boolean hasAllowUseGiveCoin = item.isHasAllowUseGiveCoin();
                setSelectResult(id,hasAllowUseGiveCoin);
            }
        });
    }

    private void showNoResultLayout(){
        nothingView.setVisibility(View.VISIBLE);
        hasCouponLay.setVisibility(View.GONE);
    }

    private void hideNoResultLayout(){
        nothingView.setVisibility(View.GONE);
        hasCouponLay.setVisibility(View.VISIBLE);
    }

    /**
     * Back-button path: COUPON_FLAG carries the checkbox state, no coupon id is chosen, and give
     * coin is reported as allowed.
     */
    private void setSelectResult(){
        // When the empty view is showing, no result is set and finish hands back the default
        // result with no data.
        if(hasCouponLay.getVisibility() == View.VISIBLE){
            Intent intent = new Intent();
            intent.putExtra(COUPON_FLAG,checkBox.isChecked());
            intent.putExtra(SELECT_ID_FLAG,"");
            intent.putExtra(HASALLOWUSEGIVECOIN,true);
            // Result code 0 equals Activity.RESULT_CANCELED, so a caller can tell a choice apart
            // from a plain cancel only by the non-null data.
            setResult(0,intent);
        }
        finish();

    }

    /**
     * Item path: COUPON_FLAG is always false here, and the id and give-coin flag come from the
     * tapped coupon.
     */
    private void setSelectResult(String selectId,boolean allowUseGiveCoin){
        if(hasCouponLay.getVisibility() == View.VISIBLE){
            Intent intent = new Intent();
            intent.putExtra(COUPON_FLAG,false);
            intent.putExtra(HASALLOWUSEGIVECOIN,allowUseGiveCoin);
            intent.putExtra(SELECT_ID_FLAG,selectId);
            setResult(0,intent);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        if(view == back){
            setSelectResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field outlives the activity, so clearing it keeps stale coupons from
        // appearing on the next launch.
        if(dataList != null){
            dataList = null;
        }
    }
}
