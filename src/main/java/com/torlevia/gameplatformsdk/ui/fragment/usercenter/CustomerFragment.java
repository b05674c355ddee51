/*
 * Opens the customer-service page in WebViewActivity. A tap on open_btn and every change to
 * visible both request the config info. The code reads the CUSTOMER_SERVICE string from the
 * returned JSON object and launches WebViewActivity with that URL and the value 1. If the response
 * is not a JSON object or lacks that key, the JSONException is caught and nothing opens.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFragment extends BaseFragment {

    private Button btn;
    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_customer");
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        btn=findViewById(ResourceHelper.get().getId("open_btn"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiFactory.get().ConfigInfo(new SDKInner.PayConsumeResult() {
                    @Override
                    public void result(boolean success, String data) {
                        try {
                            JSONObject jsonObject=new JSONObject(data);
                            // getString throws JSONException when the key is absent, which lands
                            // in the catch below.
                            String url=jsonObject.getString("CUSTOMER_SERVICE");
                            WebViewActivity.openWebViewActivity(activity,url,1);

                        } catch (JSONException e) {
                            return;
                        }
                    }
                });


            }
        });

    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // A request is made only when the fragment becomes visible, not when it is hidden, so each
        // time the screen is shown the page is opened again.
        if(visible){
            ApiFactory.get().ConfigInfo(new SDKInner.PayConsumeResult() {
                @Override
                public void result(boolean success, String data) {
                    try {
                        // The parse runs on the callback's data regardless of the success flag;
                        // anything that is not a JSON object ends in the catch.
                        JSONObject jsonObject=new JSONObject(data);
                        String url=jsonObject.getString("CUSTOMER_SERVICE");
                        WebViewActivity.openWebViewActivity(activity,url,1);

                    } catch (JSONException e) {
                        return;
                    }
                }
            });
        }
    }
}
