/*
 * Lists the review states of a welfare application, in order, each with its label in value.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum AuditStatus {

    RECHARGING("充值统计中"),
    PLATFORMAUDIT("平台审核中"),
    CPAUDIT("游戏审核中"),
    ISSUED("已发放");

    public final String value;

    AuditStatus(String value) {
        this.value = value;
    }
}
