/*
 * Holds the outcome of a real-name check: whether the user is verified, whether they are an adult,
 * and an error message. It has plain getters and setters, plus a static create factory that takes
 * a JSON object and returns a new instance.
 */
package com.torlevia.gameplatformsdk.bean;

import org.json.JSONObject;

/**
 * 是否实名认证对象
 */
public class RealNameInfo {
    private boolean realName;//是否实名
    private boolean adult;//是否成年
    private String errorMsg;

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public static RealNameInfo create(JSONObject object){
        RealNameInfo realNameInfo = new RealNameInfo();

        return realNameInfo;
    }


}
