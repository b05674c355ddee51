/*
 * Lists when a welfare is delivered, each with its label in value.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum SendTime {

    IMMEDIATELY("即时发放"),
    NEXTDAY("次日发放");

    public final String value;

    SendTime(String value) {
        this.value = value;
    }
}
