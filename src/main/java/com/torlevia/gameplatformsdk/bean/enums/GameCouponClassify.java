/*
 * Lists the two coupon categories, each with a display label in desc.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum GameCouponClassify {

    GAMETYPE("游戏券"),
    PLATFORMTYPE("平台券");

    String desc;

    GameCouponClassify(String desc) {
        this.desc = desc;
    }
}
