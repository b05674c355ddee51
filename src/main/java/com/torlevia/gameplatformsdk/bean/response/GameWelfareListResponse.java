/*
 * Holds one entry of a game's welfare list, parsed from a JSON object by create and read back
 * through getters. create reads text keys with optString and flags with optBoolean, so a missing
 * text key becomes an empty string and a missing flag becomes false. All values then go to the
 * constructor, the send type to its setter. No value is checked here; callers get whatever the
 * JSON held.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class GameWelfareListResponse {
    private String gameIcon;
    private String gameId;
    private String gameName;
    private String id;
    private String name;
    private String welfareContent;
    private boolean canJoin;//是否可以参加
    private boolean rebateType;//是否返利模式
    private String sendType;//发送类型
    private boolean autoSend;//自动发放

    public boolean isAutoSend() {
        return autoSend;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public boolean isRebateType() {
        return rebateType;
    }

    public void setRebateType(boolean rebateType) {
        this.rebateType = rebateType;
    }

    public boolean isCanJoin() {
        return canJoin;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWelfareContent(String welfareContent) {
        this.welfareContent = welfareContent;
    }

    public String getWelfareContent() {
        return welfareContent;
    }

    /**
     * Takes the flags in the order canJoin, rebateType, autoSend. All three are plain booleans, so
     * false stands both for an absent value and a real false.
     */
    public GameWelfareListResponse(String gameIcon,String gameId,String gameName,String id,String name,String welfareContent,boolean canJoin,boolean rebateType,boolean autoSend) {
        this.gameIcon = gameIcon;
        this.gameId = gameId;
        this.gameName = gameName;
        this.id = id;
        this.name = name;
        this.welfareContent = welfareContent;
        this.canJoin = canJoin;
        this.rebateType = rebateType;
        this.autoSend = autoSend;
    }

    public static GameWelfareListResponse create(JSONObject o) {
        // Each text key is read with optString, so absent keys give empty strings rather than
        // null, and a missing field does not make create throw.
        String gameIcon = o.optString("gameIcon");
        String gameId = o.optString("gameId");
        String gameName = o.optString("gameName");
        String id = o.optString("id");
        String name = o.optString("name");
        String welfareContent = o.optString("welfareContent");
        // optBoolean accepts a JSON true or false and also the strings "true" or "false" in any
        // case. Anything else, or an absent key, gives false.
        boolean canJoin = o.optBoolean("canJoin");
        boolean rebateType = o.optBoolean("rebateType");
        String sendType = o.optString("sendType");
        boolean autoSend = o.optBoolean("autoSend");
        GameWelfareListResponse response = new GameWelfareListResponse(gameIcon,gameId,gameName,id,name,welfareContent,canJoin,rebateType,autoSend);
        response.setSendType(sendType);
        return response;
    }

}
