/*
 * Lists how a welfare counts its recharge time. value is the text shown after the start time
 * (STARTDAY, STARTOPTIONALDAY) or after the start-to-end range (DURATIONOPTIONALDAY); PERIOD shows
 * the range alone.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum RechargeTimeType {

    STARTDAY(" 起"),
    STARTOPTIONALDAY(" 起任选一天"),
    DURATIONOPTIONALDAY(" 期间任选一天"),
    PERIOD("");

    public final String value;

    RechargeTimeType(String value) {
        this.value = value;
    }
}
