/*
 * Lists the user's welfare applications page by page, 20 per request, with load-more paging driven
 * by ExListView. onVisible resets to the first page and requests it, unless the user is returning
 * from the detail page, in which case the loaded list is kept. request() post-increments
 * pageNumber when sending, so handle() sees 1 after the first page and replaces the adapter's
 * contents, and appends on later pages. Tapping an item switches the root to the detail tab, hands
 * it the entry and sets the static isBackFromDetail flag.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterWelfareRecordAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.widget.ExListView;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利申请记录
 */
public class WelfareRecordFragment extends BaseFragment {

    private ImageView backImg;
    private TextView titleTv;

    /**
     * Index of the next page to request; 0 means the next request fetches the first page.
     */
    private int pageNumber = 0;
    private ExListView listView;
    private UserCenterWelfareRecordAdapter adapter;
    private TextView tipTv;
    private View nothingView;

    /**
     * Static, so it is shared by all instances. It is set when a detail is opened and consumed
     * once by the next onVisible to skip reloading; UserCenterRootFragment clears it as the
     * centre closes.
     */
    public static boolean isBackFromDetail;


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_fl_record");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to tab index 0 of the user center root.
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });
        titleTv.setText("福利申请记录");
        tipTv = findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        tipTv.setText("暂无申请信息");
        nothingView = findViewById(ResourceHelper.get().getId("fl_nothing_view"));
        initListView();

    }

    private void initListView() {
        listView = findViewById(ResourceHelper.get().getId("fl_list_view"));
        adapter = new UserCenterWelfareRecordAdapter(getContext());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameUserWelfareListResponse response = (GameUserWelfareListResponse) parent.getItemAtPosition(position);
                // Switches to tab 13 and hands over the tapped entry. The detail fragment uses the
                // entry's id when it becomes visible.
                UserCenterRootFragment.get().setSelectionTab(13);
                UserCenterRootFragment.get().setWelfareDetailData(response);
                isBackFromDetail = true;
            }
        });
        listView.setOnLoadMoreListener(new ExListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                LogUtil.d("开始加载更多...");
                // Reuses request(). pageNumber already points at the next page because each
                // earlier request advanced it.
                request();
            }
        });
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);

        // Returning from the detail page keeps the current rows and page position. Clearing the
        // flag makes the following visit reload from the first page.
        if (isBackFromDetail) {
            isBackFromDetail = false;
            return;
        }

        pageNumber = 0;
        listView.setLoadedAll(false);
        request();
    }

    private void request() {
        showLoading();
        // Sends the current page, then advances it. For example, the first call sends 0 and leaves
        // pageNumber at 1 for handle().
        ApiFactory.get().gameWelfareRecord(pageNumber++, ExListView.LOAD_SIZE, new SDKInner.GameWelFare() {
            @Override
            public void result(boolean isSuccess, String result) {
                // Load-more state and the loading dialog are cleared on every outcome, before the
                // result is inspected.
                listView.setLoadMoreComplete();
                dismiss();
                if (!isSuccess) {
                    // On failure, the empty view replaces the list even if earlier pages had
                    // loaded.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoResultLay();
                        }
                    });
                    ToastUtl.showToast(activity, result);
                    return;
                }
                try {
                    final JSONArray jsonArray = new JSONArray(result);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handle(jsonArray);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handle(JSONArray jsonArray) {

        // An empty page changes nothing. The list and the empty view keep their state, and
        // load-more is not marked finished.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        // A page shorter than the 20 requested is treated as the last one; for example, 7 items
        // stops further load-more.
        if (jsonArray.length() < ExListView.LOAD_SIZE) {
            listView.setLoadedAll(true);
        }
        hideNoResultLay();
        List<GameUserWelfareListResponse> gameUserWelfareListResponseList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            GameUserWelfareListResponse response = GameUserWelfareListResponse.create(jsonObject);
            gameUserWelfareListResponseList.add(response);
        }

        // pageNumber equals 1 only after a first-page request, so a fresh load replaces the old
        // rows and later pages are appended.
        if (pageNumber == 1) {
            adapter.replace(gameUserWelfareListResponseList);
        } else {
            adapter.addAll(gameUserWelfareListResponseList);
        }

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
    public void onDestroy() {
        super.onDestroy();
    }
}
