/*
 * Shows the user's message list and, in the same screen, a detail pane for one message.
 * onViewCreated binds the views, starts in list mode and calls getDataMessageList. That method
 * turns the server's JSON array into MessageListResponse beans and attaches a new adapter and
 * item-click listener. A tap switches to detail mode and calls getMessageDetails, and the back
 * image switches back to list mode. The title text and the visibility of listView, backImg and
 * details together make up the current mode, and all of it is changed only on the UI thread.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserMessageAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.MessageListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 *
 */
public class EmptyFragment extends BaseFragment {

    private ListView listView;
    private ImageView backImg;
    private TextView title;
    /**
     * Detail pane. It stays GONE in list mode and is made VISIBLE only by a successful
     * getMessageDetails call.
     */
    private ScrollView details;
    UserMessageAdapter userMessageAdapter;
    /**
     * Text views inside the detail pane. They are filled from the tapped list item, not parsed
     * from the detail response.
     */
    private  TextView tvTitle,time,content;
    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_message");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = findViewById(ResourceHelper.get().getId("re_djq_list_view"));
        title = findViewById(ResourceHelper.get().getId("title"));
        backImg = findViewById(ResourceHelper.get().getId("pd_back_img"));
        details = findViewById(ResourceHelper.get().getId("details"));


        tvTitle = findViewById(ResourceHelper.get().getId("tvTitle"));
        time = findViewById(ResourceHelper.get().getId("time"));
        content = findViewById(ResourceHelper.get().getId("content"));


        // Starts in list mode. The list view keeps its layout visibility, while the detail pane
        // and back image are hidden.
        title.setText("消息");
        details.setVisibility(View.GONE);
        backImg.setVisibility(View.GONE);


        // Runs each time the view is created, so recreating the fragment always fetches the list
        // again.
        getDataMessageList();


        // Undoes exactly what an item tap changes (title, list visibility, back image), and also
        // hides the detail pane that getMessageDetails may have shown.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("消息");
                listView.setVisibility(View.VISIBLE);
                backImg.setVisibility(View.GONE);
                details.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the loading indicator, then fetches the list. On success the JSON array is parsed on
     * the UI thread, and a new adapter is built from the beans and attached.
     */
    private void getDataMessageList() {
        showLoading();
        ApiFactory.get().getMessageList(new SDKInner.HomeConsumeResult() {
            @Override
            public void result(boolean isSuccess, String data) {
                // Dismissed before the success check, so the indicator closes on both outcomes.
                dismiss();
                if (isSuccess){
                    // The callback may arrive off the UI thread, so parsing and all view changes
                    // are posted to it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray array = new JSONArray(data);
                                final List<MessageListResponse> list = new ArrayList<>();
                                for (int i = 0; i < array.length();i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    MessageListResponse bean = new MessageListResponse();
                                    // isNull is true both for a missing key and for a JSON null.
                                    // In either case the bean field keeps its default value
                                    // instead of causing an exception.
                                    if (!item.isNull("id")){
                                        bean.setId(item.getString("id"));
                                    }
                                    if (!item.isNull("sendUserId")){
                                        bean.setSendUserId(item.getString("sendUserId"));
                                    }
                                    if (!item.isNull("serviceId")){
                                        bean.setServiceId(item.getString("serviceId"));
                                    }
                                    if (!item.isNull("nickname")){
                                        bean.setNickname(item.getString("nickname"));
                                    }
                                    if (!item.isNull("title")){
                                        bean.setTitle(item.getString("title"));
                                    }
                                    if (!item.isNull("content")){
                                        bean.setContent(item.getString("content"));
                                    }
                                    if (!item.isNull("hasRead")){
                                        bean.setHasRead(item.getBoolean("hasRead"));
                                    }
                                    if (!item.isNull("createTime")){
                                        // Read as a long and shown in the detail pane later
                                        // through AppUtils.timeFormatter3.
                                        bean.setCreateTime(item.getLong("createTime"));
                                    }
                                    list.add(bean);
                                }
                                // A fresh adapter and listener are created on every successful
                                // load, replacing the ones from earlier loads.
                                userMessageAdapter = new UserMessageAdapter(getContext(), list);
                                listView.setAdapter(userMessageAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        title.setText("消息详情");
                                        // The read flag is set on the local bean, and
                                        // notifyDataSetChanged redraws the row. Position indexes
                                        // straight into list because the list has no header rows.
                                        list.get(position).setHasRead(true);
                                        userMessageAdapter.notifyDataSetChanged();
                                        listView.setVisibility(View.GONE);
                                        backImg.setVisibility(View.VISIBLE);

                                        // Passes the bean itself, so the detail pane can reuse its
                                        // title, time and content.
                                        getMessageDetails(list.get(position));
                                    }
                                });
                            } catch (JSONException e) {
                                ToastUtl.showToast(activity, "获取消息失败");
                            }
                        }
                    });
                }else {
                    // On failure the list is left as it was, and only a toast is shown.
                    ToastUtl.showToast(getActivity(),"获取消息失败");
                }
            }
        });
    }

        /**
         * Requests the message by id. On success the detail pane is revealed and filled from the
         * passed bean. On failure nothing changes, so the list stays hidden until the back image
         * is tapped.
         */
        public void getMessageDetails(final MessageListResponse response){
        showLoading();
        ApiFactory.get().getMessageDetails(response.getId(), new SDKInner.HomeConsumeResult() {
            @Override
            public void result(boolean isSuccess, String data) {
                dismiss();
                if (isSuccess){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                details.setVisibility(View.VISIBLE);
                                tvTitle.setText(response.getTitle());
                                // For example, the createTime parsed for this bean is formatted by
                                // timeFormatter3 for display.
                                time.setText(AppUtils.timeFormatter3(response.getCreateTime()));
                                content.setText(response.getContent());
                            }catch( Exception e){
                            }
                        }
                    });
                }

            }
        });
    }
}
