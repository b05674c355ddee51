/*
 * Lists the available welfare items and opens the detail page for the one tapped. onViewCreated
 * sets up the adapter and click listener, then loads the list once. The JSON array arrives in a
 * callback and is posted to the UI thread. There handleResult turns each entry into a
 * GameWelfareListResponse and replaces the adapter contents. A tap selects root page 2 and passes
 * the item's id and content to the detail page through RebateRootFragment.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlevia.gameplatformsdk.adapter.RebateWelfareAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameWelfareListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RebateWelfareFragment extends BaseFragment {
    RebateWelfareAdapter adapter;
    private ListView listView;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_fl");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = findViewById(ResourceHelper.get().getId("re_fl_list_view"));
        adapter = new RebateWelfareAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter holding GameWelfareListResponse items.
                GameWelfareListResponse response = (GameWelfareListResponse) parent.getItemAtPosition(position);
                RebateRootFragment.rebateRootFragment.setSelection(2);
                RebateRootFragment.rebateRootFragment.setWelfareDetailInfo(response.getId(), response.getWelfareContent());
            }
        });

        getWelfareList();
    }

    private void getWelfareList() {

        showLoading();
        ApiFactory.get().gameWelfareList(new SDKInner.GameWelFare() {
            @Override
            public void result(boolean success, String result) {
                // The loading indicator is dismissed first so it clears on both success and
                // failure.
                dismiss();
                if (!success) {
                    ToastUtl.showToast(activity, result);
                    return;
                }

                try {
                    final JSONArray array = new JSONArray(result);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleResult(array);
                        }
                    });
                } catch (JSONException e) {
                    // A parse failure is only logged and the list stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleResult(JSONArray result) {
        // A null or empty array keeps the previous rows. optJSONObject yields null for non-object
        // entries, and that null is passed to create unchanged.
        if (null != result && result.length() != 0) {
            List<GameWelfareListResponse> list = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                list.add(GameWelfareListResponse.create(result.optJSONObject(i)));
            }
            adapter.replace(list);
        }
    }
}
