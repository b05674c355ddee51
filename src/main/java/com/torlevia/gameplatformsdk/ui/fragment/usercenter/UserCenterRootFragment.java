/*
 * Hosts the user-center screens as child fragments stacked in the single "u_root" container and
 * switches between them by an integer index. Each child is created the first time its index is
 * selected, added once under a string tag, and afterwards only hidden or shown, so it keeps its
 * state while other screens are visible. setSelectionTab hides every child that exists and then
 * adds or shows the requested one, all in one transaction. The set…Data methods pass response data
 * straight to the matching child if it has been created. onDestroyView clears the shared instance
 * and removes the children by looking them up through their tags.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.bean.response.GameUserGiftPackResponse;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import org.json.JSONObject;

/**
 * 用户中心界面根fragment
 */

public class UserCenterRootFragment extends BaseFragment {

    //添加子账号界面
    public static final String ADD_SUB = "add_sub_acc";
    //更新子账号
    public static final String UPDATE_SUB = "update_sub_acc";
    //user main page
    public static final String MAIN = "main";
    //子账号界面
    public static final String SUB = "sub_acc";
    //优惠卷
    public static final String COUPON = "coupon";
    //优惠卷详情界面
    public static final String COUPON_DETAIL = "coupon_detail";
    //充值记录
    public static final String ORDER = "order_record";
    //礼包记录
    public static final String LB_RECORD = "lb_record";
    //礼包详情
    public static final String LB_DETAIL = "lb_detail";
    //福利记录
    public static final String FL_RECORD = "fl_record";
    //福利详情
    public static final String FL_DETAIL = "fl_detail";
    //绑定手机号
    public static final String BIND_PHONE = "bind_phone";
    //防沉迷
    public static final String ANTI = "anti_addiction";
    //更改密码界面
    public static final String PWD = "update_pwd";



    /**
     * Shared instance handed out by get(), or the root that a recreated FloatActivity restored;
     * onDestroyView sets it back to null, so the next get() builds a new fragment.
     */
    private static UserCenterRootFragment rootFragment;
    /**
     * Index of the screen last requested through setSelectionTab. onViewCreated reads it again, so
     * a recreated view reopens the same screen instead of the main page.
     */
    private int currentIndex = 0;
    /**
     * Filled once in onViewCreated; setSelectionTab and release dereference it, so both depend on
     * onViewCreated having run first.
     */
    private FragmentManager childFragmentManager;
    /**
     * Each field below holds one child screen and stays null until setSelectionTab first selects
     * its index, or onViewCreated finds it restored under its tag; hideFragments and the set…Data
     * methods use null to mean "never created".
     */
    private Fragment addSubAccFragment;
    private Fragment updateSubAccFragment;
    private Fragment mainFragment;
    private Fragment orderRecordFragment;
    private Fragment subAccFragment;
    private Fragment lbRecordFragment;
    private Fragment flRecordFragment;
    private Fragment bindPhoneFragment;
    private Fragment flDetailFragment;
    private Fragment lbDetailFragment;
    private Fragment antiFragment;
    private Fragment couponFragment;
    private Fragment couponDetailFragment;
    private Fragment pwdFragment;


    /**
     * Creates the instance on the first call and returns that same object on later calls until
     * onDestroyView clears it.
     */
    public static UserCenterRootFragment get() {
        if (rootFragment == null) {
            rootFragment = UserCenterRootFragment.newInstance();
        }
        return rootFragment;
    }

    public static UserCenterRootFragment newInstance(){
        return new UserCenterRootFragment();
    }

    @Override
    protected int getLayoutRes() {
        // The layout is resolved by name at runtime through ResourceHelper rather than through a
        // generated R constant; the same applies to the "u_root" container id used for every
        // child.
        return ResourceHelper.get().getLayoutId("fragment_zq_u_root");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("onViewCreated.....UserCenterRootFragment");
        // The manager is looked up only when none is cached, so a view recreated on this same
        // instance keeps the existing manager.
        if(childFragmentManager == null){
            childFragmentManager = getChildFragmentManager();
            LogUtil.d("init childe fragment manager ..");
        }
        // A root that a recreated FloatActivity restored is the shared one from now on, and the
        // screens restored with it come back under their tags, so no second copy is added.
        rootFragment = this;
        mainFragment = childFragmentManager.findFragmentByTag(MAIN);
        subAccFragment = childFragmentManager.findFragmentByTag(SUB);
        addSubAccFragment = childFragmentManager.findFragmentByTag(ADD_SUB);
        updateSubAccFragment = childFragmentManager.findFragmentByTag(UPDATE_SUB);
        orderRecordFragment = childFragmentManager.findFragmentByTag(ORDER);
        lbRecordFragment = childFragmentManager.findFragmentByTag(LB_RECORD);
        lbDetailFragment = childFragmentManager.findFragmentByTag(LB_DETAIL);
        flRecordFragment = childFragmentManager.findFragmentByTag(FL_RECORD);
        flDetailFragment = childFragmentManager.findFragmentByTag(FL_DETAIL);
        bindPhoneFragment = childFragmentManager.findFragmentByTag(BIND_PHONE);
        antiFragment = childFragmentManager.findFragmentByTag(ANTI);
        pwdFragment = childFragmentManager.findFragmentByTag(PWD);
        couponFragment = childFragmentManager.findFragmentByTag(COUPON);
        couponDetailFragment = childFragmentManager.findFragmentByTag(COUPON_DETAIL);
        // With no activity, or one that is finishing, the method returns before any transaction is
        // built, so no child is added and currentIndex keeps its old value.
        if(getActivity() == null || getActivity().isFinishing()){
            LogUtil.d("activity为空 ....");
            return ;
        }
        // Restores whichever screen was last selected; on a fresh instance this is 0, the
        // UserInfoFragment main page.
        setSelectionTab(currentIndex);
    }

    /**
     * Indexes map to screens as follows: 0 main, 1 sub-accounts, 2 coupons, 3 order records, 4
     * gift-pack records, 5 welfare records, 6 password, 7 bind phone, 8 anti-addiction, 10 add
     * sub-account, 11 update sub-account, 12 gift-pack detail, 13 welfare detail, 14 coupon
     * detail. Any other value, such as 9 or a negative number, matches no case, so the transaction
     * only hides the existing children and nothing is shown.
     */
    public void setSelectionTab(int index) {
        this.currentIndex = index;
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Hiding everything first leaves at most one child visible once the chosen one is added or
        // shown in the same transaction.
        hideFragments(transaction);
        switch (index) {
            // Worked example: the first call with 4 creates GiftPackRecordFragment and adds it
            // under LB_RECORD. A later call with 0 hides it and shows the main page. Calling 4
            // again finds it already added, so it is only shown and keeps its earlier state.
            case 0:
                if (mainFragment == null) {
                    mainFragment = new UserInfoFragment();
                }
                // isAdded decides between add and show, because adding the same fragment instance
                // a second time is not allowed.
                if (!mainFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), mainFragment, MAIN);
                } else {
                    transaction.show(mainFragment);
                }
                break;
            case 1:
                if(subAccFragment == null){
                    subAccFragment = new SubAccFragment();
                }
                if(!subAccFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), subAccFragment, SUB);
                } else {
                    transaction.show(subAccFragment);
                }
                break;
            case 2:
                if(couponFragment == null){
                    couponFragment = new CouponFragment();
                }
                if(!couponFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), couponFragment, COUPON);
                } else {
                    transaction.show(couponFragment);
                }

                break;
            case 3:
                if(orderRecordFragment == null){
                    orderRecordFragment = new OrderRecordFragment();
                }
                if(!orderRecordFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), orderRecordFragment, ORDER);
                } else {
                    transaction.show(orderRecordFragment);
                }
                break;
            case 4:
                if(lbRecordFragment == null){
                    lbRecordFragment = new GiftPackRecordFragment();
                }
                if(!lbRecordFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), lbRecordFragment, LB_RECORD);
                } else {
                    transaction.show(lbRecordFragment);
                }
                break;
            case 5:
                if(flRecordFragment == null){
                    flRecordFragment = new WelfareRecordFragment();
                }
                if(!flRecordFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), flRecordFragment, FL_RECORD);
                } else {
                    transaction.show(flRecordFragment);
                }
                break;
            case 6:
                if(pwdFragment == null){
                    pwdFragment = new UpdatePasswordFragment();
                }
                if(!pwdFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), pwdFragment, PWD);
                } else {
                    transaction.show(pwdFragment);
                }
                break;
            case 7:
                if(bindPhoneFragment == null){
                    bindPhoneFragment = new BindPhoneFragment();
                }
                if(!bindPhoneFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), bindPhoneFragment, BIND_PHONE);
                } else {
                    transaction.show(bindPhoneFragment);

                }
                break;
            case 8:
                if(antiFragment == null){
                    antiFragment = new AntiAddictionFragment();
                }
                if(!antiFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), antiFragment, ANTI);
                } else {
                    transaction.show(antiFragment);
                }
                break;
            case 10:
                if(addSubAccFragment == null){
                    addSubAccFragment = new AddSubAccFragment();
                }
                if(!addSubAccFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), addSubAccFragment, ADD_SUB);
                } else {
                    transaction.show(addSubAccFragment);
                }
                break;
            case 11:
                //更新子账号界面
                if(updateSubAccFragment == null){
                    updateSubAccFragment = new UpdateSubAccFragment();
                }
                if(!updateSubAccFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), updateSubAccFragment, UPDATE_SUB);
                } else {
                    transaction.show(updateSubAccFragment);
                }
                break;
            case 12:
                if(lbDetailFragment == null){
                    lbDetailFragment = new GiftPackDetailFragment();
                }
                if(!lbDetailFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), lbDetailFragment, LB_DETAIL);
                } else {
                    transaction.show(lbDetailFragment);
                }
                break;
            case 13:
                if(flDetailFragment == null){
                    flDetailFragment = new WelfareDetailFragment();
                }
                if(!flDetailFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), flDetailFragment, FL_DETAIL);
                } else {
                    transaction.show(flDetailFragment);
                }
                break;
            case 14:
                if(couponDetailFragment == null){
                    couponDetailFragment = new CouponDetailInfoFragment();
                }
                if(!couponDetailFragment.isAdded()){
                    transaction.add(ResourceHelper.get().getId("u_root"), couponDetailFragment, COUPON_DETAIL);
                } else {
                    transaction.show(couponDetailFragment);
                }
                break;
        }
        // commit schedules the transaction instead of running it at once. The field, however, is
        // already set on return, so a set…Data call made right after this one reaches the new
        // child.
        transaction.commit();
    }

    /**
     * Only children that were ever created are hidden; null fields are skipped because those
     * fragments were never added to the manager.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if(subAccFragment != null){
            transaction.hide(subAccFragment);
        }
        //创建子账号
        if(addSubAccFragment != null){
            transaction.hide(addSubAccFragment);
        }
        //更新子账号
        if(updateSubAccFragment != null){
            transaction.hide(updateSubAccFragment);
        }
        if(orderRecordFragment != null){
            transaction.hide(orderRecordFragment);
        }
        if(lbRecordFragment != null){
            transaction.hide(lbRecordFragment);
        }
        if(lbDetailFragment != null){
            transaction.hide(lbDetailFragment);
        }
        if(flRecordFragment != null){
            transaction.hide(flRecordFragment);
        }
        if(flDetailFragment != null){
            transaction.hide(flDetailFragment);
        }
        if(bindPhoneFragment != null ){
            transaction.hide(bindPhoneFragment);
        }
        if(antiFragment != null ){
            transaction.hide(antiFragment);
        }
        if(pwdFragment != null){
            transaction.hide(pwdFragment);
        }
        if(couponFragment != null){
            transaction.hide(couponFragment);
        }
        if(couponDetailFragment != null){
            transaction.hide(couponDetailFragment);
        }

    }


    /**
     * The data is delivered only if index 14 has been selected at least once. Before that the
     * field is null and the response is dropped without any notice.
     */
    public void setCouponDetailData(GameUserCouponResponse response){
        if (couponDetailFragment != null) {
            ((CouponDetailInfoFragment)couponDetailFragment).setCouponDetailData(response);
        }

    }

    /**
     * 设置更新子账号fragment 的数据
     * @param index
     * @param subAccUserObj
     */
    public void setUpdateSubAccFragmentData(int index, JSONObject subAccUserObj){
        // Forwards the index and the sub-account JSON to the index 11 screen. The call is ignored
        // until that screen has been created.
        if (updateSubAccFragment != null) {
            ((UpdateSubAccFragment)updateSubAccFragment).setSubAccountInfo(index, subAccUserObj);
        }
    }

    /**
     * The result of a sub-account update goes to the sub-account list screen from index 1, not to
     * the update screen. It is ignored if that list has never been created.
     */
    public void setUpdateSubResult(boolean addFlag, int index, JSONObject subAccountObj){
        if (subAccFragment != null) {
            ((SubAccFragment)subAccFragment).handleUpdateSubAccResult(addFlag, index, subAccountObj);
        }
    }


    /**
     * Forwards the gift-pack response to the index 12 detail screen, if that screen exists.
     */
    public void setGiftPackDetailData(GameUserGiftPackResponse response){
        if (lbDetailFragment != null) {
            ((GiftPackDetailFragment)lbDetailFragment).setGiftPackDetailData(response);
        }
    }
    /**
     * Forwards the welfare response to the index 13 detail screen, if that screen exists.
     */
    public void setWelfareDetailData(GameUserWelfareListResponse response){
        if (flDetailFragment != null) {
            ((WelfareDetailFragment)flDetailFragment).setWelfareDetailData(response);
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("onDestroyView.....");
        // Clearing the shared instance here makes get() return a new fragment after this view is
        // torn down, not this one.
        rootFragment = null;
        // A detail left open when the centre closes must not make the next centre skip its lists.
        CouponFragment.isBackFromDetail = false;
        WelfareRecordFragment.isBackFromDetail = false;
        // release needs childFragmentManager, which onViewCreated set earlier, because it begins a
        // transaction on it.
        release();
    }

    /**
     * Every child is found again through its tag in the manager, not through its field, so
     * fragments the manager holds are located even when a field is stale. Each one found gets a
     * remove step in the transaction, and its field is set to null so that setSelectionTab builds
     * fresh instances next time. The transaction runs at once, so a view made again right away
     * finds none of them, and allows state loss, as onDestroyView can come after the state is
     * saved.
     */
    private void release(){
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // A null result means that screen was never added, and that step is skipped.
        mainFragment = childFragmentManager.findFragmentByTag(MAIN);
        if(mainFragment != null){
            transaction.remove(mainFragment);
            mainFragment = null;
        }
        subAccFragment = childFragmentManager.findFragmentByTag(SUB);
        if(subAccFragment != null){
            transaction.remove(subAccFragment);
            subAccFragment = null;
        }
        //添加子账号
        addSubAccFragment = childFragmentManager.findFragmentByTag(ADD_SUB);
        if (addSubAccFragment != null){
            transaction.remove(addSubAccFragment);
            addSubAccFragment = null;
        }

        //更新子账号
        updateSubAccFragment = childFragmentManager.findFragmentByTag(UPDATE_SUB);
        if (updateSubAccFragment != null){
            transaction.remove(updateSubAccFragment);
            updateSubAccFragment = null;
        }

        // Order records, gift-pack and welfare records and details, bind phone, anti-addiction,
        // password and the coupon screens follow the same pattern: look up by tag, remove, then
        // clear the field.
        orderRecordFragment = childFragmentManager.findFragmentByTag(ORDER);
        if(orderRecordFragment != null){
            transaction.remove(orderRecordFragment);
            orderRecordFragment= null;
        }
        lbRecordFragment = childFragmentManager.findFragmentByTag(LB_RECORD);
        if(lbRecordFragment != null){
            transaction.remove(lbRecordFragment);
            lbRecordFragment = null;
        }
        lbDetailFragment = childFragmentManager.findFragmentByTag(LB_DETAIL);
        if(lbDetailFragment != null){
            transaction.remove(lbDetailFragment);
            lbDetailFragment = null;
        }
        flRecordFragment = childFragmentManager.findFragmentByTag(FL_RECORD);
        if(flRecordFragment != null){
            transaction.remove(flRecordFragment);
            flRecordFragment = null;
        }

        flDetailFragment = childFragmentManager.findFragmentByTag(FL_DETAIL);
        if(flDetailFragment != null){
            transaction.remove(flDetailFragment);
            flDetailFragment = null;
        }

        bindPhoneFragment = childFragmentManager.findFragmentByTag(BIND_PHONE);
        if(bindPhoneFragment != null){
            transaction.remove(bindPhoneFragment);
            bindPhoneFragment = null;

        }
        antiFragment = childFragmentManager.findFragmentByTag(ANTI);
        if(antiFragment != null){
            transaction.remove(antiFragment);
            antiFragment = null;
        }

        pwdFragment = childFragmentManager.findFragmentByTag(PWD);
        if(pwdFragment != null){
            transaction.remove(pwdFragment);
            pwdFragment = null;
        }
        couponFragment = childFragmentManager.findFragmentByTag(COUPON);
        if(couponFragment != null){
            transaction.remove(couponFragment);
            couponFragment = null;
        }

        couponDetailFragment = childFragmentManager.findFragmentByTag(COUPON_DETAIL);
        if(couponDetailFragment != null){
            transaction.remove(couponDetailFragment);
            couponDetailFragment = null;
        }
        transaction.commitNowAllowingStateLoss();
    }
}
