/*
 * Lists how a welfare is delivered, each with its label in value. CUSTOMERSERVICE makes the user
 * contact customer service to claim it.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum SendType {

    WELFARESN("礼包码"),
    EMAIL("邮件"),
    CUSTOMERSERVICE("客服");

    public final String value;

    SendType(String value) {
        this.value = value;
    }
}
