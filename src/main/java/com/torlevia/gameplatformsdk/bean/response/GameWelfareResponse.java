/*
 * Models one welfare activity in detail: its timing, how and when rewards are sent, its tiered
 * reward rules and an optional text page, all parsed from one JSON object by create. create reads
 * the scalar fields and turns four string keys into enums. It builds a GameWelfareRule for each
 * element of welfareContentList and a GameActivityContent from activityContent, then passes
 * everything to the all-field constructor. The nested classes each parse their own JSON object the
 * same way through their own create. After construction the object is a plain holder whose setters
 * replace single fields without checks.
 */
package com.torlevia.gameplatformsdk.bean.response;

import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.enums.SendTime;
import com.torlevia.gameplatformsdk.bean.enums.SendType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameWelfareResponse {

    /**
     * Plain string names for three delivery channels, kept apart from the SendType enum held in
     * sendType.
     */
    public static final String WELFARESN = "WELFARESN";//礼包码
    public static final String EMAIL = "EMAIL";//邮件
    public static final String CUSTOMERSERVICE = "CUSTOMERSERVICE";//客服

    /**
     * Start and end of the activity as longs read with optLong; 0 means the key was absent.
     */
    private long activityBeginTime;
    private GameActivityContent activityContent;
    private long activityEndTime;
    private ActivityTemplate activityTemplate;
    private boolean autoSend;//是否自动发放
    private boolean canJoin;//是否可以参加
    private long createTime;
    private String gameId;
    private String gameName;
    private String id;
    private String name;
    private boolean rebateType;//是否是返利模式
    private SendType sendType;//派发形势
    private String specialRemark;
    /**
     * Null, not an empty list, when the JSON has no rules; see create.
     */
    private List<GameWelfareRule> welfareContentList;
    private SendTime sendTime;//派发时间
    private RechargeTimeType rechargeTimeType;//充值时间
    private boolean screenShot;//是否需要截图

    private boolean cpAudit;//cp审核

    public boolean isCpAudit() {
        return cpAudit;
    }

    public void setCpAudit(boolean cpAudit) {
        this.cpAudit = cpAudit;
    }

    public SendTime getSendTime() {
        return sendTime;
    }

    public void setSendTime(SendTime sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isScreenShot() {
        return screenShot;
    }

    public void setScreenShot(boolean screenShot) {
        this.screenShot = screenShot;
    }

    public RechargeTimeType getRechargeTimeType() {
        return rechargeTimeType;
    }

    public void setRechargeTimeType(RechargeTimeType rechargeTimeType) {
        this.rechargeTimeType = rechargeTimeType;
    }

    public void setActivityBeginTime(long activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }

    public long getActivityBeginTime() {
        return activityBeginTime;
    }

    public void setActivityContent(GameActivityContent activityContent) {
        this.activityContent = activityContent;
    }

    public GameActivityContent getActivityContent() {
        return activityContent;
    }

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityTemplate(ActivityTemplate activityTemplate) {
        this.activityTemplate = activityTemplate;
    }

    public ActivityTemplate getActivityTemplate() {
        return activityTemplate;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public boolean getAutoSend() {
        return autoSend;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public boolean getCanJoin() {
        return canJoin;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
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

    public void setRebateType(boolean rebateType) {
        this.rebateType = rebateType;
    }

    public boolean getRebateType() {
        return rebateType;
    }

    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }

    public SendType getSendType() {
        return sendType;
    }

    public void setSpecialRemark(String specialRemark) {
        this.specialRemark = specialRemark;
    }

    public String getSpecialRemark() {
        return specialRemark;
    }

    public void setWelfareContentList(List<GameWelfareRule> welfareContentList) {
        this.welfareContentList = welfareContentList;
    }

    public List<GameWelfareRule> getWelfareContentList() {
        return welfareContentList;
    }

    /**
     * Takes every field except cpAudit, so cpAudit keeps its default false until setCpAudit is
     * called. sendTime, rechargeTimeType and screenShot come last, in the order create passes
     * them.
     */
    public GameWelfareResponse(long activityBeginTime, GameActivityContent activityContent, long activityEndTime, ActivityTemplate activityTemplate, boolean autoSend, boolean canJoin, long createTime, String gameId, String gameName, String id, String name, boolean rebateType, SendType sendType, String specialRemark, List<GameWelfareRule> welfareContentList,SendTime sendTime,RechargeTimeType rechargeTimeType,boolean screenShot) {
        this.activityBeginTime = activityBeginTime;
        this.activityContent = activityContent;
        this.activityEndTime = activityEndTime;
        this.activityTemplate = activityTemplate;
        this.autoSend = autoSend;
        this.canJoin = canJoin;
        this.createTime = createTime;
        this.gameId = gameId;
        this.gameName = gameName;
        this.id = id;
        this.name = name;
        this.rebateType = rebateType;
        this.sendType = sendType;
        this.specialRemark = specialRemark;
        this.welfareContentList = welfareContentList;
        this.sendTime = sendTime;
        this.rechargeTimeType = rechargeTimeType;
        this.screenShot = screenShot;
    }

    /**
     * The enum conversions for sendType, sendTime and activityTemplate run before the rule list
     * and nested object are parsed. A bad enum value therefore stops parsing before any rule
     * object is built.
     */
    public static GameWelfareResponse create(JSONObject jo) {
        String id = jo.optString("id");
        String name = jo.optString("name");
        String gameId = jo.optString("gameId");
        String gameName = jo.optString("gameName");
        // valueOf throws IllegalArgumentException when the key is missing (empty string) or is not
        // a constant name. The same holds for sendTime, activityTemplate and cumRechargeTimeType,
        // so any of the four aborts the whole parse.
        SendType sendType = SendType.valueOf(jo.optString("sendType"));
        SendTime sendTime = SendTime.valueOf(jo.optString("sendTime"));
        boolean autoSend = jo.optBoolean("autoSend");
        boolean rebateType = jo.optBoolean("rebateType");
        boolean canJoin = jo.optBoolean("canJoin");
        ActivityTemplate activityTemplate = ActivityTemplate.valueOf(jo.optString("activityTemplate"));
        // optJSONArray returns null when the key is missing or holds something other than an
        // array.
        JSONArray welfareContentListArray = jo.optJSONArray("welfareContentList");
        List<GameWelfareRule> welfareContentList = null;
        // The list stays null for both a missing and an empty array, so callers must null-check
        // rather than test isEmpty. For an array of three objects it becomes a three-item list in
        // array order.
        if (welfareContentListArray != null && welfareContentListArray.length() > 0) {
            welfareContentList = new ArrayList<>();
            for (int i = 0; i < welfareContentListArray.length(); i++) {
                // Each element is expected to be a JSON object. optJSONObject gives null for any
                // other element, and GameWelfareRule.create dereferences what it receives.
                welfareContentList.add(GameWelfareRule.create(welfareContentListArray.optJSONObject(i)));
            }
        }
        GameActivityContent activityContent = null;
        JSONObject activityContentObject = jo.optJSONObject("activityContent");
        // An absent key and an empty object {} both leave activityContent null; any object with at
        // least one key is parsed.
        if (activityContentObject != null && activityContentObject.length() > 0) {
            activityContent = GameActivityContent.create(activityContentObject);
        }
        // optLong gives 0 for absent or unparseable values, so a 0 here cannot be told apart from
        // a real zero.
        long activityBeginTime = jo.optLong("activityBeginTime");
        long activityEndTime = jo.optLong("activityEndTime");
        long createTime = jo.optLong("createTime");
        String specialRemark = jo.optString("specialRemark");
        // The value comes from the key cumRechargeTimeType, not rechargeTimeType, so the field
        // name and the JSON key differ.
        RechargeTimeType rechargeTimeType = RechargeTimeType.valueOf(jo.optString("cumRechargeTimeType"));
        boolean screenShot = jo.optBoolean("screenShot");
        return new GameWelfareResponse(activityBeginTime, activityContent, activityEndTime, activityTemplate, autoSend, canJoin, createTime, gameId, gameName, id, name, rebateType, sendType, specialRemark, welfareContentList,sendTime,rechargeTimeType,screenShot);

    }

    /**
     * 规则内容
     */
    public static class GameWelfareRule {


        private String award;//奖励内容
        private String awardTitle;//标题
        /**
         * Read with optInt: 0 when the key is absent, and a decimal such as 9.5 is truncated to 9.
         */
        private int chargeLimit;//充值或者消费限制
        private String id;

        public void setAward(String award) {
            this.award = award;
        }

        public String getAward() {
            return award;
        }

        public void setAwardTitle(String awardTitle) {
            this.awardTitle = awardTitle;
        }

        public String getAwardTitle() {
            return awardTitle;
        }

        public void setChargeLimit(int chargeLimit) {
            this.chargeLimit = chargeLimit;
        }

        public int getChargeLimit() {
            return chargeLimit;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Leaves every field null or 0; create does not use this constructor.
         */
        public GameWelfareRule() {
        }

        public GameWelfareRule(String award, String awardTitle, int chargeLimit, String id) {
            this.award = award;
            this.awardTitle = awardTitle;
            this.chargeLimit = chargeLimit;
            this.id = id;
        }

        /**
         * Reads the four keys of one rule object; jo must not be null.
         */
        public static GameWelfareRule create(JSONObject jo) {
            String award = jo.optString("award");
            String awardTitle = jo.optString("awardTitle");
            String id = jo.optString("id");
            int chargeLimit = jo.optInt("chargeLimit");

            return new GameWelfareRule(award, awardTitle, chargeLimit, id);
        }

    }

    /**
     * 二级页面文案内容
     */
    public static class GameActivityContent {
        private String content;//文案
        private String id;//id
        /**
         * Read with optInt, so 0 when the key is absent.
         */
        private int money;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getMoney() {
            return money;
        }

        public GameActivityContent(String content, String id, int money) {
            this.content = content;
            this.id = id;
            this.money = money;
        }

        /**
         * Reads content, id and money. It is called from the outer create only after that method
         * has seen a non-empty object.
         */
        public static GameActivityContent create(JSONObject jo) {
            String content = jo.optString("content");
            String id = jo.optString("id");
            int money = jo.optInt("money");

            return new GameActivityContent(content, id, money);
        }

    }

}
