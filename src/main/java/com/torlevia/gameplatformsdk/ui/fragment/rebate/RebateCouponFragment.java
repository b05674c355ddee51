/*
 * Lists the player's coupons and lets the player claim them either from a row's button or from the
 * detail screen. The list is fetched when the view is created and again on each visibility change,
 * parsed into GameCouponResponse objects and handed to RebateCouponAdapter. Tapping a row switches
 * the shared root fragment to index 1 and passes the row position, the coupon and this fragment as
 * listener. A claim made on the detail screen then comes back through receive and updates the same
 * row. Claims made here refresh the row from the coupon JSON the server returns.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.RebateCouponAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateCouponFragment extends BaseFragment implements RebateCouponDetailFragment.ReceiveListener {

    private ListView listView;
    private RebateCouponAdapter adapter;
    /**
     * Reused for every fetch: parseData clears and refills it before handing it to the adapter.
     */
    private List<GameCouponResponse> list = new ArrayList<>();
    private TextView player;


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_coupon");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = findViewById(ResourceHelper.get().getId("re_djq_list_view"));
        player = findViewById(ResourceHelper.get().getId("player"));
        adapter = new RebateCouponAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read from the adapter, so the detail screen gets the same object the row shows.
                GameCouponResponse data = (GameCouponResponse) parent.getItemAtPosition(position);

                RebateRootFragment.rebateRootFragment.setSelection(1);
                RebateRootFragment.rebateRootFragment.setCouponDetailInfoData(position,data,RebateCouponFragment.this);
            }
        });

        adapter.setReceiveBtnClickListener(new RebateCouponAdapter.OnReceiveBtnClickListener() {
            @Override
            public void onClick(int position, GameCouponResponse data) {

                LogUtil.d("点击领取按钮:" + position);

                if (DoubleClickUtil.isDoubleClick())
                    return;
                // Only already-claimed coupons are skipped here; there is no expiry check on this
                // path.
                if (data.getIsGet()) {
                    return;
                }
                receiveGameCoupon(position, data);
            }
        });
        // Fetched here and again in onVisible. Every fetch clears and rebuilds the list, so
        // repeated fetches do not add duplicate rows.
        requestGameCouponList();

        JSONObject activeInfo = SPTool.getLastLoginSubAccountInfo(getActivity());
        // optString gives an empty string when the key is absent, so the label then shows only its
        // prefix.
        String nickname = activeInfo.optString("nickname");
        player.setText("当前小号："+nickname);
    }


    @Override
    protected void onVisible(boolean isVisible) {
        super.onVisible(isVisible);
        requestGameCouponList();
    }

    private void requestGameCouponList() {
        showLoading();
        ApiFactory.get().gameCouponList(new SDKInner.GameCouponList() {
            @Override
            public void result(boolean success, String data) {
                dismiss();
                // On failure, data holds the error message shown to the player. An empty success
                // body leaves the current list as it is.
                if (!success) {
                    ToastUtl.showToast(activity, data);
                    return;
                }
                if (AppUtils.isEmptyStr(data))
                    return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseData(data);
                    }
                });
            }
        });
    }

    private void parseData(String json) {
        // Clearing first means the list only ever holds the latest response.
        list.clear();
        try {
            JSONArray array = new JSONArray(json);

            // An empty array still reaches adapter.replace, so the rows of an earlier fetch go.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                GameCouponResponse data = GameCouponResponse.create(object);
                list.add(data);
            }
            adapter.replace(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void receiveGameCoupon(final int position, final GameCouponResponse data) {
        showLoading();
        ApiFactory.get().receiveGameCoupon(data.getId(), new SDKInner.GameCouponReceive() {
            @Override
            public void result(boolean success, String msg) {
                dismiss();
                if (success) {
                    ToastUtl.showToast(activity, "领取成功");

                    try {
                        // The success message is parsed as the updated coupon. If parsing fails,
                        // the toast still shows but the row is not refreshed.
                        final GameCouponResponse newData = GameCouponResponse.create(new JSONObject(msg));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // position was captured when the button was tapped, so the row at
                                // that index is the one replaced.
                                adapter.updateItem(position, newData);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtl.showToast(activity, msg);
                }
            }
        });
    }

    @Override
    public void receive(int position, GameCouponResponse data) {
        adapter.updateItem(position, data);
    }
}
