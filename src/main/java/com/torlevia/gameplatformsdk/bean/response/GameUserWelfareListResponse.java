/*
 * Holds one welfare entry a user has joined, with its game and review state, built from a JSON
 * object by create. create reads every text key with optString, so an absent key becomes an empty
 * string. It then passes all values to the all-field constructor. After that, the setters and
 * getters only read or replace single fields.
 */
package com.torlevia.gameplatformsdk.bean.response;

import com.torlevia.gameplatformsdk.bean.enums.AuditStatus;

import org.json.JSONObject;

public class GameUserWelfareListResponse {
    private AuditStatus auditStatus;//审核状态
    private String gameIcon;
    private String gameId;
    private String gameName;
    private String id;
    private String welfareName;
    private String welfareSn;
    /**
     * Text form of the review state, read from its own JSON key rather than derived from
     * auditStatus.
     */
    private String auditStatusText;

    public String getAuditStatusText() {
        return auditStatusText;
    }

    public void setAuditStatusText(String auditStatusText) {
        this.auditStatusText = auditStatusText;
    }

    public void setAuditStatus(AuditStatus auditStatus) {
        this.auditStatus = auditStatus;
    }

    public AuditStatus getAuditStatus() {
        return auditStatus;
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

    /**
     * Reads and writes welfareName; there is no separate name field.
     */
    public void setName(String welfareName) {
        this.welfareName = welfareName;
    }

    public String getName() {
        return welfareName;
    }

    public void setWelfareSn(String welfareSn) {
        this.welfareSn = welfareSn;
    }

    public String getWelfareSn() {
        return welfareSn;
    }

    /**
     * The argument order differs from the order in which create reads the keys. Swapping two
     * String arguments still compiles but stores values in the wrong fields.
     */
    public GameUserWelfareListResponse(AuditStatus auditStatus,String gameIcon,String gameId,String gameName,String id,String welfareName,String welfareSn,String auditStatusText) {
        this.auditStatus = auditStatus;
        this.gameIcon = gameIcon;
        this.gameId = gameId;
        this.gameName = gameName;
        this.id = id;
        this.welfareName = welfareName;
        this.welfareSn = welfareSn;
        this.auditStatusText = auditStatusText;
    }

    public static GameUserWelfareListResponse create(JSONObject o) {
        String id = o.optString("id");
        String welfareName = o.optString("welfareName");
        String gameId = o.optString("gameId");
        String gameName = o.optString("gameName");
        String gameIcon = o.optString("gameIcon");
        String welfareSn = o.optString("welfareSn");
        // Enum.valueOf needs an exact constant name. A missing key (empty string) or an unknown
        // value throws IllegalArgumentException, and create returns nothing.
        AuditStatus auditStatus = AuditStatus.valueOf(o.optString("auditStatus"));
        String auditStatusText = o.optString("auditStatusText");
        return  new GameUserWelfareListResponse(auditStatus,gameIcon,gameId,gameName,id,welfareName,welfareSn,auditStatusText);
    }

}
