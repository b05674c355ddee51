/*
 * Carries the parameters for launching a WeChat mini program during payment: app id, original id,
 * mini program type and page path. The create factory reads them from a server JSON object and
 * passes them to the constructor. The setters let callers change any of them afterwards.
 */
package com.torlevia.gameplatformsdk.bean;

import org.json.JSONObject;

/**
 * 支付唤醒小程序参数
 */
public class WxPayMiniParam {
    private String appId;
    private String originalId;
    private int miniProgramType;
    private String pathUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }


    public WxPayMiniParam(String appId, String originalId, int miniProgramType, String pathUrl) {
        this.appId = appId;
        this.originalId = originalId;
        this.miniProgramType = miniProgramType;
        this.pathUrl = pathUrl;
    }

    /**
     * The JSON keys differ from the field names: wx_app_id fills appId, gh_ori_id fills originalId
     * and path_url fills pathUrl. A missing key gives an empty string, or 0 for miniProgramType,
     * and a null object throws before anything is built.
     */
    public static WxPayMiniParam create(JSONObject object){
        String wx_app_id = object.optString("wx_app_id");
        String gh_ori_id = object.optString("gh_ori_id");
        int miniProgramType = object.optInt("miniProgramType");
        String path_url = object.optString("path_url");
        return new WxPayMiniParam(wx_app_id, gh_ori_id, miniProgramType, path_url);
    }
}
