package com.torlevia.gameplatformsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.SubAccountItemAdapter;
import com.torlevia.gameplatformsdk.bean.response.UserSubAccount;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSubAccountActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the add-sub-account result.
     */
    private static final int ADD_CODE = 10000;
    /**
     * Bundle key for the user JSON string passed to LoggingInActivity; it is the same literal as
     * the extra set in openSelectSubAccActivity.
     */
    private static final String START = "start";

    private JSONObject currentUserInfo;
    private TextView accTv, switchTv, addSubTv;
    private ListView subAccListView;
    private SubAccountItemAdapter adapter;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_select_sub_acc");
    }

    @Override
    public void TODO(View view, Bundle state) {
        // Read once; if it is null, initViewData leaves the account text and the list empty.
        currentUserInfo = SPTool.getLastLoginUser(this);
        accTv = view.findViewById(ResourceHelper.get().getId("sub_acc_tv"));
        switchTv = view.findViewById(ResourceHelper.get().getId("sub_sw_acc_tv"));
        addSubTv = view.findViewById(ResourceHelper.get().getId("sub_add_tv"));
        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchAccount();
            }
        });

        addSubTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSubAccount();
            }
        });
        initListView();
        initViewData();
    }

    private void initListView() {
        subAccListView = mLayout.findViewById(ResourceHelper.get().getId("sub_list"));
        adapter = new SubAccountItemAdapter(this);
        subAccListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subAccListView.setAdapter(adapter);
        subAccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserSubAccount account = (UserSubAccount) adapterView.getItemAtPosition(i);
                // Turns the list entry into the stored JSON user record, which LoggingInActivity
                // receives as a string.
                JSONObject userInfo = UserSubAccount.querySubAccount(context, account);
                openLoadingActivity(userInfo);
                // SDKLoginActivity is closed through its static method so it does not stay beneath
                // the logging-in screen.
                closeLoginActivity();
                finish();
            }
        });
    }

    private void initViewData() {
        if (currentUserInfo == null) {
            return;
        }

        // optString yields an empty string when the record has no "id" field.
        String uId = currentUserInfo.optString("id");
        accTv.setText(uId);

        JSONArray subAccounts = SPTool.allSubAccounts(context);
        if (subAccounts == null || subAccounts.length() == 0) {
            return;
        }
        // The stored order is replaced by the order that UserSubAccount.sort returns.
        adapter.replaceData(UserSubAccount.sort(context, subAccounts));
    }

    private void switchAccount() {
        // The quick-login flag is cleared before the login screen opens, and this screen finishes
        // so the player is not returned to it.
        SPTool.setQuickLoginStatus(context, false);
        startActivity(SDKLoginActivity.class);
        finish();
    }

    public static void openSelectSubAccActivity(Context context, String start) {
        Intent intent = new Intent();
        // The application context is used only to build the Intent's component; the caller's
        // context still starts it.
        intent.setClass(context.getApplicationContext(), SelectSubAccountActivity.class);
        intent.putExtra("start", start);
        context.startActivity(intent);
    }

    private void addSubAccount() {
        startActivityForResult(AddSubAccountActivity.class, ADD_CODE);
    }

    private void openLoadingActivity(JSONObject userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(START, userInfo.toString());
        startActivity(LoggingInActivity.class, bundle);
    }

    private void closeLoginActivity() {
        SDKLoginActivity.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 with non-null data is handled; any other return leaves the list and
        // storage unchanged.
        if (requestCode == ADD_CODE && resultCode == 0 && data != null) {
            String result = data.getStringExtra("result");
            try {
                // If the JSONObject constructor throws, neither the list update nor the SPTool
                // save runs, so no half-added entry remains.
                JSONObject json = new JSONObject(result);
                UserSubAccount item = UserSubAccount.create(json);
                // The entry is shown in the adapter first and then persisted with the same JSON.
                adapter.addData(item);
                SPTool.addSubAccount(context, json);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the player on this screen until they pick, add or
            // switch an account.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
