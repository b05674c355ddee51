/*
 * Gathers string constants shared across the SDK: names of request and response fields for
 * accounts, devices, games, roles and payments, a few fixed values, and nested groups for user and
 * sub-account fields. Only constants live here, so changing a value changes the field name that
 * every user of that constant sends or reads.
 */
package com.torlevia.gameplatformsdk.comm;

public class SConst {

    /**
     * Unlike the keys around it, this is a value, an application package name, not a field key.
     */
    public static final String APP_PACKAGE_NAME = "com.xlhsy.game";//中心平台包名

    public static final String INFO = "info";//返回消息提示字段

    public static final String ID_CARD = "idcard";//公用身份证号

    /**
     * The constant name and its key differ: code that refers to ACC reads or writes the "uid"
     * field.
     */
    public static final String ACC = "uid";

    public static final String CODE = "code";
    public static final String VERSION = "version";
    public static final String API_LV = "apiLv";
    public static final String API_VERSION = "apiVersion";
    public static final String DEVICE_CHECK_TOKEN = "deviceCheckToken";
    public static final String MOBILE_ONEKEY_TOKEN = "mobileOneKeyToken";
    public static final String MOBILE = "mobile";

    //sdk
    public static final String APP_NAME = "appName";//应用名称

    public static final String APP_ID = "appId";
    public static final String SIGN = "sign";
    public static final String PLAYER_ID = "playerId";
    public static final String PLAYER_NAME = "playerName";
    public static final String PAGE_NUMBER = "pageNumber";//分页参数page页数
    public static final String PAGE_SIZE = "pageSize";//limit每页展示数
    public static final String CHANNEL = "channel";
    public static final String ANDROID_ID = "androidId";//设备ID
    public static final String OAID = "oaid";//设备ID
    public static final String IDFA = "idfa";//设备ID
    public static final String IMEI = "imei";//imei码
    public static final String MAC = "mac";//网卡地址 mac地址
    public static final String GAME_ID = "gameId";
    public static final String USER_ID = "userId";
    public static final String PRICE = "price";//商品金额
    public static final String AMOUNT = "amount";//支付金额
    public static final String NOTIFY_URL = "notifyUrl";//回调地址
    public static final String ROLE_ID = "roleId";//角色id
    /**
     * ROLE_NAME maps to "role", while ROLE_NAME_KEY below maps to "roleName". They are separate
     * keys, so use the one the target request expects.
     */
    public static final String ROLE_NAME = "role";//角色名称
    public static final String ZONE_NAME = "zoneName";//游戏方区服名称（服务器名称）
    /**
     * SERVER_NAME and ZONE_NAME share a meaning according to their comments but carry different
     * keys, "zone" and "zoneName".
     */
    public static final String SERVER_NAME = "zone";//游戏方区服名称（服务器名称）
    public static final String ZONE_ID = "zoneId";//游戏方区服id（服务器id）
    /**
     * The key for the role's level is the bare word "level".
     */
    public static final String ROLE_LEVEL = "level";//个人等级
    public static final String WELFARE_ID = "welfareId";//福利id
    public static final String CP_ORDER = "cpOrderId";//游戏方订单号
    public static final String COUPON_ID = "couponId";//优惠券Id
    /**
     * The value is the exact key sent, and its spelling differs from the constant name, so keep it
     * as written.
     */
    public static final String GIFT_PACK_ID = "gitfPackId";//礼包id
    public static final String NICK_NAME = "nickname";//游戏用户昵称
    public static final String GAME_PLAYER_ID = "gameplayerId";//游戏方用户id
    public static final String ROLE_NAME_KEY = "roleName";//角色名称

    public static final String USER_NAME = "name";//用户名

    public static final String SDK_VERSION = "sdk_version";//sdk版本

    public static final String INSTALL_ID = "installId";//设备激活ID
    public static final String DEVICE_ID = "deviceId";//设备ID
    public static final String IMEI2 = "imei2";//双卡设备：第二个imei
    public static final String IMEI3 = "imei3";//双卡设备：第三个imei
    public static final String ME_ID = "meid";//ME ID
    public static final String MODEL = "model";//手机型号
    public static final String NETWORK_TYPE = "networkType";//网络类型
    public static final String ONLINE_TIME = "onlineTime";//时间戳
    public static final String BRAND = "brand";//手机品牌
    public static final String EMULATOR = "emulator";//是否是模拟器
    public static final String EXT = "extInfo";//扩展信息
    /**
     * A value rather than a key: the SDK's own version string, which is sent under the field named
     * by SDK_VERSION.
     */
    public static final String SDK_VER = "1.3.4";//sdk版本号
    public static final String PLATFORM = "platform";//平台
    public static final String PKG = "pkg";//分包
    public static final String PKG_SIGN = "pkgSign";//分包标识
    public static final String PKG_DATE = "pkgDate";//分包日期
    public static final String PWD = "password";//公共密码
    public static final String PWD2 = "password2";//再次输入密码
    public static final String OLD_PWD = "oldpassword";//原始密码
    public static final String ORDER_NO = "orderNo";//订单号


    /**
     * Keys inside a user object. ID_CARD and MOBILE repeat top-level values, and PLAT_COIN and
     * GIVE_COINS use snake_case, unlike most keys here.
     */
    public static class USER {
        public static final String ID = "id";
        public static final String TOKEN = "token";
        public static final String MOBILE = "mobile";
        public static final String HEAD_IMG = "headPortrait";
        public static final String ID_CARD = "idcard";
        public static final String PLAT_COIN = "buy_coins";
        public static final String GIVE_COINS = "give_coins";
        public static final String point = "point";
        public static final String GAME_PLAYER = "gamePlayer";
    }

    /**
     * Sub-account keys; MAIN_ACC_ID uses the same "userId" key as the top-level USER_ID.
     */
    public static class SUB {
        public static final String ID = "id";
        public static final String MAIN_ACC_ID = "userId";
        public static final String NICK_NAME = "nickname";
    }
}
