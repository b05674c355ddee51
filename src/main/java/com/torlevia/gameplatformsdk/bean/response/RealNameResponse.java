/*
 * Holds a user's real-name verification result, built from one JSON object by create and read back
 * through getters. Missing text keys become empty strings and missing flags become false, so an
 * absent hasAuthed reads as not verified.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class RealNameResponse {
    private boolean adult;//是否是成年人
    private boolean authed;//是否已经认证
    private String gmRule;
    private String idCard;//身份证号
    private String name;//名称
    private String warn;

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean getAdult() {
        return adult;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public boolean getAuthed() {
        return authed;
    }

    public void setGmRule(String gmRule) {
        this.gmRule = gmRule;
    }

    public String getGmRule() {
        return gmRule;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWarn(String warn) {
        this.warn = warn;
    }

    public String getWarn() {
        return warn;
    }

    /**
     * Argument order is adult, authed, gmRule, idCard, name, warn; the four Strings can be swapped
     * without a compile error.
     */
    public RealNameResponse(boolean adult,boolean authed,String gmRule,String idCard,String name,String warn) {
        this.adult = adult;
        this.authed = authed;
        this.gmRule = gmRule;
        this.idCard = idCard;
        this.name = name;
        this.warn = warn;
    }

    public static RealNameResponse create(JSONObject o) {
        // The JSON keys are hasAdult and hasAuthed, while the fields and getters are adult and
        // authed. Renaming either side breaks the mapping.
        boolean adult = o.optBoolean("hasAdult");//是否是成年人
        boolean authed = o.optBoolean("hasAuthed");//是否已经认证
        String gmRule = o.optString("gmRule");
        String idCard = o.optString("idCard");//身份证号
        String name = o.optString("name");//名称
        String warn = o.optString("warn");
        return  new RealNameResponse(adult,authed,gmRule,idCard,name,warn);
    }

}
