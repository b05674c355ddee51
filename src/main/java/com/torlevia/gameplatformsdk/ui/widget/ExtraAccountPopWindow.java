/*
 * Shows a drop-down list of extra account names under an anchor view and reports the tapped name
 * back. One shared instance is kept; callers set the data, width and item callback, then call
 * showAccPopWindow. That method builds a fresh adapter, list and PopupWindow on every call and
 * shows them. showPopWindow and dismiss act on the last popup built.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torlevia.gameplatformsdk.adapter.ExtraAccAdapter;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;

/**
 * Explain：额外账号popWindow
 */

public class ExtraAccountPopWindow {

    private Context context;
    private ListView listView;
    private int popWindowWidth;
    private PopupWindow popup;
    public PopupWindow getPopup(){
        return popup;
    }

    public void setPopWindowWidth(int popWindowWidth) {
        this.popWindowWidth = popWindowWidth;
    }

    private ArrayList<String> data;

    private ExtraAccAdapter listAdapter;

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    /**
     * item 点击实例
     */
    private PopWindowItemClicked itemClicked;

    private static ExtraAccountPopWindow extraAccountPopWindow;


    public void setItemClicked(PopWindowItemClicked itemClicked) {
        this.itemClicked = itemClicked;
    }

    private ExtraAccountPopWindow(Context context){
        this.context=context;
    }

    /**
     * Later calls return the same instance with the caller's context in place of the one before,
     * so a closed screen is not kept for the list of the next.
     */
    public static ExtraAccountPopWindow getInstance(Context context){
        if(extraAccountPopWindow ==null){
            extraAccountPopWindow =new ExtraAccountPopWindow(context);
        }
        extraAccountPopWindow.context = context;
        return extraAccountPopWindow;
    }

    /**
     * Applies only to the current adapter, so calling this before the first show does nothing.
     * Each showAccPopWindow replaces the adapter, so the listener must be set again after every
     * show.
     */
    public void setListener(ExtraAccAdapter.DeleteAllListener listener){
        if(listAdapter !=null){
            listAdapter.setListener(listener);
        }

    }

    /**
     * 显示账号选择列表
     * */
    public void showAccPopWindow(View anchor, int x, int y){
        listAdapter=new ExtraAccAdapter(context,data);
        View view= LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_extra_acc_pop"),null);
        listView=view.findViewById(ResourceHelper.get().getId("pop_list"));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the callback receives the name at the clicked
                // position in the adapter's data.
                popup.dismiss();
                itemClicked.itemClicked(listAdapter.getData().get(position));
            }
        });

        popup = new PopupWindow();
        //设置可获取焦点
        popup.setFocusable(true);
        //设置touch状态
        popup.setTouchable(true);
        //设置点击popu外可消失
        popup.setOutsideTouchable(true);
        // A transparent background drawable is set alongside outside-touchable, which older
        // platform versions need before a tap outside closes the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // Width comes from setPopWindowWidth and stays 0 if that was never called.
        popup.setWidth(popWindowWidth);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(view);
        showPopWindow(anchor,x,y);
    }


    public void showPopWindow(View anchor, int x, int y){
        if(popup !=null){
            popup.showAsDropDown(anchor,x,y);
        }
    }

    public void dismiss(){
        if(popup !=null&&popup.isShowing()){
            popup.dismiss();
        }
    }


    /**
     * 选择账号接口
     * **/
    public interface PopWindowItemClicked{
    void itemClicked(String account);
    }


}
