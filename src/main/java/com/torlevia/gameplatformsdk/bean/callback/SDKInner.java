/*
 * Holds the callback interfaces that ApiFactory and SDKPayManager answer through. ApiFactory calls
 * them on the HttpConnect worker thread: result(true, data) or success(...) when the server's code
 * is 0, result(false, msg) or failed(msg) with the server's message otherwise.
 */
package com.torlevia.gameplatformsdk.bean.callback;

import org.json.JSONObject;

public class SDKInner {

    /**
     * 协议地址、APP下载地址；失败时为空字符串
     */
    public interface Privacy {
        void target(String url);
    }

    /**
     * 发送、校验短信验证码
     */
    public interface SMS {
        void success();

        void failed(String msg);
    }

    /**
     * 登录、注册；success 在用户信息保存后回调
     */
    public interface Login {
        void success();

        void failed(String msg);
    }

    /**
     * 随机账号
     */
    public interface RandomAcc {
        void success(String acc);

        void failed(String msg);
    }

    /**
     * 小号登录，成功时 data 为登录返回的 JSON
     */
    public interface SubAccLogin {
        void result(boolean success, String data);
    }

    /**
     * 添加小号，成功时为小号 JSON
     */
    public interface AddSubAccount {
        void success(String subAcc);

        void failed(String msg);
    }

    /**
     * 修改小号昵称
     */
    public interface UpdateSubName {
        void result(boolean success, String data);
    }

    /**
     * 实名认证、防沉迷检查
     */
    public interface AntiAddictionResult {
        void success(JSONObject data);

        void failed(String msg);
    }

    /**
     * 用户代金券
     */
    public interface UserCoupon {
        void result(boolean success, String data);
    }

    /**
     * 修改密码
     */
    public interface UpdatePassword {
        void result(boolean success, String data);
    }

    /**
     * 绑定手机
     */
    public interface BindMobile {
        void result(boolean success, String data);
    }

    /**
     * 礼包列表、领取、记录
     */
    public interface GameGiftPack {
        void result(boolean success, String data);
    }

    /**
     * 福利列表、详情、申请、记录、校验
     */
    public interface GameWelFare {
        void result(boolean success, String data);
    }

    /**
     * 游戏代金券列表
     */
    public interface GameCouponList {
        void result(boolean success, String data);
    }

    /**
     * 领取游戏代金券
     */
    public interface GameCouponReceive {
        void result(boolean success, String data);
    }

    /**
     * 下单
     */
    public interface OrderResult {
        void success(String orderNo, boolean hasPlatPay, String tipsText);

        void failed(String msg);
    }

    /**
     * 支付
     */
    public interface PayResult {
        void success(String data);

        void failed(String msg);
    }

    /**
     * 消费记录、订单状态、配置信息
     */
    public interface PayConsumeResult {
        void result(boolean success, String data);
    }

    /**
     * 首页菜单、未读消息数、消息列表、消息详情
     */
    public interface HomeConsumeResult {
        void result(boolean success, String data);
    }
}
