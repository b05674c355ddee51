/*
 * Holds one gift pack that a user has received and builds it from a server JSON object through the
 * static create. create reads each key with the lenient opt* getters and hands the values to the
 * constructor by position. A missing key doesn't throw: strings come back empty and the three
 * timestamps come back 0. The pack code is read from the key giftPackSn into the giftBagSn field.
 * gameGiftBagName is never read from JSON; it is copied from name. Every field has a public
 * setter, so an instance stays mutable after creation.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

/**
 * 礼包
 */

public class GameUserGiftPackResponse {

    /**
     * The expected values of status. status is kept as the raw server string and is never compared
     * with these constants inside this class.
     */
    public static final String NOTUSE = "NOTUSE";   // 未领取
    public static final String USED = "USED";       // 领取
    public static final String EXPIRE = "EXPIRE";   // 过期

    private String id;
    private String name;                // 礼包名字
    private String gameId;              // 游戏ID
    private String gameName;            // 游戏名字
    private String gameIcon;            // 游戏图标
    private String type;                // 礼包类型（游戏、CDKEY）
    private String content;             // 礼包内容
    /**
     * Only stored and returned here; no ordering logic in this class reads it.
     */
    private String function;            // 用于排序
    private String remark;
    private String status;              // 礼包状态
    /**
     * create fills this from the JSON key giftPackSn, not giftBagSn.
     */
    private String giftBagSn;           // cdkey 或者 礼包码
    private long beginTime;             // 起始时间
    private long endTime;               // 结束时间
    private long createTime;            // 领取时间
    /**
     * create sets this to the same value as name. The two stay equal until a setter changes only
     * one of them.
     */
    private String gameGiftBagName;     // 游戏礼包名字

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getFunction() {
        return function;
    }

    public void setGameGiftBagName(String gameGiftBagName) {
        this.gameGiftBagName = gameGiftBagName;
    }

    public String getGameGiftBagName() {
        return gameGiftBagName;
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

    public void setGiftBagSn(String giftBagSn) {
        this.giftBagSn = giftBagSn;
    }

    public String getGiftBagSn() {
        return giftBagSn;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The parameter order (beginTime, content, createTime, endTime, ...) is mostly alphabetical
     * and differs from the order in which create reads the keys. Most parameters are Strings, so a
     * mismatched call still compiles; match the argument names, not just their positions.
     */
    public GameUserGiftPackResponse(long beginTime,
                                    String content,
                                    long createTime,
                                    long endTime,
                                    String function,
                                    String gameGiftBagName,
                                    String gameIcon,
                                    String gameId,
                                    String gameName,
                                    String giftBagSn,
                                    String id,
                                    String name,
                                    String remark,
                                    String status,
                                    String type){
        this.beginTime = beginTime;
        this.content =content;
        this.createTime = createTime;
        this.endTime = endTime;
        this.function = function;
        this.gameGiftBagName = gameGiftBagName;
        this.gameIcon = gameIcon;
        this.gameId = gameId;
        this.gameName = gameName;
        this.giftBagSn = giftBagSn;
        this.id = id;
        this.name = name;
        this.remark = remark;
        this.status = status;
        this.type = type;
    }

    /**
     * json must not be null, because the first optString would then throw NullPointerException.
     * Absent keys leave the strings empty and the times 0; no key makes this method throw.
     */
    public static GameUserGiftPackResponse create(JSONObject json){
        String id = json.optString("id");
        String name = json.optString("name");
        String gameId = json.optString("gameId");
        String gameName = json.optString("gameName");
        String gameIcon = json.optString("gameIcon");
        String type = json.optString("type");
        String content = json.optString("content");
        String function = json.optString("function");
        String remark = json.optString("remark");
        String status = json.optString("status");
        // The JSON key and the field name differ. Renaming one side without the other leaves
        // giftBagSn empty after parsing.
        String giftBagSn = json.optString("giftPackSn");
        long beginTime = json.optLong("beginTime");
        long endTime = json.optLong("endTime");
        long createTime = json.optLong("createTime");
        // No gameGiftBagName key is read; the pack name is reused. Example: {"name":"Starter"}
        // makes both getName() and getGameGiftBagName() return "Starter".
        String gameGiftBagName = name;

        return new GameUserGiftPackResponse(beginTime,
                content,
                createTime,
                endTime,
                function,
                gameGiftBagName,
                gameIcon,
                gameId,
                gameName,
                giftBagSn,
                id,
                name,
                remark,
                status,
                type);
    }
}
