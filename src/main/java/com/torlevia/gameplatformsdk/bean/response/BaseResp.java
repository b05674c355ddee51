/*
 * Wraps the common server reply of status code, message and data payload. create parses the raw
 * reply text and keeps data as a string. getJSONObject or getJSONArray then reparse that string on
 * demand into the shape the caller expects.
 */
package com.torlevia.gameplatformsdk.bean.response;

import com.torlevia.gameplatformsdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResp {
    private int code;//服务端进行校验结果，是否是合法请求
    private String msg;//服务端对请求的相关信息
    private String data;//负载数据

    private JSONObject objData; //返回JSONObject类型data数据
    private JSONArray arrData; //返回JSONArray类型data数据

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    /**
     * Reparses data on every call and overwrites objData. Text that is not a JSON object, such as
     * an array, gives null rather than an exception; getJSONArray handles the opposite case the
     * same way.
     */
    public JSONObject getJSONObject() {
        try {
            objData = new JSONObject(data);
        } catch (JSONException e) {
            objData = null;
        }
        return objData;
    }

    public JSONArray getJSONArray() {
        try {
            arrData = new JSONArray(data);
        } catch (JSONException e) {
            arrData = null;
        }
        return arrData;
    }


    public void setData(String data) {
        this.data = data;
    }

    public BaseResp(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * The JSON status key becomes code. optString turns an object or array under data into its
     * JSON text, so the getters can rebuild it later. Unparseable reply text gives code -1 with
     * data empty, which the getters turn into null.
     */
    public static BaseResp create(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("status");
            String msg = jsonObject.optString("msg");
            String dataObject = jsonObject.optString("data");
            return new BaseResp(status, msg, dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("服务端返回数据:" + e.toString());
            return new BaseResp(-1, "数据错误", "");
        }

    }

    @Override
    public String toString() {
        return "BaseResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
