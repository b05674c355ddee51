/*
 * Hosts the rebate screens as child pages inside one container and switches between them.
 * setSelection hides every page created so far, then adds the requested one on first use or shows
 * it again, so pages keep their state between switches. Other pages reach this host through the
 * static rebateRootFragment to navigate or to pass data. The setters forward data only to a page
 * that already exists, so the matching setSelection call must come first. The static reference is
 * set when the view is created and cleared when it is destroyed.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlevia.gameplatformsdk.bean.response.GameCouponResponse;
import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.bean.response.GameWelfareResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

/**
 * 返利界面root Fragment
 */
public class RebateRootFragment extends BaseFragment {
    /**
     * Static handle to the live instance, so child pages can call setSelection and the data
     * setters without holding a reference. It is null before onCreateView and after onDestroyView.
     */
    public static RebateRootFragment  rebateRootFragment;
    /**
     * Each page field stays null until setSelection first picks that page, or onViewCreated finds
     * it restored under its tag. After that the instance is kept and only hidden or shown, never
     * replaced.
     */
    private Fragment                  mainFragment;
    private Fragment                  couponDetailFragment;
    private Fragment                  welfareDetailFragment;
    private Fragment                  applyWelfareFragment;
    private Fragment                  giftPackDetailFragment;
    private FragmentManager           fragmentManager;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_root");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("RebateRootFragment  onCreateView...");
        // The reference is published before the view is built, so it is in place by the time
        // onViewCreated selects the first page.
        rebateRootFragment = this;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child manager places the pages inside this fragment's rebate_root container rather
        // than in the activity.
        this.fragmentManager = this.getChildFragmentManager();
        // Pages that the child manager restored with a recreated host come back under their tags,
        // so the fields take them up again and no second copy is added.
        mainFragment = fragmentManager.findFragmentByTag("main");
        couponDetailFragment = fragmentManager.findFragmentByTag("coupon_detail");
        welfareDetailFragment = fragmentManager.findFragmentByTag("welfare_detail");
        applyWelfareFragment = fragmentManager.findFragmentByTag("apply_welfare");
        giftPackDetailFragment = fragmentManager.findFragmentByTag("gift_pack_detail");
        setSelection(0);
    }

    /**
     * Page index 0 is the main list, 1 coupon detail, 2 welfare detail, 3 welfare apply and 4
     * gift-pack detail. For example, selecting 3 twice adds the apply page once and only shows it
     * the second time.
     */
    public void setSelection(int type) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing page first leaves at most one page visible after the commit.
        hideFragments(transaction);
        switch (type) {
            case 0:
                if (mainFragment == null) {
                    mainFragment = new RebateFragment();
                    transaction.add(ResourceHelper.get().getId("rebate_root"), mainFragment, "main");
                } else {
                    transaction.show(mainFragment);
                }
                break;
            case 1:
                if (couponDetailFragment == null) {
                    couponDetailFragment = new RebateCouponDetailFragment();
                    transaction.add(ResourceHelper.get().getId("rebate_root"), couponDetailFragment, "coupon_detail");
                } else {
                    transaction.show(couponDetailFragment);
                }
                break;
            case 2:
                if (this.welfareDetailFragment == null) {
                    this.welfareDetailFragment = new RebateWelfareDetailFragment();
                    transaction.add(ResourceHelper.get().getId("rebate_root"), this.welfareDetailFragment, "welfare_detail");
                } else {
                    transaction.show(this.welfareDetailFragment);
                }
                break;
            case 3:
                if (this.applyWelfareFragment == null) {
                    this.applyWelfareFragment = new RebateWelfareApplyFragment();
                    transaction.add(ResourceHelper.get().getId("rebate_root"), this.applyWelfareFragment, "apply_welfare");
                } else {
                    transaction.show(this.applyWelfareFragment);
                }
                break;
            case 4:
                if (this.giftPackDetailFragment == null) {
                    this.giftPackDetailFragment = new RebateGiftPackDetailFragment();
                    transaction.add(ResourceHelper.get().getId("rebate_root"), this.giftPackDetailFragment, "gift_pack_detail");
                } else {
                    transaction.show(this.giftPackDetailFragment);
                }
                break;
            // An unknown index adds nothing, so every page stays hidden.
            default:
                break;
        }
        // commitAllowingStateLoss does not throw if the host state was already saved, unlike
        // commit(). The change may then be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (couponDetailFragment != null) {
            transaction.hide(couponDetailFragment);
        }
        if (this.welfareDetailFragment != null) {
            transaction.hide(this.welfareDetailFragment);
        }
        if (this.applyWelfareFragment != null) {
            transaction.hide(this.applyWelfareFragment);
        }
        if (this.giftPackDetailFragment != null) {
            transaction.hide(this.giftPackDetailFragment);
        }

    }

    /**
     * These setters do nothing while the target page is still null. Callers must run setSelection
     * for that page first so the instance exists to receive the data.
     */
    public void setCouponDetailInfoData(int position, GameCouponResponse data,
        RebateCouponDetailFragment.ReceiveListener listener) {
        if (couponDetailFragment != null) {
            ((RebateCouponDetailFragment) couponDetailFragment).setCouponData(position, data, listener);
        }
    }

    public void setWelfareDetailInfo(String title, String description) {
        if (this.welfareDetailFragment != null) {
            ((RebateWelfareDetailFragment) this.welfareDetailFragment).setWelfareData(title, description);
        }
    }

    public void setRebateApplyStartParent(int whereComeFrom) {
        if (this.applyWelfareFragment != null) {
            ((RebateWelfareApplyFragment) this.applyWelfareFragment).setWhereComeFrom(whereComeFrom);
        }
    }

    public void setApplyGameWelfareInfo(GameWelfareResponse data, String welfareContent) {
        if (this.applyWelfareFragment != null) {
            ((RebateWelfareApplyFragment) this.applyWelfareFragment).setApplyGameWelfareInfo(data, welfareContent);
        }
    }

    public void setGiftPackDetailData(int position, GameGiftPackResponse data,
        RebateGiftPackDetailFragment.ReceiveGiftPackListener listener) {
        if (this.giftPackDetailFragment != null) {
            ((RebateGiftPackDetailFragment) this.giftPackDetailFragment).setGiftPackData(position, data, listener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static field stops the class from keeping this destroyed fragment
        // reachable.
        rebateRootFragment = null;
    }

}
