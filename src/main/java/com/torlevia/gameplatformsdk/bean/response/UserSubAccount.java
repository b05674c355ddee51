/*
 * Represents one sub-account under a main account and prepares lists of them from JSON. sort
 * parses an array into accounts, then uses the last-login records read through SPTool to move the
 * last-used sub-account to the front. querySubAccount looks up the full stored record of a chosen
 * sub-account in the last-login user's gamePlayer array.
 */
package com.torlevia.gameplatformsdk.bean.response;

import android.content.Context;
import android.text.TextUtils;

import com.torlevia.gameplatformsdk.utils.SPTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSubAccount implements Serializable {
    /**
     * 子账号id
     */
    private String id;
    /**
     * 所属主账号的userId
     */
    private String mainAccUserId;
    /**
     * 子账号的名字
     */
    private String nickName;
    /**
     * 默认选中
     */
    private boolean isChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainAccUserId() {
        return mainAccUserId;
    }

    public void setMainAccUserId(String mainAccUserId) {
        this.mainAccUserId = mainAccUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public UserSubAccount(String id, String mainAccUserId, String nickName) {
        this.id = id;
        this.mainAccUserId = mainAccUserId;
        this.nickName = nickName;
        // Every new instance starts unselected; create and sort never change that.
        this.isChecked = false;
    }

    @Override
    public String toString() {
        return "UserSubAccount{" +
                "id='" + id + '\'' +
                "userid='" + mainAccUserId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }

    /**
     * 从json数据中解析
     * @param o
     * @return
     */
    public static UserSubAccount create(JSONObject o){
        String id = o.optString("id");
        // The JSON keys are userId and nickname, stored as mainAccUserId and nickName.
        String userId = o.optString("userId");
        String name = o.optString("nickname");


        return new UserSubAccount(id,userId,name);
    }

    /**
     * 子账号需要进行排序
     * 将最后一次登陆的子账号移到最前面
     *
     * @param context
     * @param array
     * @return 排序后的子账号集合
     */
    public static List<UserSubAccount> sort(Context context,JSONArray array){
        //子账号集合
        List<UserSubAccount> userSubAccounts = new ArrayList<>();
        // Elements that are not objects throw JSONException and are skipped, so the list can be
        // shorter than the array.
        for(int i=0;i<array.length();i++){
            try {
                UserSubAccount subAccount = UserSubAccount.create(array.getJSONObject(i));
                userSubAccounts.add(subAccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //获取最后一次登陆的子账号
        JSONObject object = SPTool.getLastLoginSubAccountInfo(context);
        if (object == null) {
            return userSubAccounts;
        }

        String userId = object.optString("userId");
        // The stored sub-account is used only when its userId equals the last-login user's id.
        // Otherwise the array's order is returned unchanged.
        if (!TextUtils.equals(SPTool.getLastLoginUser(context).optString("id"), userId)) {
            return userSubAccounts;
        }

        UserSubAccount defaultAccount = UserSubAccount.create(object);

        // index stays 0 when no id matches, so a stored account missing from the list leaves the
        // order unchanged, the same as one that is already first.
        int index = 0;
        for (int i=0;i<userSubAccounts.size();i++){
            if(TextUtils.equals(userSubAccounts.get(i).getId(),defaultAccount.getId())){
                index = i;
                break;
            }
        }

        if (index == 0) {
            return userSubAccounts;
        } else {
            // Example: ids [a, b, c] with stored b give index 1, and the list becomes [b, a, c].
            // The moved entry is the instance built from the stored record, not the parsed one.
            userSubAccounts.remove(index);
            userSubAccounts.add(0, defaultAccount);
        }

        return userSubAccounts;
    }

    /**
     * 根据子账号查询对应的数据
     * @param context
     * @param userSubAccount
     * @return JsonObject
     */
    public static JSONObject querySubAccount(Context context,UserSubAccount userSubAccount){
        JSONArray jsonArray ;
        try {
            // A missing gamePlayer key throws JSONException, and the method returns null.
            jsonArray = SPTool.getLastLoginUser(context).getJSONArray("gamePlayer");

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                // Returns the first record whose id matches; after the loop, null means none did.
                if(TextUtils.equals(object.optString("id"),userSubAccount.getId())){
                    return object;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
