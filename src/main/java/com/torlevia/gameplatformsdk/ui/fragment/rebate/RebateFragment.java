/*
 * Hosts three tabs in one container, re_controller, through the child fragment manager:
 * RebateCouponFragment, RebateWelfareFragment and RebateGiftPackFragment. Each child is created
 * and added the first time its tab is chosen and kept afterwards, so later switches only hide and
 * show existing fragments and keep their state. setSelection handles both the fragment switch and
 * the tab styling, and onViewCreated opens tab 0.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class RebateFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout djqLay, flLay, lbLay;
    private TextView djqTv, flTv, lbTv;
    private View djqLine, flLine, lbLine;
    private Fragment couponFragment, flFragment, lbFragment;
    /**
     * The child manager ties the tab fragments to this fragment's lifecycle.
     */
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned only once, so a recreated view keeps the existing manager.
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        // Tabs that the child manager restored with a recreated host come back under their tags,
        // so the fields take them up again and no second copy is added.
        couponFragment = fragmentManager.findFragmentByTag("coupon");
        flFragment = fragmentManager.findFragmentByTag("welfare");
        lbFragment = fragmentManager.findFragmentByTag("gift_pack");

        initView();
        setSelection(0);
    }

    private void initView() {
        djqLay = findViewById(ResourceHelper.get().getId("re_dqj_lay"));
        flLay = findViewById(ResourceHelper.get().getId("re_fl_lay"));
        lbLay = findViewById(ResourceHelper.get().getId("re_lb_lay"));

        djqTv = findViewById(ResourceHelper.get().getId("re_dqj_tv"));
        flTv = findViewById(ResourceHelper.get().getId("re_fl_tv"));
        lbTv = findViewById(ResourceHelper.get().getId("re_lb_tv"));

        djqLine = findViewById(ResourceHelper.get().getId("re_dqj_line"));
        flLine = findViewById(ResourceHelper.get().getId("re_fl_line"));
        lbLine = findViewById(ResourceHelper.get().getId("re_lb_line"));


        djqLay.setOnClickListener(this);
        flLay.setOnClickListener(this);
        lbLay.setOnClickListener(this);
    }

    /**
     * Requires onViewCreated to have run, since it uses fragmentManager and the tab views. An
     * index outside 0 to 2 hides every child and unstyles every tab, leaving the container empty.
     */
    public void setSelection(int index) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every child first means exactly one child is visible after the commit, whichever
        // one was showing before.
        hideFragments(transaction);
        resetStatus();

        switch (index) {
            case 0:
                setSelectStatus(djqTv, djqLine);
                // The first selection adds the fragment; after that it is only shown, so its view
                // and data survive tab switches.
                if (couponFragment == null) {
                    couponFragment = new RebateCouponFragment();
                    transaction.add(ResourceHelper.get().getId("re_controller"), couponFragment, "coupon");
                } else {
                    transaction.show(couponFragment);
                }

                break;

            case 1:

                setSelectStatus(flTv, flLine);
                if (flFragment == null) {
                    flFragment = new RebateWelfareFragment();
                    transaction.add(ResourceHelper.get().getId("re_controller"), flFragment, "welfare");
                } else {
                    transaction.show(flFragment);
                }

                break;

            case 2:
                setSelectStatus(lbTv, lbLine);
                if (lbFragment == null) {
                    lbFragment = new RebateGiftPackFragment();
                    transaction.add(ResourceHelper.get().getId("re_controller"), lbFragment, "gift_pack");
                } else {
                    transaction.show(lbFragment);
                }

                break;
        }
        // Allows a commit after the state is saved; the switch may then be lost if the host is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (couponFragment != null) {
            transaction.hide(couponFragment);
        }
        if (flFragment != null) {
            transaction.hide(flFragment);
        }
        if (lbFragment != null) {
            transaction.hide(lbFragment);
        }
    }

    /**
     * Every tab goes back to normal 13sp text with a hidden underline before setSelectStatus marks
     * the chosen one.
     */
    private void resetStatus() {
        djqTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        flTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        lbTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        djqTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        flTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lbTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        djqLine.setVisibility(View.INVISIBLE);
        flLine.setVisibility(View.INVISIBLE);
        lbLine.setVisibility(View.INVISIBLE);
    }

    private void setSelectStatus(TextView tv, View line) {
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The chosen tab grows from 13sp to 17sp bold and shows its underline.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        line.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the three tab layouts registered in
        // initView.
        if (v == djqLay) {
            setSelection(0);
        } else if (v == flLay) {
            setSelection(1);
        }
        if (v == lbLay) {
            setSelection(2);
        }
    }
        
}
