/*
 * Lists what a tap on a login ad does: LINK opens targetInfo in a web page, NOT does nothing but
 * close the ad, and the platform app's kinds (as the user centre's menus name them) open the
 * platform app there, or offer its download.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum GameAdInfoType {

    LINK,//外链
    NOT,//无跳转
    GAME,//游戏详情
    GIFTPACK,//礼包
    WELFARE//福利
}
