/*
 * Lists the welfare templates the server names in activityTemplate.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum ActivityTemplate {

    ACTIVITY,//累计充值，多档
    ACTIVITY2,//单个活动内容，最低充值金额
    WELFARE//单日充值，多档
}
