/*
 * Lists what a tap on a login ad does: LINK opens targetInfo in a web page, NOT does nothing but
 * close the ad.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum GameAdInfoType {

    LINK,//外链
    NOT//无跳转
}
