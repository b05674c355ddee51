/*
 * Login screen with three tabs (phone, account and quick register), each backed by a fragment in
 * the zq_fg_controller container. It also has a quick-auth entry that opens AppAuthLoginActivity.
 * setTableSelection resets the tab styles, hides every fragment already created, then adds the
 * chosen fragment on first use or shows it, all in one transaction. Fragments are created when
 * first needed and kept afterwards, and found again by their tags when a saved state restores them.
 * A static reference lets close() finish the current instance from elsewhere until it is
 * destroyed, and a back press reports "cancel" to the SDK's login listener as a failure.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.fragment.AccountLoginFragment;
import com.torlevia.gameplatformsdk.ui.fragment.AccountQuickRegisterFragment;
import com.torlevia.gameplatformsdk.ui.fragment.PhoneLoginFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class SDKLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneTv, accTv, registerTv;
    private LinearLayout quickAuthLay;
    private Fragment phoneLoginFragment;
    private Fragment accLoginFragment;
    private Fragment registerFragment;
    private static SDKLoginActivity sdkLoginActivity;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_sdk_login");
    }

    @Override
    public void TODO(View view, Bundle savedInstanceState) {
        sdkLoginActivity = this;
        phoneTv = view.findViewById(ResourceHelper.get().getId("zq_phone_tv"));
        accTv = view.findViewById(ResourceHelper.get().getId("zq_acc_tv"));
        registerTv = view.findViewById(ResourceHelper.get().getId("zq_register_tv"));
        quickAuthLay = view.findViewById(ResourceHelper.get().getId("zq_sdk_quick_lay"));
        phoneTv.setOnClickListener(this);
        accTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        quickAuthLay.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        phoneLoginFragment = fm.findFragmentByTag("phone");
        accLoginFragment = fm.findFragmentByTag("account");
        registerFragment = fm.findFragmentByTag("register");
        // The phone tab is selected when the screen opens.
        setTableSelection(0);
    }

    /**
     * Index 0 is phone, 1 is account and 2 is register. Any other value hides all fragments and
     * selects no tab, but still commits.
     */
    private void setTableSelection(int index) {
        cleanSelection();//首先清除之前所有状态
        FragmentManager fm = getSupportFragmentManager();
        //开启一个Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // Everything is hidden first, so only the chosen fragment is visible once the transaction
        // commits.
        hideFragments(transaction);//将所有的Fragment隐藏
        switch (index) {
            case 0:
                addSelection(phoneTv);
                // The first visit adds the fragment. Later visits only show it, so the fragment
                // and its input are kept between tab switches.
                if (phoneLoginFragment == null) {
                    phoneLoginFragment = new PhoneLoginFragment();
                    transaction.add(ResourceHelper.get().getId("zq_fg_controller"), phoneLoginFragment, "phone");
                } else {
                    transaction.show(phoneLoginFragment);
                }
                break;
            case 1:
                addSelection(accTv);
                if (accLoginFragment == null) {
                    accLoginFragment = new AccountLoginFragment();
                    transaction.add(ResourceHelper.get().getId("zq_fg_controller"), accLoginFragment, "account");
                } else {
                    transaction.show(accLoginFragment);
                }
                break;
            case 2:
                addSelection(registerTv);
                if (registerFragment == null) {
                    registerFragment = new AccountQuickRegisterFragment();
                    transaction.add(ResourceHelper.get().getId("zq_fg_controller"), registerFragment, "register");
                } else {
                    transaction.show(registerFragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * Clears the selected state and sets the same grey color resource on all three tabs before one
     * is highlighted again.
     */
    private void cleanSelection() {
        phoneTv.setSelected(false);
        accTv.setSelected(false);
        registerTv.setSelected(false);
        phoneTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        accTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        registerTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
    }

    /**
     * Marks one tab as selected and gives it the darker color resource. onClick checks this
     * selected flag to skip taps on the current tab.
     */
    private void addSelection(TextView tab) {
        tab.setSelected(true);
        tab.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_333333")));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (phoneLoginFragment != null) {
            transaction.hide(phoneLoginFragment);
        }
        if (accLoginFragment != null) {
            transaction.hide(accLoginFragment);
        }
        if (registerFragment != null) {
            transaction.hide(registerFragment);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == phoneTv) {
            // Tapping the tab that is already selected does nothing, which avoids a redundant
            // fragment transaction.
            if (v.isSelected()) return;
            setTableSelection(0);
        } else if (v == accTv) {
            if (v.isSelected()) return;
            setTableSelection(1);
        } else if (v == registerTv) {
            if (v.isSelected()) return;
            setTableSelection(2);
        } else if (v == quickAuthLay) {
            openAuthActivity();
        }
    }

    private void openAuthActivity() {
        Intent intent = new Intent();
        // Uses the application context to start the auth screen. This activity stays open
        // underneath it.
        intent.setClass(getApplicationContext(), AppAuthLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing when no instance is registered or it has already been closed. Clearing the
     * field lets a later call return at once.
     */
    public static void close() {
        if (sdkLoginActivity != null) {
            sdkLoginActivity.finish();
            sdkLoginActivity = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sdkLoginActivity == this) {
            sdkLoginActivity = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("onNewIntent...");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.d("onBackPressed");
        // After super finishes the activity, the literal "cancel" is reported as the failure
        // reason.
        ZQPlatformSDK.get().getLoginListener().OnLoginFail("cancel");
    }
}
