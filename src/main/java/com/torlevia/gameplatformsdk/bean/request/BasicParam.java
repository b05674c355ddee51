/*
 * Builds the JSON body sent with SDK requests. parseBasicParam gathers device, app, channel and
 * network details and adds a fresh random rid. buildRequestParam then replaces that rid and embeds
 * a serialized copy of the object under data. installId supplies an id that is generated once and
 * then reused.
 */
package com.torlevia.gameplatformsdk.bean.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torlevia.gameplatformsdk.comm.SConst;
import com.torlevia.gameplatformsdk.utils.AppChannelUtils;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DeviceIdUtil;
import com.torlevia.gameplatformsdk.utils.DeviceUtil;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicParam {

    /**
     * 获取到基础数据对象
     */
    public static JSONObject parseBasicParam(Context context) {
        JSONObject jsonObject = new JSONObject();
        // If a put throws JSONException, the keys added before it stay, and the partly filled
        // object is still returned.
        try {
            jsonObject.put("androidId", DeviceUtil.getAndroidId(context));
            jsonObject.put("apiLv", Build.VERSION.SDK_INT);
            jsonObject.put("apiVersion", 2);
            jsonObject.put("sdk_version", SConst.SDK_VER);
            jsonObject.put("appName", "");
            jsonObject.put("brand", Build.MANUFACTURER);
            jsonObject.put("deviceCheckToken", "");
            jsonObject.put("deviceId", DeviceIdUtil.getDeviceId(context));
            jsonObject.put("emulator", DeviceUtil.isInEmulator());
            jsonObject.put("idfa", "");
            jsonObject.put("imei", "");
            jsonObject.put("imei2", "");
            jsonObject.put("imei3", "");
            jsonObject.put("info", "");
            jsonObject.put("installId", installId(context));
            jsonObject.put("mac", DeviceUtil.getMacAddress(context));
            jsonObject.put("meid", "");
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("mobileOneKeyToken", "");
            jsonObject.put("networkType", DeviceUtil.getNetworkState(context));
            jsonObject.put("oaid", "");
            jsonObject.put("pkg", context.getPackageName());
            jsonObject.put("pkgDate", "");
            jsonObject.put("pkgSign", "");
            jsonObject.put("platform", "ANDROID");
            jsonObject.put("version", AppUtils.versionName(context));
            jsonObject.put("channel", AppChannelUtils.getChannel(context));
            jsonObject.put("rid", UUID.randomUUID().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 组装请求数据对象
     */
    public static JSONObject buildRequestParam(JSONObject jsonObject) {
        // Changes and returns the very object passed in. The new rid replaces any earlier one, and
        // data then gets the object's text as it stands at that moment. So the embedded copy holds
        // the new rid but no data key: {"a":1} becomes
        // {"a":1,"rid":X,"data":"{\"a\":1,\"rid\":\"X\"}"}.
        try {
            jsonObject.put("rid", UUID.randomUUID().toString());
            jsonObject.put("data", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Returns the value SPTool holds under "installId". When that is null or empty, a random UUID
     * is created and written back under the same key, so later calls can return the same id.
     */
    public static String installId(Context context) {
        String uuid = SPTool.getString(context, "installId");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPTool.putString(context, "installId", uuid);
        }
        return uuid;
    }
}
