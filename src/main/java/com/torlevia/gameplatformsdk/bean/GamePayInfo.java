/*
 * Holds what the game passes to ZQPlatformSDK.startPay: the order, the amount in whole yuan as
 * text, the role and server, and the game's notify URL and sign. ApiFactory.getOrder sends it to
 * the server, and toString lists every field for logging.
 */
package com.torlevia.gameplatformsdk.bean;

/**
 * 游戏支付信息
 */
public class GamePayInfo {
    /**
     * Every field is a String, the amount included, and each stays null until its setter is
     * called; nothing in this class checks or converts a value.
     */
    private String appId;//应用id
    private String cpOrderId;//游戏订单号
    /**
     * Kept as the game's text with no parsing here, so a value such as "6.00" reaches the getter
     * and toString unchanged.
     */
    private String amount;//金额(元)
    /**
     * productId and productName have setters but no getters, so within this class only toString
     * reads them.
     */
    private String productId;//商品id
    private String productName;//商品名称
    private String roleId;//角色id
    private String roleName;//角色昵称
    private String serverId;//区服id
    private String serverName;//区服
    /**
     * Passed through as set; nothing here looks inside it.
     */
    private String ext;//透传信息
    private String notifyUrl;//回调地址
    /**
     * Stored and returned unchanged; this class neither computes nor verifies it.
     */
    private String sign;//签名

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order, each in single quotes; an unset field
        // prints as 'null', which tells it apart from an empty one ('').
        return "GamePayInfo{" +
                "appId='" + appId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", amount='" + amount + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", ext='" + ext + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
