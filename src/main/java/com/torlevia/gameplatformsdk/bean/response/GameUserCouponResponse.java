/*
 * Holds one coupon record for a user and builds it from a server JSON object through the static
 * create. create reads each key with the lenient opt* getters and passes the values to the
 * constructor by position. A missing key never throws here: strings come back empty, ints and
 * longs 0 and the boolean false, with amount as the one exception noted below. nickName and
 * usePlayer are not part of the JSON mapping. Every field except hasAllowUseGiveCoin can be
 * changed through a setter after construction.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

/**
 * 代金券
 */

public class GameUserCouponResponse {

    /**
     * The expected values of status. Nothing in this class checks status against them, so whatever
     * string the server sends is kept as it is.
     */
    public static final String NOT_USE = "NOTUSE";      // 代金券 未使用
    public static final String USED = "USED";           // 使用中
    public static final String EXPIRE = "EXPIRE";        // 过期

    private String id;                  // 使用记录ID
    private String couponId;            // 代金券
    private String couponName;          // 代金券名称
    private String gameId;              // 游戏ID
    private String gameName;            // 游戏名称
    private String type;                // 代金券使用类型
    private String status;              // 代金券状态 (NOTUSE, USED, EXPIRE) 未使用，使用中，过期
    private int discountAmount;         // 优惠卷金额
    private int fillMoney;              // 满多少
    /**
     * create fills this from optDouble narrowed to float. When the key is absent, optDouble gives
     * NaN, which is neither equal to 0 nor greater than 0, so neither case of the rule in the
     * trailing note matches.
     */
    private float amount;               // 折扣 -- 该值为0表示优惠卷为抵用券，大于0表示为折扣券。
    private long endTime;               // 结束时间
    private long createTime;            // 领取时间
    /**
     * There is no setter for this flag, so the constructor alone fixes it. create reads it with
     * optBoolean, which gives false when the key is missing.
     */
    private boolean hasAllowUseGiveCoin;    // 是否允许叠加券可以使用余额币

    private String couponType;          // 代金券类型  COMPLETE完整，DIVIDE分散
    /**
     * Neither nickName nor usePlayer is a constructor parameter or read by create, so both stay
     * null until their setters are called.
     */
    private String nickName;
    private String usePlayer;           // 使用人，该字段只有玩家角色管理代金券时有用

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public boolean isHasAllowUseGiveCoin() {
        return hasAllowUseGiveCoin;
    }

    public String getUsePlayer() {
        return usePlayer;
    }

    public void setUsePlayer(String usePlayer) {
        this.usePlayer = usePlayer;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Takes every JSON-mapped field except nickName and usePlayer. The arguments are positional,
     * and several neighbours share a type: seven Strings in a row, then two ints and two longs.
     * Swapping two of them still compiles, so match the argument names when calling.
     */
    public GameUserCouponResponse(String id,
                                  String couponId,
                                  String couponName,
                                  String gameId,
                                  String gameName,
                                  String type,
                                  String status,
                                  int discountAmount,
                                  int fillMoney,
                                  float amount,
                                  long endTime,
                                  long createTime,
                                  boolean hasAllowUseGiveCoin,
                                  String couponType){
        this.id = id;
        this.couponId = couponId;
        this.couponName = couponName;
        this.gameId = gameId;
        this.gameName = gameName;
        this.type = type;
        this.status = status;
        this.discountAmount = discountAmount;
        this.fillMoney = fillMoney;
        this.amount = amount;
        this.endTime = endTime;
        this.createTime = createTime;

        this.hasAllowUseGiveCoin = hasAllowUseGiveCoin;
        this.couponType = couponType;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponName() {
        return couponName;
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

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setFillMoney(int fillMoney) {
        this.fillMoney = fillMoney;
    }

    public int getFillMoney() {
        return fillMoney;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Maps the JSON object key for key onto a new instance. json must not be null, because the
     * first optString call would then throw NullPointerException. Example:
     * {"discountAmount":5,"fillMoney":50} gives discountAmount 5 and fillMoney 50. Both times are
     * 0, hasAllowUseGiveCoin is false and amount is NaN.
     */
    public static GameUserCouponResponse create(JSONObject json) {
        String id = json.optString("id");
        String couponId = json.optString("couponId");
        String couponName = json.optString("couponName");
        String gameId = json.optString("gameId");
        String gameName = json.optString("gameName");
        String type = json.optString("type");
        String status = json.optString("status");
        int discountAmount = json.optInt("discountAmount");
        int fillMoney = json.optInt("fillMoney");
        // The double from optDouble is narrowed to float, so values beyond float precision are
        // rounded, for example 0.1 becomes the nearest float.
        float amount = (float) json.optDouble("amount");
        long endTime = json.optLong("endTime");
        long createTime = json.optLong("createTime");
        boolean hasAllowUseGiveCoin = json.optBoolean("hasAllowUseGiveCoin");
        String couponType = json.optString("couponType");

        return new GameUserCouponResponse(id,
                couponId,
                couponName,
                gameId,
                gameName,
                type,
                status,
                discountAmount,
                fillMoney,
                amount,
                endTime,
                createTime,
                hasAllowUseGiveCoin,
                couponType);
    }
}
