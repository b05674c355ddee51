/*
 * Hosts three coupon tabs (unused, used and expired) and feeds each one a list. Whenever the
 * fragment's visibility changes, it requests the user's coupons, parses the returned JSON array on
 * the UI thread into three lists split by status, and selects the unused tab. Selecting a tab
 * resets every tab style, hides all child lists, then adds or shows the chosen CouponListFragment
 * and gives it the matching list. The tab index passed along equals CouponListFragment's NOT_USE,
 * HAS_USE and HAS_EXPIRE values. The three lists are cleared and refilled in place, so each child
 * keeps working with the same list objects. Coming back from a coupon's detail sends no request
 * and keeps the current tab and rows.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CouponFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set to true by CouponListFragment when a coupon item is tapped to open the detail screen, and
     * consumed once by the next onVisible to skip reloading; UserCenterRootFragment clears it as the
     * centre closes.
     */
    public static boolean isBackFromDetail = false;
    private LinearLayout notUseLay, hasUseLay, expiredLay;

    private TextView notUseTv, hasUseTv, expiredTv;
    private View notUseLine, hasUseLine, expiredLine;


    private ImageView backImg;
    private TextView titleTv;
    private FragmentManager fragmentManager;

    /**
     * Created lazily the first time their tab is selected, or taken up restored in onViewCreated,
     * then kept and toggled with hide and show.
     */
    private CouponListFragment notUseFragment, hasUseFragment, expireFragment;

    /**
     * Filled by parseCouponData. They are never reassigned, because the children hold references
     * to these exact lists.
     */
    private List<GameUserCouponResponse> notUseList = new ArrayList<>();
    private List<GameUserCouponResponse> hasUseList = new ArrayList<>();
    private List<GameUserCouponResponse> expireList = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_coupon");
    }

    private void initTitle() {
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow returns the root fragment to tab 0.
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });
        titleTv.setText("代金券");
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Keeps the first child manager if the view is recreated, so the lazily created children
        // stay tied to the same manager.
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        // Lists restored with a recreated host come back under their tags, so the fields take
        // them up again and no second copy is added.
        notUseFragment = (CouponListFragment) fragmentManager.findFragmentByTag("not_used");
        hasUseFragment = (CouponListFragment) fragmentManager.findFragmentByTag("used");
        expireFragment = (CouponListFragment) fragmentManager.findFragmentByTag("expired");
        initTitle();
        initView();
    }

    private void initView() {
        notUseLay = findViewById(ResourceHelper.get().getId("cp_not_use_lay"));
        hasUseLay = findViewById(ResourceHelper.get().getId("cp_has_use_lay"));
        expiredLay = findViewById(ResourceHelper.get().getId("cp_out_lay"));

        notUseTv = findViewById(ResourceHelper.get().getId("cp_not_use_tv"));
        hasUseTv = findViewById(ResourceHelper.get().getId("cp_has_use_tv"));
        expiredTv = findViewById(ResourceHelper.get().getId("cp_out_tv"));

        notUseLine = findViewById(ResourceHelper.get().getId("cp_not_use_line"));
        hasUseLine = findViewById(ResourceHelper.get().getId("cp_has_use_line"));
        expiredLine = findViewById(ResourceHelper.get().getId("cp_out_line"));

        notUseLay.setOnClickListener(this);
        hasUseLay.setOnClickListener(this);
        expiredLay.setOnClickListener(this);
    }


    /**
     * Switches to tab index (0 unused, 1 used, 2 expired). Resetting all styles and hiding every
     * child first ensures exactly one tab is highlighted and one list is shown once the transaction
     * commits.
     */
    private void setSelection(int index) {
        resetStatus();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case CouponListFragment.NOT_USE:
                //未使用
                setSelectStatus(notUseTv, notUseLine);
                // The first visit adds the new fragment into cp_fg_controller; later visits only
                // show the already-added, hidden instance.
                if (notUseFragment == null) {
                    notUseFragment = new CouponListFragment();
                    transaction.add(ResourceHelper.get().getId("cp_fg_controller"), notUseFragment, "not_used");
                } else {
                    transaction.show(notUseFragment);
                }

                // The list and index are passed on every selection, so the child receives the
                // current list before the transaction is committed.
                notUseFragment.setData(index, notUseList);

                break;
            case CouponListFragment.HAS_USE:
                //已使用
                setSelectStatus(hasUseTv, hasUseLine);
                if (hasUseFragment == null) {
                    hasUseFragment = new CouponListFragment();
                    transaction.add(ResourceHelper.get().getId("cp_fg_controller"), hasUseFragment, "used");
                } else {
                    transaction.show(hasUseFragment);
                }
                hasUseFragment.setData(index, hasUseList);

                break;
            case CouponListFragment.HAS_EXPIRE:
                setSelectStatus(expiredTv, expiredLine);
                if (expireFragment == null) {
                    expireFragment = new CouponListFragment();
                    transaction.add(ResourceHelper.get().getId("cp_fg_controller"), expireFragment, "expired");
                } else {
                    transaction.show(expireFragment);
                }
                expireFragment.setData(index, expireList);

                break;
        }
        // commitAllowingStateLoss does not throw if the host's state has already been saved; the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Null checks are needed because each child exists only after its tab has been selected at
     * least once.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (notUseFragment != null) {
            transaction.hide(notUseFragment);
        }
        if (hasUseFragment != null) {
            transaction.hide(hasUseFragment);
        }
        if (expireFragment != null) {
            transaction.hide(expireFragment);
        }
    }

    /**
     * Every tab goes back to 13sp normal text with its underline INVISIBLE. INVISIBLE keeps the
     * underline's space, so the tab row does not shift.
     */
    private void resetStatus() {
        notUseTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        hasUseTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        expiredTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        notUseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hasUseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        expiredTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        notUseLine.setVisibility(View.INVISIBLE);
        hasUseLine.setVisibility(View.INVISIBLE);
        expiredLine.setVisibility(View.INVISIBLE);
    }

    /**
     * The chosen tab grows to 17sp and shows its underline; its typeface stays the normal style
     * that resetStatus applied.
     */
    private void setSelectStatus(TextView tab, View line) {
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        line.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // A click matches at most one of the three layouts, so at most one selection runs per
        // click.
        if (v == notUseLay) {
            setSelection(CouponListFragment.NOT_USE);
        } else if (v == hasUseLay) {
            setSelection(CouponListFragment.HAS_USE);
        }
        if (v == expiredLay) {
            setSelection(CouponListFragment.HAS_EXPIRE);
        }
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // Returning from the detail screen keeps the current tab and rows. Clearing the flag makes
        // the following visit request the coupons afresh.
        if (isBackFromDetail) {
            isBackFromDetail = false;
            return;
        }
        initViewData();
    }

    private void initViewData() {
        // The loading indicator is dismissed first in the callback, whatever the outcome.
        showLoading();
        ApiFactory.get().userCoupons(new SDKInner.UserCoupon() {
            @Override
            public void result(boolean success, final String data) {
                dismiss();
                if (!success) {
                    // On failure, data carries the message shown in the toast.
                    ToastUtl.showToast(activity, data);
                    return;
                }
                // An empty response returns without touching the lists, so the tabs keep their
                // previous contents.
                if (AppUtils.isEmptyStr(data)) {
                    return;
                }
                // Parsing also drives fragment transactions and view updates, so it is posted to
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseCouponData(data);
                    }
                });
            }
        });
    }

    private void parseCouponData(String data) {
        // All three lists are emptied before parsing, so coupons from an earlier request never
        // remain alongside new ones.
        notUseList.clear();
        hasUseList.clear();
        expireList.clear();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                GameUserCouponResponse response = GameUserCouponResponse.create(array.getJSONObject(i));

                // A status other than NOTUSE, USED or EXPIRE leaves the coupon out of every list.
                if (response.getStatus().equals("NOTUSE")) {
                    //未使用
                    notUseList.add(response);
                } else if (response.getStatus().equals("USED")) {
                    //已使用
                    hasUseList.add(response);
                } else if (response.getStatus().equals("EXPIRE")) {
                    //已过期
                    expireList.add(response);
                }
            }
        } catch (JSONException e) {
            // A malformed element stops the loop. Coupons parsed before it stay in their lists,
            // and the unused tab is still selected below.
            e.printStackTrace();
        }
        // After every refresh, the unused tab is selected again.
        setSelection(CouponListFragment.NOT_USE);
    }

}
