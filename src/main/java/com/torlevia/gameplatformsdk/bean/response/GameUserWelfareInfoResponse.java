/*
 * Models one welfare order with its activity, audit, player and reward data, built from a server
 * JSON object by the static create. create reads plain values with the lenient opt* getters and
 * turns five string keys into constants of the bean.enums types with valueOf. It passes nested
 * objects and arrays to the create methods of GameActivityContent, GameWelfareRule and StatusData.
 * It then passes all thirty values to the constructor by position. A nested object or list that is
 * missing or empty is left null, never empty, so readers must null-check it. Any failed enum
 * conversion throws and aborts the whole parse; the field is not left null.
 */
package com.torlevia.gameplatformsdk.bean.response;

import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.AuditStatus;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.enums.SendTime;
import com.torlevia.gameplatformsdk.bean.enums.SendType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 福利单详情
 */

public class GameUserWelfareInfoResponse {
    private long activityBeginTime;         // 活动开始时间
    /**
     * Null when the JSON key is missing or its object has no keys; otherwise built by
     * GameActivityContent.create.
     */
    private GameActivityContent activityContent;     // 活动内容
    private long activityEndTime;           // 活动结束时间
    /**
     * Parsed with Enum.valueOf in create, so a missing or unrecognised name makes create throw
     * instead of leaving this null.
     */
    private ActivityTemplate activityTemplate;      // 活动模板
    private String auditMsg;                // 审核错误信息
    private String auditProgress;           // 审核进度
    private AuditStatus auditStatus;         // 审核状态
    private long createTime;                // 创建时间
    private String gameId;                  // 游戏id
    private String gameName;                // 游戏名称
    private String gameIcon;                // 游戏图标
    /**
     * Read with optInt from the key gmTotalRecharge, so it is 0 when the key is absent.
     */
    private int gmTotalRecharge;            // 用户的冲娐金额(单位分)
    private String id;                      // 福利单id
    private String playerName;              // 角色名称
    private String role;                    // 角色id
    private SendTime sendTime;       // 发送时间/审核时间
    private SendType sendType;       // 福利的发放方
    private String userId;                  // 用户id
    /**
     * Null, not an empty list, when the JSON array is missing or has no elements. The constructor
     * and setter store the given list reference, and the getter returns that same list, so changes
     * made through it show on this object.
     */
    private List<GameWelfareRule> welfareContentList;
    private String welfareId;               // 福利id
    private String welfareName;             // 福利名称
    private String welfareSn;               // 福利编码
    private String zone;            // 区服，充值返福利的时候，才需要角色名和区服
    /**
     * Converted with valueOf like the other enum fields. create requires this key for every order,
     * not only recharge ones, and throws when it is missing.
     */
    private RechargeTimeType cumRechargeTimeType;    // 充值返福利 充值统计时间类型

    /**
     * These four flags are read with optBoolean, so each is false when its key is absent.
     */
    private boolean autoSend;                   // 是否审核通过后立即发放
    private boolean cpAudit;                    // 是否上报游戏
    private boolean pmAudit;                    // 是否客服审核
    private boolean screenShot;                 // 是否截图

    /**
     * A single rule object, separate from the entries of welfareContentList. It is null when the
     * key is missing or the object is empty.
     */
    private GameWelfareRule gameWelfareRule;    // 充值返福利：福利规则
    /**
     * Filled from the JSON key statusData, without the List suffix. Null when that array is
     * missing or empty.
     */
    private List<StatusData> statusDataList;    // 取消和暂停原因

    public boolean isAutoSend() {
        return autoSend;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public boolean isCpAudit() {
        return cpAudit;
    }

    public void setCpAudit(boolean cpAudit) {
        this.cpAudit = cpAudit;
    }

    public boolean isPmAudit() {
        return pmAudit;
    }

    public void setPmAudit(boolean pmAudit) {
        this.pmAudit = pmAudit;
    }

    public boolean isScreenShot() {
        return screenShot;
    }

    public void setScreenShot(boolean screenShot) {
        this.screenShot = screenShot;
    }

    public GameWelfareRule getGameWelfareRule() {
        return gameWelfareRule;
    }

    public void setGameWelfareRule(GameWelfareRule gameWelfareRule) {
        this.gameWelfareRule = gameWelfareRule;
    }

    public List<StatusData> getStatusDataList() {
        return statusDataList;
    }

    public void setStatusDataList(List<StatusData> statusDataList) {
        this.statusDataList = statusDataList;
    }

    public RechargeTimeType getCumRechargeTimeType() {
        return cumRechargeTimeType;
    }

    public void setCumRechargeTimeType(RechargeTimeType cumRechargeTimeType) {
        this.cumRechargeTimeType = cumRechargeTimeType;
    }

    public SendTime getSendTime() {
        return sendTime;
    }

    public void setSendTime(SendTime sendTime) {
        this.sendTime = sendTime;
    }

    public String getAuditMsg() {
        return auditMsg;
    }

    public void setAuditMsg(String auditMsg) {
        this.auditMsg = auditMsg;
    }

    public String getAuditProgress() {
        return auditProgress;
    }

    public void setAuditProgress(String auditProgress) {
        this.auditProgress = auditProgress;
    }

    public AuditStatus getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(AuditStatus auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public int getGmTotalRecharge() {
        return gmTotalRecharge;
    }

    public void setGmTotalRecharge(int gmTotalRecharge) {
        this.gmTotalRecharge = gmTotalRecharge;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWelfareId() {
        return welfareId;
    }

    public void setWelfareId(String welfareId) {
        this.welfareId = welfareId;
    }

    public String getWelfareName() {
        return welfareName;
    }

    public void setWelfareName(String welfareName) {
        this.welfareName = welfareName;
    }

    public String getWelfareSn() {
        return welfareSn;
    }

    public void setWelfareSn(String welfareSn) {
        this.welfareSn = welfareSn;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setActivityBeginTime(long activityBeginTime){
        this.activityBeginTime = activityBeginTime;
    }
    public long getActivityBeginTime(){
        return this.activityBeginTime;
    }

    public void setActivityContent(GameActivityContent activityContent){
        this.activityContent = activityContent;
    }
    public GameActivityContent getActivityContent(){
        return this.activityContent;
    }

    public void setActivityEndTime(long activityEndTime){
        this.activityEndTime = activityEndTime;
    }
    public long getActivityEndTime(){
        return this.activityEndTime;
    }

    public void setActivityTemplate(ActivityTemplate activityTemplate){
        this.activityTemplate = activityTemplate;
    }
    public ActivityTemplate getActivityTemplate(){
        return this.activityTemplate;
    }

    public void setCreateTime(long createTime){
        this.createTime = createTime;
    }
    public long getCreateTime(){
        return this.createTime;
    }

    public void setGameId(String gameId){
        this.gameId = gameId;
    }
    public String getGameId(){
        return this.gameId;
    }

    public void setGameName(String gameName){
        this.gameName = gameName;
    }
    public String getGameName(){
        return this.gameName;
    }

    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }

    public void setSendType(SendType sendType){
        this.sendType = sendType;
    }
    public SendType getSendType(){
        return this.sendType;
    }

    public void setWelfareContentList(List<GameWelfareRule> welfareContentList){
        this.welfareContentList = welfareContentList;
    }
    public List<GameWelfareRule> getWelfareContentList(){
        return this.welfareContentList;
    }

    /**
     * Thirty positional parameters in the order create passes them. Several neighbours share a
     * type, such as gameId, gameName and gameIcon, which are all Strings. A reordering therefore
     * compiles without error, so keep the constructor and create in step.
     */
    public GameUserWelfareInfoResponse(long activityBeginTime,
                                       GameActivityContent activityContent,
                                       long activityEndTime,
                                       ActivityTemplate activityTemplate,
                                       String auditMsg,
                                       String auditProgress,
                                       AuditStatus auditStatus,
                                       long createTime,
                                       String gameId,
                                       String gameName,
                                       String gameIcon,
                                       int gmTotalRecharge,
                                       String id,
                                       String playerName,
                                       String role,
                                       SendTime sendTime,
                                       SendType sendType,
                                       String userId,
                                       List<GameWelfareRule> welfareContentList,
                                       String welfareId,
                                       String welfareName,
                                       String welfareSn,
                                       String zone,
                                       RechargeTimeType cumRechargeTimeType,

                                       boolean autoSend,
                                       boolean cpAudit,
                                       boolean pmAudit,
                                       boolean screenShot,

                                       GameWelfareRule gameWelfareRule,
                                       List<StatusData> statusDataList){
        this.activityBeginTime = activityBeginTime;
        this.activityContent = activityContent;
        this.activityEndTime = activityEndTime;
        this.activityTemplate = activityTemplate;
        this.auditMsg = auditMsg;
        this.auditProgress = auditProgress;
        this.auditStatus = auditStatus;
        this.createTime = createTime;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        this.gmTotalRecharge = gmTotalRecharge;
        this.id = id;
        this.playerName = playerName;
        this.role = role;
        this.sendTime = sendTime;
        this.sendType = sendType;
        this.userId = userId;
        this.welfareContentList = welfareContentList;
        this.welfareId = welfareId;
        this.welfareName = welfareName;
        this.welfareSn = welfareSn;
        this.zone = zone;
        this.cumRechargeTimeType = cumRechargeTimeType;

        this.autoSend = autoSend;
        this.cpAudit = cpAudit;
        this.pmAudit = pmAudit;
        this.screenShot = screenShot;

        this.gameWelfareRule = gameWelfareRule;     // 充值返福利：福利规则
        this.statusDataList = statusDataList;       // 取消和暂停原因
    }

    /**
     * json must not be null. Every enum conversion runs before the constructor, so a bad enum
     * value means no instance is built at all. Nested values follow one rule: null when missing or
     * empty, otherwise fully parsed.
     */
    public static GameUserWelfareInfoResponse create(JSONObject json) {
        long activityBeginTime = json.optLong("activityBeginTime");
        JSONObject activityContentObject = json.optJSONObject("activityContent");
        GameActivityContent activityContent = null;
        // An empty object {} counts as missing, so activityContent stays null instead of becoming
        // an instance with empty fields.
        if(activityContentObject != null && activityContentObject.length() > 0){
            activityContent = GameActivityContent.create(activityContentObject);
        }

        long activityEndTime = json.optLong("activityEndTime");
        // optString returns a non-null string, and Enum.valueOf throws IllegalArgumentException
        // for a missing key or any name that is not a declared constant. So a missing or unknown
        // activityTemplate aborts create. auditStatus, sendTime, sendType and cumRechargeTimeType
        // below are converted the same way.
        ActivityTemplate activityTemplate = ActivityTemplate.valueOf(json.optString("activityTemplate"));
        String auditMsg = json.optString("auditMsg");
        String auditProgress = json.optString("auditProgress");
        AuditStatus auditStatus = AuditStatus.valueOf(json.optString("auditStatus"));
        long createTime = json.optLong("createTime");
        String gameIcon = json.optString("gameIcon");
        String gameId = json.optString("gameId");
        String gameName = json.optString("gameName");
        int gmTotalRecharge = json.optInt("gmTotalRecharge");
        String id = json.optString("id");
        String playerName = json.optString("playerName");
        String role = json.optString("role");
        SendTime sendTime = SendTime.valueOf(json.optString("sendTime"));
        SendType sendType = SendType.valueOf(json.optString("sendType"));
        String userId = json.optString("userId");
        JSONArray welfareContentListArray = json.optJSONArray("welfareContentList");
        List<GameWelfareRule> welfareContentList = null;
        // Example: an array of two objects gives a two-element list in array order. [] or a
        // missing key gives null.
        if(welfareContentListArray != null && welfareContentListArray.length() > 0){
            welfareContentList = new ArrayList<>();
            GameWelfareRule tmp;
            for(int i = 0;i < welfareContentListArray.length();++i){
                // optJSONObject(i) returns null for an element that is not an object.
                // GameWelfareRule.create then calls optString on null and throws
                // NullPointerException, ending the parse.
                tmp = GameWelfareRule.create(welfareContentListArray.optJSONObject(i));
                welfareContentList.add(tmp);
            }
        }
        String welfareId = json.optString("welfareId");
        String welfareName = json.optString("welfareName");
        String welfareSn = json.optString("welfareSn");
        String zone = json.optString("zone");
        // Converted whatever kind the order is, so this key must hold a valid RechargeTimeType
        // name even when recharge rules don't apply.
        RechargeTimeType cumRechargeTimeType = RechargeTimeType.valueOf(json.optString("cumRechargeTimeType"));

        boolean autoSend = json.optBoolean("autoSend");
        boolean cpAudit = json.optBoolean("cpAudit");
        boolean pmAudit = json.optBoolean("pmAudit");
        boolean screenShot = json.optBoolean("screenShot");

        JSONObject gameWelfareRuleObject = json.optJSONObject("gameWelfareRule");
        GameWelfareRule gameWelfareRule = null;
        // The test != 0 works the same as the > 0 used above, since length() is never negative.
        if(gameWelfareRuleObject != null && gameWelfareRuleObject.length() != 0){
            gameWelfareRule = GameWelfareRule.create(gameWelfareRuleObject);
        }

        // Note the key is statusData, while the field and constructor parameter are
        // statusDataList.
        JSONArray statusDataArray = json.optJSONArray("statusData");
        List<StatusData> statusDataList = null;
        if(statusDataArray != null && statusDataArray.length() > 0){
            statusDataList = new ArrayList<>();
            StatusData tmp;
            for(int i = 0;i < statusDataArray.length();++i){
                // StatusData.create converts its status with valueOf. An unknown status therefore
                // throws out of this loop and out of create, and a non-object element throws
                // NullPointerException.
                tmp = StatusData.create(statusDataArray.optJSONObject(i));
                statusDataList.add(tmp);
            }
        }

        // The arguments must follow the constructor's parameter order exactly; a swap between
        // same-typed neighbours is not caught by the compiler.
        return new GameUserWelfareInfoResponse(activityBeginTime,
                activityContent,
                activityEndTime,
                activityTemplate,
                auditMsg,
                auditProgress,
                auditStatus,
                createTime,
                gameId,
                gameName,
                gameIcon,
                gmTotalRecharge,
                id,
                playerName,
                role,
                sendTime,
                sendType,
                userId,
                welfareContentList,
                welfareId,
                welfareName,
                welfareSn,
                zone,
                cumRechargeTimeType,

                autoSend,
                cpAudit,
                pmAudit,
                screenShot,

                gameWelfareRule,
                statusDataList);
    }

    /**
     * One reward rule, used both as an element of welfareContentList and as the single
     * gameWelfareRule. Its no-argument constructor leaves the strings null and chargeLimit 0.
     * After create, missing keys give empty strings instead.
     */
    public static class GameWelfareRule{
        private String award;   // 奖励
        private String awardTitle;  // 包含rmb则显示元，非rmb则显示游戏币
        private int chargeLimit;    // 充值限制
        private String id;          // 规则id
        private String remark;      // 折扣描述

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setAward(String award){
            this.award = award;
        }
        public String getAward(){
            return this.award;
        }

        public void setAwardTitle(String awardTitle){
            this.awardTitle = awardTitle;
        }
        public String getAwardTitle(){
            return this.awardTitle;
        }

        public void setChargeLimit(int chargeLimit){
            this.chargeLimit = chargeLimit;
        }
        public int getChargeLimit(){
            return this.chargeLimit;
        }

        public void setId(String id){
            this.id = id;
        }
        public String getId(){
            return this.id;
        }

        public GameWelfareRule(){

        }

        public GameWelfareRule(String award,
                               String awardTitle,
                               int chargeLimit,
                               String id,
                               String remark){
            this.award = award;
            this.awardTitle = awardTitle;
            this.chargeLimit = chargeLimit;
            this.id = id;
            this.remark = remark;
        }

        /**
         * json must not be null, because optString on null throws. Missing keys leave the strings
         * empty and chargeLimit 0, and no key makes this method throw.
         */
        public static GameWelfareRule create(JSONObject json){
            String award = json.optString("award");
            String awardTitle = json.optString("awardTitle");
            String id = json.optString("id");
            String remark  = json.optString("remark");
            int chargeLimit = json.optInt("chargeLimit");

            return new GameWelfareRule(award,
                    awardTitle,
                    chargeLimit,
                    id,
                    remark);
        }
    }

    /**
     * Content of the order's activity, built only when the activityContent object in the outer
     * JSON has at least one key.
     */
    public static class GameActivityContent{
        private String content;     // 实际显示szw,cpsdk
        private String id;          // 活动id
        private int money;          // 货币的数量
        private String remark;      // 折扣描述

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setContent(String content){
            this.content = content;
        }
        public String getContent(){
            return this.content;
        }

        public void setId(String id){
            this.id = id;
        }
        public String getId(){
            return this.id;
        }

        public void setMoney(int money){
            this.money = money;
        }
        public int getMoney(){
            return this.money;
        }

        public GameActivityContent(String content,
                                   String id,
                                   int money,
                                   String remark){
            this.content = content;
            this.id = id;
            this.money = money;
            this.remark = remark;
        }

        /**
         * json must not be null. Missing keys give empty strings and money 0.
         */
        public static GameActivityContent create(JSONObject json){
            String content = json.optString("content");
            String id = json.optString("id");
            String remark = json.optString("remark");
            int money = json.optInt("money");

            return new GameActivityContent(content,
                    id,
                    money,
                    remark);
        }
    }

    /**
     * One entry of statusDataList, pairing an AuditStatus with its message.
     */
    public static class StatusData{
        private AuditStatus status;     // 状态
        private String statusMsg;   // 状态信息

        public AuditStatus getStatus() {
            return status;
        }

        public void setStatus(AuditStatus status) {
            this.status = status;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        public StatusData(AuditStatus status,
                           String statusMsg){
            this.status = status;
            this.statusMsg = statusMsg;
        }

        /**
         * valueOf throws IllegalArgumentException when the status key is missing or names no
         * AuditStatus constant. The exception passes up through
         * GameUserWelfareInfoResponse.create, so one bad entry stops the whole order from being
         * parsed.
         */
        public static StatusData create(JSONObject json){
            AuditStatus status = AuditStatus.valueOf(json.optString("status"));
            String statusMsg = json.optString("statusMsg");
            return new StatusData(status,
                    statusMsg);
        }
    }
}
