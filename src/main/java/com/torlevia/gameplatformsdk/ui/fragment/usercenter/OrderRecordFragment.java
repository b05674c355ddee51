/*
 * Shows the user's order and spending records. onViewCreated binds the views and attaches an empty
 * adapter, and every onVisible call fetches the list again. The result is handled on the UI
 * thread. Failure, an empty array or a JSON error shows the empty view, and otherwise handleData
 * converts each entry and replaces the adapter's contents. Either the list or the empty view is
 * visible at any time.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterOrderRecordAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameSDKOrderListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户中心--消费记录
 *
 */

public class OrderRecordFragment extends BaseFragment {

    private ImageView backImg;
    private TextView titleTv;
    private View nothingView;
    private TextView tipTv;
    private ListView listView;
    private UserCenterOrderRecordAdapter adapter;
    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_order_record");
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });

        titleTv.setText("订单记录");

        // The empty view and its text view. The text is set only when showNothing runs.
        nothingView = findViewById(ResourceHelper.get().getId("o_nothing"));
        tipTv = findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        listView = findViewById(ResourceHelper.get().getId("o_list_view"));

        // Attached once with no items, and filled later through replace.
        adapter = new UserCenterOrderRecordAdapter(getContext());
        listView.setAdapter(adapter);
    }

    /**
     * Hides the list and shows the empty view with its message.
     */
    private void showNothing() {
        tipTv.setText("暂无消费记录");
        nothingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }


    private void hideNothing() {
        nothingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches on every call, whatever the value of visible, so each visit reloads the records.
     */
    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        showLoading();
        ApiFactory.get().userConsumeList(new SDKInner.PayConsumeResult() {
            @Override
            public void result(final boolean success, final String data) {
                // Dismissed before the result is examined, so the loading indicator closes on
                // every path.
                dismiss();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the returned data is shown as the toast message.
                        if (!success) {
                            showNothing();
                            ToastUtl.showToast(activity, data);
                            return;
                        }
                        try {
                            JSONArray array = new JSONArray(data);
                            // An empty array goes to the empty view, and the adapter keeps its
                            // earlier contents out of sight.
                            if (array.length() == 0) {
                                showNothing();
                                return;
                            }
                            handleData(array);
                        } catch (JSONException e) {
                            // A malformed payload is logged and treated like an empty result.
                            e.printStackTrace();
                            showNothing();
                        }
                    }
                });
            }
        });
    }

    /**
     * Called only with a non-empty array. The list is made visible first, and then each element
     * becomes one row, in order.
     */
    private void handleData(final JSONArray array) {
        hideNothing();
        List<GameSDKOrderListResponse> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject is used instead of getJSONObject, so a non-object element does not
            // throw here.
            GameSDKOrderListResponse response = GameSDKOrderListResponse.create(array.optJSONObject(i));
            list.add(response);
        }
        // Replaces the whole list with the new rows instead of appending.
        adapter.replace(list);
    }
}
