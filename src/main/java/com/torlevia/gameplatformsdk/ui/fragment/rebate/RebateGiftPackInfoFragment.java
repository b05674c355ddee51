/*
 * Lists one category of gift packs and handles claiming them. The pack list arrives in the
 * fragment arguments, and an empty or missing list shows the empty-state view. Claiming from a row
 * button calls ApiFactory, saves the returned code on the pack, shows a dialog to copy it and
 * refreshes that row. Tapping a row opens the detail screen through the shared root fragment with
 * this fragment as listener. A claim made there comes back through receive and refreshes the same
 * row.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.RebateGiftPackInfoAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.widget.ReceiveGiftPackDialog;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

public class RebateGiftPackInfoFragment extends BaseFragment implements
RebateGiftPackDetailFragment.ReceiveGiftPackListener {

    ListView listView;
    View nothingLay;
    TextView nothingTipTv;
    private RebateGiftPackInfoAdapter adapter;
    private List<GameGiftPackResponse> packData;
    /**
     * Argument keys shared with RebateGiftPackFragment, which writes them in createTargetFragment.
     */
    public static final String START_TAG = "start_index";
    public static final String START_DATA = "start_data";
    /**
     * Tab indices used by RebateGiftPackFragment's switch and click handler.
     */
    public static final int NORMAL = 0;
    public static final int LIMIT = 1;
    public static final int ONE_DAY = 2;
    public static final int LONG = 3;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_lb_info");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's createTargetFragment always sets arguments, so only the list itself can be
        // null here.
        packData = (List<GameGiftPackResponse>) getArguments().getSerializable(START_DATA);
        initViews();
    }

    private void initViews() {
        nothingLay = findViewById(ResourceHelper.get().getId("gp_nothing_lay"));
        nothingTipTv = findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        listView = findViewById(ResourceHelper.get().getId("re_lb_list_view"));
        nothingTipTv.setText("暂无可用礼包");
        // A missing list is replaced by an empty one so the adapter and the size check never see
        // null.
        if (packData == null)packData = new ArrayList<>();
        if (packData.size() == 0){//无数据
            showNothingView();
        }else{
            hideNothingView();
        }

        adapter = new RebateGiftPackInfoAdapter(getContext(),packData);
        listView.setAdapter(adapter);
        // Row claim button: logs the current code, drops double clicks, then claims that pack for
        // row pos.
        adapter.setClickListener(new RebateGiftPackInfoAdapter.ReceiveClickListener() {
            @Override
            public void click(GameGiftPackResponse data, int pos) {

                LogUtil.d("code====" + data.getGiftBagSn() + "pos=" + pos);
                if (DoubleClickUtil.isDoubleClick())return;
                receiveGiftPack(data,pos);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                GameGiftPackResponse data = (GameGiftPackResponse) parent.getItemAtPosition(position);
                //点击查看详细
                RebateRootFragment.rebateRootFragment.setSelection(4);
                // After switching the root to selection 4, this passes the row index, the pack and
                // this fragment, so a claim on the detail screen updates this adapter row through
                // receive.
                RebateRootFragment.rebateRootFragment.setGiftPackDetailData(position,data,RebateGiftPackInfoFragment.this);
            }
        });
    }

    /**
     * The dialog shows the code already stored on the pack by receiveGiftPack, and its copy button
     * puts that code on the clipboard.
     */
    private void showDialog(final GameGiftPackResponse data, int pos) {

        ReceiveGiftPackDialog.Builder builder = new ReceiveGiftPackDialog.Builder(getActivity());
        builder.setCode(data.getGiftBagSn());

        builder.setCopyClickListener(new ReceiveGiftPackDialog.CopyClickListener() {
            @Override
            public void copy() {
                if (DoubleClickUtil.isDoubleClick())return;
                AppUtils.copy(activity,data.getGiftBagSn());
                ToastUtl.showToast(activity,"礼包码已复制");
            }
        });
        builder.create().show();
    }

    /**
     * msg is the pack code on success and the error text on failure.
     */
    private void receiveGiftPack(final GameGiftPackResponse data, final int pos) {

        showLoading();
        ApiFactory.get().giftPackReceive(data.getId(), new SDKInner.GameGiftPack() {
            @Override
            public void result(boolean success, final String msg) {

                dismiss();
                if (success){

                    // Storing the code before posting means showDialog reads it from the pack.
                    data.setGiftBagSn(msg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Runs on the UI thread: shows the code dialog, marks the pack claimed
                            // and refreshes row pos through the adapter.
                            showDialog(data,pos);
                            data.setIsGet(true);
                            adapter.updateItem(pos,data);
                        }
                    });
                }else{
                    ToastUtl.showToast(activity,msg);
                }

            }
        });
    }

    private void showNothingView() {

        nothingLay.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void hideNothingView() {

        listView.setVisibility(View.VISIBLE);
        nothingLay.setVisibility(View.GONE);
    }

    @Override
    public void receive(int pos, GameGiftPackResponse response) {

        adapter.updateItem(pos,response);
    }
}
