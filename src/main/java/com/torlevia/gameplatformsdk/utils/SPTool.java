/*
 * Persists SDK login state in one private SharedPreferences file. It holds a quick-login flag,
 * generic string and boolean values, a JSON array of all saved users keyed by their "id", the last
 * logged-in user, the last sub-account, and ad data stored under a key suffixed with a title.
 * Users and sub-accounts are kept as JSON strings, so each update reads the stored string, parses
 * it, edits it and writes the whole string back with apply(), which commits asynchronously.
 * addSubAccount ties these together: it edits the "gamePlayer" array inside the last login user,
 * then rewrites both the current-user entry and that user's entry in the saved array, so
 * saveCurrentLoginUser must have run first.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPTool {

    /**
     * Every method opens this same file in private mode, so all keys share one namespace,
     * including keys passed to putString and putBoolean.
     */
    private static final String FILE = "zq_sdk";// 文件名
    private static final String USER_TAG = "user";// 保存所有用户的tag
    private static final String CURR_USER_TAG = "curr_user";// 最后登录的用户
    private static final String CURR_USER_SUB_TAG = "curr_user_sub";// 最后登录的子用户
    private static final String LOGIN_TAG="login_status";
    /**
     * Used as a prefix; the real key is this text plus the title passed to GetShowAdData or
     * SetShowAdData.
     */
    private static final String CURR_SHOW_AD_DATA="show_ad_data";//展示广告的数据

    //获取快速登录状态
    public static boolean quickLoginStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(LOGIN_TAG, false);
    }


    //设置快速登录状态
    public static void setQuickLoginStatus(Context context, boolean isLogin) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LOGIN_TAG, isLogin);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when the key was never written.
        return preferences.getString(key, "");
    }


    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }


    // 添加用户登录信息到saveUserInfo
    public static void addUserToUserArray(Context context, JSONObject user) {
        // Upserts by the "id" field: an entry with the same id is replaced at its position,
        // otherwise the user is appended. For example, saved ids [a, b] with a new user b give [a,
        // b'], while a new user c gives [a, b, c]. A user without "id" matches any entry that also
        // lacks one, since optString yields an empty string for both.
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        JSONArray array = allUser(context);
        if(array == null){
            array = new JSONArray();
        }

        // With nothing saved yet, or stored text that failed to parse, the list starts over with
        // just this user.
        if (array.length() == 0) {
            array.put(user);// 若sp保存的登录user为空，数组put当前登录的user
        } else {
            boolean isContain = false;// true：数组中已有该用户
            for (int i = 0, len = array.length(); i < len; i++) {
                // 遍历sp里面存储的user数组,id相同则替换值，否则添加进数组；
                try {
                    // An entry that is not a JSON object throws here; the catch skips it and the
                    // scan continues instead of aborting the save.
                    if (TextUtils.equals(array.getJSONObject(i).optString("id"), user.optString("id"))) {
                        array.put(i, user);
                        isContain = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!isContain) {
                array.put(user);
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_TAG, array.toString());
        editor.apply();
        LogUtil.d("save user success");
    }

    //保持当前最后一次成功验证的user
    public static void saveCurrentLoginUser(Context context, JSONObject user) {

        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Overwrites the previous current user; the saved user array is not touched.
        editor.putString(CURR_USER_TAG, user.toString());
        editor.apply();
    }

    // 获得最后一次登录成功的user

    public static JSONObject getLastLoginUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // A null default tells a missing entry apart; stored text that fails to parse also ends as
        // a null return.
        String user = preferences.getString(CURR_USER_TAG, null);
        if (user == null) {
            return null;
        }
        JSONObject object = null;

        try {
            object = new JSONObject(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    //获取展示广告内容

    public static String GetShowAdData(Context context,String title) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // Returns null when nothing was saved for this title.
        String adData = preferences.getString(CURR_SHOW_AD_DATA+title, null);
        if (adData == null) {
            return null;
        }
        return adData;
    }
    //保存展示广告的内容

    public static void SetShowAdData(Context context, String title,String adData) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CURR_SHOW_AD_DATA+title, adData);
        editor.apply();
    }


    /**
     * Rebuilds the array without every entry whose id equals userid, so duplicate ids are all
     * removed. Entries that cannot be read as objects are dropped as well. The current-user entry
     * is left unchanged.
     */
    public static void removeUserWithUserId(Context context, String userid) {
        JSONArray jsonArray = allUser(context);
        // With no saved list there is nothing to filter, and nothing is written.
        if (jsonArray == null || jsonArray.length() ==0)
            return;
        JSONArray temp = new JSONArray();
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (!TextUtils.equals(userid, jsonObject.optString("id"))) {
                    temp.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_TAG, temp.toString());
        editor.apply();

    }

    // 保持当前登录成功子账号信息
    public static void saveCurrentLoginSubAccountInfo(Context context, JSONObject object) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Replaces any previously saved sub-account.
        editor.putString(CURR_USER_SUB_TAG, object.toString());
        editor.apply();
    }


    // 获取当前登录的子账号信息
    public static JSONObject getLastLoginSubAccountInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // Missing gives null, and unparseable text also gives null after the exception is printed.
        String currUserSub = preferences.getString(CURR_USER_SUB_TAG, null);

        if (currUserSub == null) {
            return null;
        }

        JSONObject object = null;
        try {
            object = new JSONObject(currUserSub);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    // 清除之前子账号信息
    public static void clearLastLoginSubAccount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // The editor is applied only when the key exists, so nothing is written otherwise.
        if (preferences.contains(CURR_USER_SUB_TAG)) {
            editor.remove(CURR_USER_SUB_TAG);
            editor.apply();
        }
    }


    // 获取保存的所有用户

    public static JSONArray allUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String userInfo = preferences.getString(USER_TAG, null);

        // A missing or empty string and unparseable text all map to null, so callers must handle
        // null rather than an empty array.
        if (TextUtils.isEmpty(userInfo)) {
            return null;
        }
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(userInfo);
        } catch (JSONException e) {
            return null;
        }

        return jsonArray;
    }


    public static void addSubAccount(Context context,JSONObject subObject){
        // Works only on the current-user entry; without one the sub-account is not stored
        // anywhere.
        JSONObject lastLoginUser =  getLastLoginUser(context);
        if(lastLoginUser == null)
            return;
        try {
            // If the user has no "gamePlayer" array, getJSONArray throws and the outer catch ends
            // the method without saving.
            JSONArray gamePlayer = lastLoginUser.getJSONArray("gamePlayer");
            if(gamePlayer == null)
                return;
            boolean isContain = false;// true：数组中已有该子账号
            // Same upsert by "id" as addUserToUserArray: a matching sub-account is replaced in
            // place, otherwise it is appended.
            if (gamePlayer.length() != 0) {
                for (int i = 0, len = gamePlayer.length(); i < len; i++) {
                    try {
                        if (TextUtils.equals(gamePlayer.getJSONObject(i).optString("id"), subObject.optString("id"))) {
                            gamePlayer.put(i, subObject);
                            isContain = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!isContain) {
                    gamePlayer.put(subObject);
                }
            } else {
                gamePlayer.put(subObject);
            }
            // Both writes are needed because the current-user entry and the saved user array each
            // hold their own copy of the user JSON; the second call replaces the array entry with
            // the same id.
            saveCurrentLoginUser(context,lastLoginUser);
            addUserToUserArray(context,lastLoginUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 返回所有子账号信息
    public static JSONArray allSubAccounts(Context context) {
        // Sub-accounts are read from the current-user entry, not the saved array. The result is
        // null when there is no such user or it has no "gamePlayer" array.
        JSONObject lastLoginUser = getLastLoginUser(context);
        if (lastLoginUser == null)
            return null;
        JSONArray gamePlayer = null;
        try {
            gamePlayer = lastLoginUser.getJSONArray("gamePlayer");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gamePlayer;

    }


}
