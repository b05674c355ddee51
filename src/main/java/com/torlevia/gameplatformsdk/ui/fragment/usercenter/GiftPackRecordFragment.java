/*
 * Lists the user's claimed gift packs that have not expired, and opens a pack's detail screen when
 * it is tapped. Each onVisible fetches the record list, posts the result to the UI thread and
 * parses it in handleResult. The exception is when the static detailBackFlag shows a return from
 * the detail screen, in which case the current list is kept. Either the list or the empty view is
 * visible at any time, and handleResult and the failure path decide which.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterGiftPackRecordAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameUserGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的礼包
 *
 */
public class GiftPackRecordFragment extends BaseFragment {
    private ImageView backImg;
    private TextView titleTv;

    private View nothingView;
    private TextView tipTv;
    private ListView listView;
    private UserCenterGiftPackRecordAdapter adapter;

    /**
     * Rebuilt from scratch by each handleResult call and then handed to the adapter.
     */
    private List<GameUserGiftPackResponse> list;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_gift_record");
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

        titleTv.setText("礼包领取记录");

        nothingView = findViewById(ResourceHelper.get().getId("lb_nothing_view"));
        tipTv = findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        tipTv.setText("暂无礼包信息");

        initListView();

        // Starts with the list visible until the first fetch decides.
        hideNoResultLay();
    }

    /**
     * Parses the JSON array into GameUserGiftPackResponse objects and keeps only those whose
     * status is not "EXPIRE".
     */
    private void handleResult(final String result) {
        list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            // An empty array shows the empty view at once; otherwise the list shows until the
            // filter below leaves no pack. For example, 3 items of which 2 are "EXPIRE" leave a
            // visible list with 1 row, and 2 items that are both "EXPIRE" show the empty view.
            if (array.length() == 0) {
                showNoResultLay();
                return;
            }
            hideNoResultLay();
            for (int i = 0; i < array.length(); i++) {
                GameUserGiftPackResponse response = GameUserGiftPackResponse.create(array.getJSONObject(i));
                if (!response.getStatus().equals("EXPIRE")) {//只显示未过期礼包
                    list.add(response);
                }
            }
            if (list.isEmpty()) {
                showNoResultLay();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a full parse, or after a JSONException partway through, in which case the
        // items parsed so far are shown.
        adapter.replace(list);
    }

    /*
     * 从礼包详情返回时置为 true
     * */
    public static boolean detailBackFlag = false;

    private void initListView() {
        listView = findViewById(ResourceHelper.get().getId("lb_list_view"));

        adapter = new UserCenterGiftPackRecordAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is taken from the adapter, so the row handed to the detail
                // screen is the one the adapter shows.
                GameUserGiftPackResponse giftPackResponse = (GameUserGiftPackResponse) parent.getItemAtPosition(position);
                LogUtil.d("item点击事件----:" + giftPackResponse);

                // Switches to tab 12 and then passes the pack. The detail screen fills its views
                // in its own onVisible from whatever data it holds at that point.
                UserCenterRootFragment.get().setSelectionTab(12);
                UserCenterRootFragment.get().setGiftPackDetailData(giftPackResponse);
            }
        });
    }

    private void hideNoResultLay() {
        nothingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showNoResultLay() {
        nothingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // On a return from detail, the next reload is skipped once and the flag is reset, so the
        // following visit fetches again.
        if (detailBackFlag) {
            //从礼包详情返回时不重新拉取数据
            detailBackFlag = false;
            return;
        }
        showLoading();
        ApiFactory.get().giftPackRecord(new SDKInner.GameGiftPack() {
            @Override
            public void result(final boolean success, final String data) {
                dismiss();
                // The view updates in both branches must run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            // On failure the returned data string is shown as the toast message,
                            // and the empty view replaces the list.
                            ToastUtl.showToast(activity, data);
                            showNoResultLay();
                            return;
                        }
                        handleResult(data);
                    }
                });
            }
        });
    }


}
