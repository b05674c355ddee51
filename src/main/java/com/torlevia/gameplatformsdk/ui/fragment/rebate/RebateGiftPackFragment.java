/*
 * Loads the user's gift packs once and shows them under four tabs. onViewCreated finds the tab
 * views, then requests the pack list; the returned JSON array is split by pack type into four
 * lists, and tab 0 is selected. Each tab owns a RebateGiftPackInfoFragment, built from its list
 * the first time the tab is chosen and afterwards only hidden and shown through the child fragment
 * manager. Tab indices are the NORMAL, LIMIT, ONE_DAY and LONG constants of
 * RebateGiftPackInfoFragment. The selected state of each tab layout also blocks re-selecting the
 * current tab.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RebateGiftPackFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab containers and labels, matched by index with the four lists and four child fragments
     * below.
     */
    LinearLayout normalLay, limitLay, oneDayLay, longLay;
    TextView normalTv, limitTv, oneDayTv, longTv;
    /**
     * Lists filled once by parseGiftListData; each is handed to its tab's child fragment when that
     * fragment is created.
     */
    private List<GameGiftPackResponse> normalList = new ArrayList<>();
    private List<GameGiftPackResponse> limitList = new ArrayList<>();
    private List<GameGiftPackResponse> oneDayList = new ArrayList<>();
    private List<GameGiftPackResponse> longList = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Child fragments, null until their tab is first selected or onViewCreated finds them
     * restored, and reused afterwards.
     */
    private Fragment normalFragment, limitFragment, oneDayFragment, longFragment;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_lb");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取fragment 管理者
        fragmentManager = getChildFragmentManager();
        // Tabs restored with a recreated host come back under their tags, so the fields take them
        // up again and no second copy is added.
        normalFragment = fragmentManager.findFragmentByTag("normal");
        limitFragment = fragmentManager.findFragmentByTag("limit");
        oneDayFragment = fragmentManager.findFragmentByTag("one_day");
        longFragment = fragmentManager.findFragmentByTag("long");

        // Views must be looked up before the request, since both the failure path and parsing call
        // setTableSelection, which touches the tab views.
        initViews();

        showLoading();
        // On success msg carries the raw JSON array text; on failure it carries an error message.
        ApiFactory.get().requestGameGiftPackList(new SDKInner.GameGiftPack() {
            @Override
            public void result(boolean success, final String msg) {

                dismiss();
                if (!success) {
                    // On failure the normal tab is still shown, with an empty list, so the screen
                    // is not left blank.
                    setTableSelection(0);
                    ToastUtl.showToast(activity, msg);
                    return;
                }

                // Parsing and tab creation are posted to the UI thread because they touch views
                // and fragments.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseGiftListData(msg);
                    }
                });

            }
        });
    }

    /**
     * Each array element becomes a GameGiftPackResponse and is appended to the list matching its
     * type; a type outside the four is dropped. For example, an array with one NORMAL and one
     * LONGTERM pack leaves normalList and longList with one entry each and the other two empty.
     */
    private void parseGiftListData(String msg) {

        try {
            JSONArray array = new JSONArray(msg);
            for (int i = 0; i < array.length(); i++) {
                GameGiftPackResponse response = GameGiftPackResponse.create(array.getJSONObject(i));
                if (response.getType() == GameGiftPackResponse.Type.NORMAL) {//普通礼包
                   normalList.add(response);
                } else if (response.getType() == GameGiftPackResponse.Type.LIMITTIME) {//限时礼包
                    limitList.add(response);
                } else if (response.getType() == GameGiftPackResponse.Type.ONEDAY) {//当日礼包
                   oneDayList.add(response);
                }else if (response.getType() == GameGiftPackResponse.Type.LONGTERM) {//长期礼包
                   longList.add(response);
                }
            }

        } catch (JSONException e) {
            // A malformed element stops the loop, but packs parsed before it stay in their lists
            // and tab 0 is still shown.
            e.printStackTrace();
        }
        //默认展示普通界面
        setTableSelection(0);
    }

    private void initViews() {
        normalLay = findViewById(ResourceHelper.get().getId("gp_normal_lay"));
        normalTv = findViewById(ResourceHelper.get().getId("gp_normal_tv"));
        limitLay = findViewById(ResourceHelper.get().getId("gp_xs_lay"));
        limitTv = findViewById(ResourceHelper.get().getId("gp_xs_tv"));
        oneDayLay = findViewById(ResourceHelper.get().getId("gp_day_lay"));
        oneDayTv = findViewById(ResourceHelper.get().getId("gp_day_tv"));
        longLay = findViewById(ResourceHelper.get().getId("gp_long_lay"));
        longTv = findViewById(ResourceHelper.get().getId("gp_long_tv"));
        normalLay.setOnClickListener(this);
        limitLay.setOnClickListener(this);
        oneDayLay.setOnClickListener(this);
        longLay.setOnClickListener(this);
    }



    /**
     * Order matters: reset all tab styles, hide every existing child, then highlight the chosen
     * tab and either add its fragment on first use or show the existing one, all in one
     * transaction. An index outside 0 to 3 leaves every tab unselected and every child hidden.
     */
    private void setTableSelection(int index) {

        cleanSelection();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            // Case labels use RebateGiftPackInfoFragment's constants, so the tab order here and in
            // onClick depends on those values.
            case RebateGiftPackInfoFragment.NORMAL:

                addSelection(normalTv,normalLay);
                if (normalFragment == null) {
                    // The list is captured when the fragment is built; since tabs are built only
                    // after parsing finishes, they receive the filled lists.
                    normalFragment = createTargetFragment(RebateGiftPackInfoFragment.NORMAL,normalList);
                    fragmentTransaction.add(ResourceHelper.get().getId("gp_fg_controller"),
                            normalFragment, "normal");
                } else {
                    fragmentTransaction.show(normalFragment);
                }
                break;
            case RebateGiftPackInfoFragment.LIMIT:

                addSelection(limitTv,limitLay);
                if (limitFragment == null) {
                    limitFragment = createTargetFragment(RebateGiftPackInfoFragment.LIMIT,limitList);
                    fragmentTransaction.add(ResourceHelper.get().getId("gp_fg_controller"),
                            limitFragment, "limit");
                } else {
                    fragmentTransaction.show(limitFragment);
                }
                break;
            case RebateGiftPackInfoFragment.ONE_DAY:

                addSelection(oneDayTv,oneDayLay);
                if (oneDayFragment == null) {
                    oneDayFragment = createTargetFragment(RebateGiftPackInfoFragment.ONE_DAY,oneDayList);
                    fragmentTransaction.add(ResourceHelper.get().getId("gp_fg_controller"),
                            oneDayFragment, "one_day");
                } else {
                    fragmentTransaction.show(oneDayFragment);
                }
                break;
            case RebateGiftPackInfoFragment.LONG:
                addSelection(longTv,longLay);
                if (longFragment == null) {
                    longFragment = createTargetFragment(RebateGiftPackInfoFragment.LONG,longList);
                    fragmentTransaction.add(ResourceHelper.get().getId("gp_fg_controller"),
                            longFragment, "long");
                } else {
                    fragmentTransaction.show(longFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the transaction go through even after the host has saved
        // its state, such as when the network result arrives while the screen is in the
        // background.
        fragmentTransaction.commitAllowingStateLoss();
    }

    //重置选中效果
    private void cleanSelection() {
        // Every tab returns to dark grey text and unselected state; addSelection then turns just
        // one tab white and selected.
        normalTv.setTextColor(Color.parseColor("#333333"));
        limitTv.setTextColor(Color.parseColor("#333333"));
        oneDayTv.setTextColor(Color.parseColor("#333333"));
        longTv.setTextColor(Color.parseColor("#333333"));

        normalLay.setSelected(false);
        limitLay.setSelected(false);
        oneDayLay.setSelected(false);
        longLay.setSelected(false);
    }

    /**
     * The selected flag set here is what onClick checks to ignore taps on the tab already shown.
     */
    public void addSelection(TextView tv, View view) {
        view.setSelected(true);
        tv.setTextColor(Color.WHITE);
    }

    //隐藏已经存在的fragment
    private void hideFragments(FragmentTransaction fragmentTransaction) {

        // Hides only fragments that exist; null ones belong to tabs never opened.
        if (normalFragment != null)
            fragmentTransaction.hide(normalFragment);
        if (limitFragment != null)
            fragmentTransaction.hide(limitFragment);
        if (oneDayFragment != null)
            fragmentTransaction.hide(oneDayFragment);
        if (longFragment != null)
            fragmentTransaction.hide(longFragment);
    }

    /**
     * Packs the tab index and list into the arguments; RebateGiftPackInfoFragment reads the list
     * back in onViewCreated. The cast holds because each list is an ArrayList, which is
     * Serializable.
     */
    private RebateGiftPackInfoFragment createTargetFragment(int start,List<GameGiftPackResponse> data) {

        RebateGiftPackInfoFragment fragment = new RebateGiftPackInfoFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(RebateGiftPackInfoFragment.START_TAG, start);
        bundle.putSerializable(RebateGiftPackInfoFragment.START_DATA, (Serializable) data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {

        // Tapping the tab already shown does nothing, avoiding a redundant transaction.
        if (v.isSelected())return;
        if (v == normalLay){
            setTableSelection(RebateGiftPackInfoFragment.NORMAL);
        }else if (v == limitLay){
            setTableSelection(RebateGiftPackInfoFragment.LIMIT);
        }else if (v == oneDayLay){
            setTableSelection(RebateGiftPackInfoFragment.ONE_DAY);
        }else if (v == longLay){
            setTableSelection(RebateGiftPackInfoFragment.LONG);
        }
    }
}
