/*
 * Represents one game gift pack returned by the server: its game, validity times as long values,
 * claim state, category and claim condition. create reads a JSON object, maps the category text
 * onto the nested Type enum and passes everything to the all-fields constructor. The class
 * implements Serializable, so instances can be written out with Java serialization as long as
 * every field type stays serializable.
 */
package com.torlevia.gameplatformsdk.bean.response;

import java.io.Serializable;

import org.json.JSONObject;

public class GameGiftPackResponse implements Serializable {

    /**
     * The three time fields are read with optLong, so a missing key leaves 0.
     */
    private long beginTime;
    private String content;
    private long createTime;
    private long endTime;
    private String function;
    private String gameGiftBagName;
    private String gameIcon;
    private String gameId;
    private String gameName;
    /**
     * This is filled from the JSON key giftPackSn, not giftBagSn.
     */
    private String giftBagSn;
    private String id;
    /**
     * This is the claimed flag, read from isGet and exposed through getIsGet and setIsGet.
     */
    private boolean isGet;
    private String name;
    private String remark;
    /**
     * Stored as category but exposed through getType and setType.
     */
    private Type category;
    /**
     * hasCondition and condition are copied straight from the JSON; nothing here ties one to the
     * other.
     */
    private boolean hasCondition;
    private String condition;

    public boolean isHasCondition() {
        return hasCondition;
    }

    public void setHasCondition(boolean hasCondition) {
        this.hasCondition = hasCondition;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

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

    public void setIsGet(boolean isGet) {
        this.isGet = isGet;
    }

    public boolean getIsGet() {
        return isGet;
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

    public void setType(Type category) {
        this.category = category;
    }

    public Type getType() {
        return category;
    }


    /**
     * These are the gift pack categories. value holds the same text as the constant name, and that
     * is also the text create compares against.
     */
    public enum Type {
        NORMAL("NORMAL"),
        ONEDAY("ONEDAY"),
        LIMITTIME("LIMITTIME"),
        LONGTERM("LONGTERM");

        String value;

        Type(String value) {
            this.value = value;
        }
    }

    /**
     * Seventeen positional parameters in a fixed order. Neighbouring Strings and longs share a
     * type, so a swapped argument still compiles but stores data in the wrong field.
     */
    public GameGiftPackResponse(long beginTime, String content, long createTime,
                                long endTime, String function, String gameGiftBagName,
                                String gameIcon, String gameId, String gameName,
                                String giftBagSn, String id, boolean isGet, String name,
                                String remark, Type category, boolean hasCondition, String condition) {
        this.beginTime = beginTime;
        this.content = content;
        this.createTime = createTime;
        this.endTime = endTime;
        this.function = function;
        this.gameGiftBagName = gameGiftBagName;
        this.gameIcon = gameIcon;
        this.gameId = gameId;
        this.gameName = gameName;
        this.giftBagSn = giftBagSn;
        this.id = id;
        this.isGet = isGet;
        this.name = name;
        this.remark = remark;
        this.category = category;
        this.hasCondition = hasCondition;
        this.condition = condition;
    }

    /**
     * Missing string keys give an empty string, booleans give false and times give 0. A null
     * object throws before any value is read.
     */
    public static GameGiftPackResponse create(JSONObject object) {
        String id = object.optString("id");
        String name = object.optString("name");
        String gameId = object.optString("gameId");
        String gameName = object.optString("gameName");
        String gameIcon = object.optString("gameIcon");
        String gameGiftBagName = object.optString("gameGiftBagName");
        String giftBagSn = object.optString("giftPackSn");
        String categoryName = object.optString("category");
        String content = object.optString("content");
        String function = object.optString("function");
        boolean isGet = object.optBoolean("isGet");
        long beginTime = object.optLong("beginTime");
        long endTime = object.optLong("endTime");
        long createTime = object.optLong("createTime");
        // Matching is exact and case-sensitive, and anything unmatched falls through to LONGTERM.
        // "ONEDAY" gives Type.ONEDAY, while "oneday", an unknown name or a missing key all give
        // Type.LONGTERM.
        Type category = categoryName.equals("NORMAL") ? Type.NORMAL :
                categoryName.equals("ONEDAY") ? Type.ONEDAY :
                        categoryName.equals("LIMITTIME") ? Type.LIMITTIME : Type.LONGTERM;
        boolean hasCondition = object.optBoolean("hasCondition");
        String condition = object.optString("condition");

        // remark is never read from the JSON; it starts as an empty string and changes only
        // through setRemark.
        return new GameGiftPackResponse(beginTime, content, createTime, endTime,
                function, gameGiftBagName, gameIcon, gameId, gameName, giftBagSn, id, isGet, name, "", category, hasCondition, condition);
    }

}
