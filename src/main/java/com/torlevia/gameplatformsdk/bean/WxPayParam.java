/*
 * Carries the parameters of a WeChat app payment (the fields of WeChat's PayReq). The create
 * factory reads them from the responseBody JSON object of a WX_PAY answer.
 */
package com.torlevia.gameplatformsdk.bean;

import org.json.JSONObject;

/**
 * 微信app支付参数
 */
public class WxPayParam {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public WxPayParam(String appId, String partnerId, String prepayId, String packageValue,
                      String nonceStr, String timestamp, String sign) {
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    /**
     * The JSON keys are wx_app_id, partner_id, prepay_id, package_value, nonce_str, timestamp and
     * sign. A missing key gives an empty string, and a null object throws before anything is built.
     */
    public static WxPayParam create(JSONObject object) {
        String wx_app_id = object.optString("wx_app_id");
        String partner_id = object.optString("partner_id");
        String prepay_id = object.optString("prepay_id");
        String package_value = object.optString("package_value");
        String nonce_str = object.optString("nonce_str");
        String timestamp = object.optString("timestamp");
        String sign = object.optString("sign");
        return new WxPayParam(wx_app_id, partner_id, prepay_id, package_value, nonce_str, timestamp, sign);
    }
}
