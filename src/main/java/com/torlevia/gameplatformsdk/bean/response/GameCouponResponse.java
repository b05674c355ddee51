/*
 * Represents one coupon returned by the server: name, amounts, owning game, validity times, claim
 * state and expiry rules. create maps a JSON object onto the all-fields constructor, and its
 * arguments must stay in the constructor's parameter order. Getters and setters expose the fields,
 * and toString lists all of them for logging.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class GameCouponResponse {

    private String couponName;
    /**
     * Times are kept as the server's text here, while the gift pack response holds its times as
     * long values.
     */
    private String createTime;
    private int discountAmount;
    private String endTime;
    private int fillMoney;
    private String gameId;
    private String gameName;
    private String id;
    /**
     * This is the claimed flag. create reads it from the isGet key, and its accessors are named
     * getIsGet and setIsGet instead of the isX form used for expire and expiryType.
     */
    private boolean isGet;
    private String remark;
    private String beginTime;
    private String type;
    private boolean expire;// 是否过期
    private boolean expiryType;// （ true：有天数限制，false：无天数限制）
    private int days;// 限制天数


    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isExpiryType() {
        return expiryType;
    }

    public void setExpiryType(boolean expiryType) {
        this.expiryType = expiryType;
    }

    /**
     * Fifteen positional parameters, with runs of the same type. Swapping two Strings, such as
     * beginTime and type, or two booleans, such as expire and expiryType, still compiles but
     * silently mixes up the fields.
     */
    public GameCouponResponse(String couponName, String createTime, int discountAmount,
                              String endTime, int fillMoney, String gameId, String gameName,
                              String id, boolean isGet, String remark, String beginTime,
                              String type, boolean expire, boolean expiryType, int days) {
        this.couponName = couponName;
        this.createTime = createTime;
        this.discountAmount = discountAmount;
        this.endTime = endTime;
        this.fillMoney = fillMoney;
        this.gameId = gameId;
        this.gameName = gameName;
        this.id = id;
        this.isGet = isGet;
        this.remark = remark;
        this.beginTime = beginTime;
        this.type = type;
        this.expire = expire;
        this.expiryType = expiryType;
        this.days = days;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setFillMoney(int fillMoney) {
        this.fillMoney = fillMoney;
    }

    public int getFillMoney() {
        return fillMoney;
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

    public void setIsGet(boolean isGet) {
        this.isGet = isGet;
    }

    public boolean getIsGet() {
        return isGet;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The start time lives in beginTime. This accessor pair uses StartTime naming, while the JSON
     * key and toString use beginTime.
     */
    public void setStartTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getStartTime() {
        return beginTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GameCouponResponse{" +
                ", couponName='" + couponName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", discountAmount=" + discountAmount +
                ", endTime='" + endTime + '\'' +
                ", fillMoney=" + fillMoney +
                ", gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", id='" + id + '\'' +
                ", isGet=" + isGet +
                ", remark='" + remark + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", type='" + type + '\'' +
                ", expire='" + expire + '\'' +
                ", expiryType='" + expiryType + '\'' +
                ", days='" + days + '\'' +
                '}';
    }

    /**
     * Missing keys default to an empty string, false or 0. For example,
     * {"couponName":"A","days":7} gives discountAmount 0, expire false and days 7. Amounts are
     * read with optInt, so 9.5 becomes 9.
     */
    public static GameCouponResponse create(JSONObject object) {

        String couponName = object.optString("couponName");
        String createTime = object.optString("createTime");
        int discountAmount = object.optInt("discountAmount");
        String endTime = object.optString("endTime");
        int fillMoney = object.optInt("fillMoney");
        String gameId = object.optString("gameId");
        String gameName = object.optString("gameName");
        String id = object.optString("id");

        boolean isGet = object.optBoolean("isGet");
        String remark = object.optString("remark");
        String beginTime = object.optString("beginTime");
        String type = object.optString("type");
        // expire, expiryType and days are read separately; nothing here checks days against
        // expiryType.
        boolean expire = object.optBoolean("expire");
        boolean expiryType = object.optBoolean("expiryType");
        int days = object.optInt("days");
        return new GameCouponResponse(couponName, createTime, discountAmount, endTime,
                fillMoney, gameId, gameName, id, isGet, remark, beginTime, type,expire,expiryType,days);
    }

}
