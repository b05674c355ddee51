/*
 * Wraps the SDK's server requests: configuration, SMS codes, login and registration, sub-accounts,
 * real-name and anti-addiction checks, gift packs, welfare, coupons, role and online reporting,
 * orders, payment and messages. Each method starts a JSON body from BasicParam.parseBasicParam or
 * from the user SPTool.getLastLoginUser returns, adds its own fields, usually passes it through
 * BasicParam.buildRequestParam, and posts it with HttpConnect. Most responses become a success or
 * failure call on an SDKInner callback, chosen by whether BaseResp.getCode() is 0. The shared
 * instance from get() keeps the Context given to init, which the request methods read, so init has
 * to run before them. The login and register calls first ask for a device-check token and, if that
 * fails, send a JSON string of device identifiers in the same field.
 */
package com.torlevia.gameplatformsdk.api;

import android.content.Context;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.bean.GameRoleInfo;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.request.BasicParam;
import com.torlevia.gameplatformsdk.bean.response.BaseResp;
import com.torlevia.gameplatformsdk.net.CallBack;
import com.torlevia.gameplatformsdk.net.HttpConnect;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.SelectPayChannelActivity;
import com.torlevia.gameplatformsdk.utils.DeviceIdUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.YunDunWatchManManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns nothing directly from any request method; every result reaches the caller only through
 * the callback handed in, or is just logged for the fire-and-forget uploads.
 */
public class ApiFactory {

    /**
     * Set by init and read by the request methods to build base parameters, read stored users and
     * sub-accounts, and collect device identifiers; it is null until init has been called.
     */
    private Context context;

    /**
     * Uses the holder-class idiom: SingleTonHolder is loaded, and its instance created, on the
     * first call here, and the JVM runs that class initialisation once, so all callers share one
     * ApiFactory and one context field.
     */
    public static ApiFactory get() {
        return ApiFactory.SingleTonHolder.sInstance;
    }

    /**
     * Replaces any earlier context, so requests started after a second init use the newest
     * Context.
     */
    public void init(Context context) {
        this.context = context;
    }


    /**
     * 获取隐私协议地址
     */
    public void getPrivcyLocation(final SDKInner.Privacy callback) {
        // Sends only the wrapped base parameters to the configuration endpoint that getAPKUrl and
        // ConfigInfo also call, and picks a single field from the reply.
        HttpConnect.client().sendPost("https://api.gameplatform.example/game/sdk/config/getInfo", BasicParam.buildRequestParam(BasicParam.parseBasicParam(context)).toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("用户协议地址:" + baseResp);
                String result = "";
                // On code 0 the PRIVACY_AGREEMENT field is read with optString, which gives an
                // empty string when the key is absent; a failed request also yields an empty
                // string, so the callback receives "" in both cases.
                if (baseResp.getCode() == 0) {
                    result = baseResp.getJSONObject().optString("PRIVACY_AGREEMENT");
                } else {
                    result = "";
                }
                // The callback fires once per response with either the field value or the empty
                // string; the server message is not passed on.
                callback.target(result);
            }
        });
    }

    /**
     * 获取APK新地址
     *
     * @param callback
     */
    public void getAPKUrl(final SDKInner.Privacy callback) {
        // Posts the same body to the same configuration endpoint as getPrivcyLocation, differing
        // only in which field of the reply it returns.
        HttpConnect.client().sendPost("https://api.gameplatform.example/game/sdk/config/getInfo", BasicParam.buildRequestParam(BasicParam.parseBasicParam(context)).toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("APK下载地址:" + baseResp);
                String result = "";
                if (baseResp.getCode() == 0) {
                    // Reads NEWEST_APP_URL from the reply; a missing key or a non-zero code both
                    // reach the callback as an empty string.
                    result = baseResp.getJSONObject().optString("NEWEST_APP_URL");
                } else {
                    result = "";
                }
                callback.target(result);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param callback
     */
    public void getSmsCode(String phone, final SDKInner.SMS callback) {
        // Builds the body from base parameters plus the phone number before wrapping, so the
        // number is part of what buildRequestParam processes.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("mobile", phone);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/getSmsCode", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("resp==" + baseResp);
                // Success carries no payload; on failure the server's message text is handed to
                // callback.failed.
                if (baseResp.getCode() == 0) {
                    callback.success();
                } else {
                    callback.failed(baseResp.getMsg());
                }
            }
        });
    }


    /**
     * Token凭证登录
     *
     * @param token
     * @param callback
     */
    public void loginWithAppToken(final String token, final SDKInner.Login callback) {
        //调用云盾SDK拉取token
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            // Runs when the device-check provider returns a token; that token is sent as
            // deviceCheckToken together with the app token and game id.
            @Override
            public void Success(String deviceCheckToken) {
                Log.e("zq-sdk", "获取云盾Token成功" + deviceCheckToken);
                HttpConnect client = HttpConnect.client();
                JSONObject object = BasicParam.parseBasicParam(context);
                try {
                    object.put("token", token);
                    object.put("deviceCheckToken", deviceCheckToken);
                    object.put("gameId", ZQPlatformSDK.get().getGameId());
                    // Wrapping happens last, after all fields are in place; a JSONException here
                    // is swallowed and the partly built, unwrapped object is posted.
                    object = BasicParam.buildRequestParam(object);
                } catch (JSONException e) {
                }
                client.sendPost("https://api.gameplatform.example/game/sdk/tokenLogin", object.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp baseResp) {
                        LogUtil.d("login result:" + baseResp);
                        // Shares parseLoginData with the other login and register paths, so
                        // storing the user and choosing success or failure work the same for every
                        // login type.
                        parseLoginData(baseResp, callback);
                    }
                });
            }

            // Fallback when no device-check token is available: the request still goes out, with a
            // device-identifier JSON in place of the token.
            @Override
            public void Error() {
                HttpConnect client = HttpConnect.client();
                JSONObject object = BasicParam.parseBasicParam(context);

                // Collects device identifiers into one object: oaid is written as an empty string,
                // the rest come from DeviceIdentifier, DeviceIdUtil and the static
                // ZQPlatformSDK.Channel.
                JSONObject deviceInfo = new JSONObject();
                try {
                    deviceInfo.put("oaid", "");
                    deviceInfo.put("imei", DeviceIdentifier.getIMEI(context));
                    deviceInfo.put("androidid", DeviceIdentifier.getAndroidID(context));
                    deviceInfo.put("widevineid", DeviceIdentifier.getWidevineID());
                    deviceInfo.put("pseudoid", DeviceIdentifier.getPseudoID());
                    deviceInfo.put("mac", DeviceIdUtil.getMac(context));
                    deviceInfo.put("channel", ZQPlatformSDK.Channel);
                } catch (JSONException e) {
                }
                // Logs the whole identifier object at error level before it is sent.
                Log.e("zq-sdk", "获取oaid失败设备信息=" + deviceInfo.toString());
                try {
                    object.put("token", token);
                    // The serialised identifier JSON goes into the same deviceCheckToken field the
                    // success branch uses, so the token-login endpoint receives that key on both
                    // branches.
                    object.put("deviceCheckToken", deviceInfo.toString());
                    object.put("gameId", ZQPlatformSDK.get().getGameId());
                    object = BasicParam.buildRequestParam(object);
                } catch (JSONException e) {
                }
                // Same endpoint and same response handling as the success branch; only the
                // deviceCheckToken value differs.
                client.sendPost("https://api.gameplatform.example/game/sdk/tokenLogin", object.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp baseResp) {
                        LogUtil.d("login result:" + baseResp);
                        parseLoginData(baseResp, callback);
                    }
                });
            }
        });
    }

    /**
     * 手机号登录
     *
     * @param phone
     * @param code
     * @param callback
     */
    public void loginWithMobileAndCode(final String phone, final String code, final SDKInner.Login callback) {
        //调用云盾SDK拉取token
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            // Mobile login with a device-check token: the SMS code, phone number, token and game
            // id go into one body on top of the base parameters.
            @Override
            public void Success(String deviceCheckToken) {
                Log.e("zq-sdk", "获取云盾Token成功" + deviceCheckToken);
                HttpConnect client = HttpConnect.client();
                JSONObject object = BasicParam.parseBasicParam(context);
                try {
                    object.put("code", code);
                    object.put("mobile", phone);
                    object.put("deviceCheckToken", deviceCheckToken);
                    object.put("gameId", ZQPlatformSDK.get().getGameId());
                    object = BasicParam.buildRequestParam(object);
                } catch (JSONException e) {
                    // A JSONException is printed and the request is still posted with whatever
                    // object holds at that point.
                    e.printStackTrace();
                }
                // The reply goes through parseLoginData, so a successful mobile login stores the
                // user in SPTool just like token login does.
                client.sendPost("https://api.gameplatform.example/game/sdk/mobileLogin", object.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp baseResp) {
                        LogUtil.d("login result:" + baseResp);
                        parseLoginData(baseResp, callback);
                    }
                });
            }

            // Token fallback for mobile login, built the same way as in loginWithAppToken; only
            // the code and mobile fields differ.
            @Override
            public void Error() {
                HttpConnect client = HttpConnect.client();
                JSONObject object = BasicParam.parseBasicParam(context);

                // Device identifiers are collected afresh on each fallback call rather than cached
                // between logins.
                JSONObject deviceInfo = new JSONObject();
                try {
                    deviceInfo.put("oaid", "");
                    deviceInfo.put("imei", DeviceIdentifier.getIMEI(context));
                    deviceInfo.put("androidid", DeviceIdentifier.getAndroidID(context));
                    deviceInfo.put("widevineid", DeviceIdentifier.getWidevineID());
                    deviceInfo.put("pseudoid", DeviceIdentifier.getPseudoID());
                    deviceInfo.put("mac", DeviceIdUtil.getMac(context));
                    deviceInfo.put("channel", ZQPlatformSDK.Channel);
                } catch (JSONException e) {
                }
                Log.e("zq-sdk", "获取oaid失败设备信息=" + deviceInfo.toString());
                try {
                    object.put("code", code);
                    // The identifier JSON string is sent under deviceCheckToken, the same key as
                    // the real token in the success branch.
                    object.put("deviceCheckToken", deviceInfo.toString());
                    object.put("mobile", phone);
                    object.put("gameId", ZQPlatformSDK.get().getGameId());
                    object = BasicParam.buildRequestParam(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                client.sendPost("https://api.gameplatform.example/game/sdk/mobileLogin", object.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp baseResp) {
                        LogUtil.d("login result:" + baseResp);
                        parseLoginData(baseResp, callback);
                    }
                });
            }
        });
    }

    /**
     * 账号和密码登录
     *
     * @param acc
     * @param pwd
     * @param callback
     */
    public void loginWithAccountAndPassword(final String acc, final String pwd, final SDKInner.Login callback) {
        //调用云盾SDK拉取token
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            // Account and password login: acc is sent under the key uid and pwd under password,
            // together with the device-check token and game id.
            @Override
            public void Success(String deviceCheckToken) {
                Log.e("zq-sdk", "获取云盾Token成功" + deviceCheckToken);
                HttpConnect client = HttpConnect.client();
                JSONObject object = BasicParam.parseBasicParam(context);
                try {
                    object.put("uid", acc);
                    object.put("password", pwd);
                    object.put("deviceCheckToken", deviceCheckToken);
                    object.put("gameId", ZQPlatformSDK.get().getGameId());
                    object = BasicParam.buildRequestParam(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Response handling is shared with the other logins through parseLoginData.
                client.sendPost("https://api.gameplatform.example/game/sdk/uidlogin", object.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp baseResp) {
                        LogUtil.d("login result:" + baseResp);
                        parseLoginData(baseResp, callback);
                    }
                });
            }

            // Fallback for account login when the device-check token fails; the body keeps the
            // same keys, with the identifier JSON as deviceCheckToken.
            @Override
            public void Error() {
                HttpConnect client = HttpConnect.client();
                JSONObject object = BasicParam.parseBasicParam(context);

                JSONObject deviceInfo = new JSONObject();
                try {
                    deviceInfo.put("oaid", "");
                    deviceInfo.put("imei", DeviceIdentifier.getIMEI(context));
                    deviceInfo.put("androidid", DeviceIdentifier.getAndroidID(context));
                    deviceInfo.put("widevineid", DeviceIdentifier.getWidevineID());
                    deviceInfo.put("pseudoid", DeviceIdentifier.getPseudoID());
                    deviceInfo.put("mac", DeviceIdUtil.getMac(context));
                    deviceInfo.put("channel", ZQPlatformSDK.Channel);
                } catch (JSONException e) {
                }
                Log.e("zq-sdk", "获取oaid失败设备信息=" + deviceInfo.toString());
                try {
                    object.put("uid", acc);
                    object.put("password", pwd);
                    // Only deviceCheckToken differs from the success branch; uid, password and
                    // gameId are identical.
                    object.put("deviceCheckToken", deviceInfo.toString());
                    object.put("gameId", ZQPlatformSDK.get().getGameId());
                    object = BasicParam.buildRequestParam(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posts to the same account-login endpoint, so server-side handling cannot tell
                // the branches apart by path, only by the token value.
                client.sendPost("https://api.gameplatform.example/game/sdk/uidlogin", object.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp baseResp) {
                        LogUtil.d("login result:" + baseResp);
                        parseLoginData(baseResp, callback);
                    }
                });
            }
        });
    }

    /**
     * 解析登录
     *
     * @param baseResp
     * @param callback
     */
    private void parseLoginData(BaseResp baseResp, SDKInner.Login callback) {
        // A code of 0 means a logged-in user; the response JSON is saved both as the current user
        // and into the stored user list before the caller hears of success.
        if (baseResp.getCode() == 0) {
            try {
                // Storage runs before callback.success, so code reacting to success can already
                // read the saved user through SPTool.
                SPTool.saveCurrentLoginUser(context, baseResp.getJSONObject());
                SPTool.addUserToUserArray(context,baseResp.getJSONObject());
            } catch (Exception e) {
            }
            callback.success();
        } else {
            // On any non-zero code only the server message reaches the caller; nothing is stored
            // or cleared.
            callback.failed(baseResp.getMsg());
        }
    }

    /**
     * 随机账号生成
     *
     * @param callback
     */
    public void randomAccountCreate(final SDKInner.RandomAcc callback) {
        // Asks the server for a generated account using only the base parameters; no device check
        // or stored user is involved.
        HttpConnect client = HttpConnect.client();
        client.sendPost("https://api.gameplatform.example/game/sdk/getuid", BasicParam.buildRequestParam(BasicParam.parseBasicParam(context)).toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("随机账号生成:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // The raw data string from the reply goes to success unparsed, leaving parsing
                    // to the caller.
                    callback.success(baseResp.getData());
                } else {
                    callback.failed(baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 账号注册并登录
     *
     * @param acc
     * @param pwd
     * @param callback
     */
    public void registerAccount(final String acc, final String pwd, final SDKInner.Login callback) {
        //调用云盾SDK拉取token
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            // Registration sends the same fields as account login (uid, password,
            // deviceCheckToken, gameId) but to the register endpoint.
            @Override
            public void Success(String deviceCheckToken) {
                Log.e("zq-sdk", "获取云盾Token成功" + deviceCheckToken);
                HttpConnect client = HttpConnect.client();
                JSONObject object = BasicParam.parseBasicParam(context);
                try {
                    object.put("uid", acc);
                    object.put("password", pwd);
                    object.put("deviceCheckToken", deviceCheckToken);
                    object.put("gameId", ZQPlatformSDK.get().getGameId());
                    object = BasicParam.buildRequestParam(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A successful registration reply goes through parseLoginData, so registering also
                // logs the user in and stores them.
                client.sendPost("https://api.gameplatform.example/game/sdk/uidregister", object.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp baseResp) {
                        LogUtil.d("账号注册登录:" + baseResp);
                        parseLoginData(baseResp, callback);
                    }
                });
            }

            // Fallback when the device-check token fails; unlike the three login methods, this
            // branch logs the failure first.
            @Override
            public void Error() {
                Log.e("zq-sdk", "获取云盾Token失败");
                HttpConnect client = HttpConnect.client();
                JSONObject object = BasicParam.parseBasicParam(context);

                // Identifier collection is the same as in the login fallbacks: empty oaid, then
                // IMEI, Android ID, Widevine ID, pseudo ID, MAC and channel.
                JSONObject deviceInfo = new JSONObject();
                try {
                    deviceInfo.put("oaid", "");
                    deviceInfo.put("imei", DeviceIdentifier.getIMEI(context));
                    deviceInfo.put("androidid", DeviceIdentifier.getAndroidID(context));
                    deviceInfo.put("widevineid", DeviceIdentifier.getWidevineID());
                    deviceInfo.put("pseudoid", DeviceIdentifier.getPseudoID());
                    deviceInfo.put("mac", DeviceIdUtil.getMac(context));
                    deviceInfo.put("channel", ZQPlatformSDK.Channel);
                } catch (JSONException e) {
                }
                Log.e("zq-sdk", "获取oaid失败设备信息=" + deviceInfo.toString());
                try {
                    object.put("uid", acc);
                    object.put("password", pwd);
                    // The identifier JSON string replaces the token under deviceCheckToken,
                    // keeping the request shape the same on both branches.
                    object.put("deviceCheckToken", deviceInfo.toString());
                    object.put("gameId", ZQPlatformSDK.get().getGameId());
                    object = BasicParam.buildRequestParam(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same register endpoint and same parseLoginData handling as the success branch.
                client.sendPost("https://api.gameplatform.example/game/sdk/uidregister", object.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp baseResp) {
                        LogUtil.d("账号注册登录:" + baseResp);
                        parseLoginData(baseResp, callback);
                    }
                });
            }
        });
    }

    /**
     * 小号登录
     *
     * @param gameplayerId
     * @param callback
     */
    public void loginWithSubAccount(String gameplayerId, final SDKInner.SubAccLogin callback) {
        // Sub-account login needs no device check: base parameters plus the chosen gameplayerId
        // and the game id.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("gameplayerId", gameplayerId);
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/login/gameuser", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("小号登录==" + baseResp);
                // One result(boolean, String) callback carries both outcomes: true with the data
                // string, or false with the server message.
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 新增小号
     *
     * @param nickname
     * @param callback
     */
    public void addSubAccount(String nickname, final SDKInner.AddSubAccount callback) {
        // Starts from the stored last-login user rather than base parameters, so the stored user's
        // fields travel with the new nickname and game id.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("nickname", nickname);
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/addplayer", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("添加小号:" + baseResp);
                // Success returns the reply's data string, which the caller parses for the new
                // sub-account.
                if (baseResp.getCode() == 0) {
                    callback.success(baseResp.getData());
                } else {
                    callback.failed(baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 修改小号昵称
     *
     * @param nickname
     * @param callback
     */
    public void updateSubAccountName(String nickname, String playerId, final SDKInner.UpdateSubName callback) {
        // Renames the sub-account given by playerId; the body is the stored user plus playerId,
        // nickname and gameId.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("playerId", playerId);
            object.put("nickname", nickname);
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/update_player_nickname", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("修改小号str==" + baseResp);
                // The flag in result tells success from failure; the string is data on success and
                // the server message otherwise.
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 实名认证查询
     *
     * @param callback
     */
    public void realNameCheck(final SDKInner.AntiAddictionResult callback) {
        // Has no fields to add, so the stored user is wrapped directly and no JSONException
        // handling is needed.
        JSONObject json = BasicParam.buildRequestParam(SPTool.getLastLoginUser(context));
        HttpConnect client = HttpConnect.client();
        client.sendPost("https://api.gameplatform.example/game/sdk/user/validateRealPerson", json.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("实名认证查询:" + baseResp);
                // Success passes the parsed JSON object from BaseResp rather than the raw data
                // string, unlike most methods here.
                if (baseResp.getCode() == 0) {
                    callback.success(baseResp.getJSONObject());
                } else {
                    callback.failed(baseResp.getMsg());
                }
            }
        });

    }

    /**
     * 用户实名认证
     *
     * @param type
     * @param amount
     * @param idCard
     * @param name
     * @param callback
     */
    public void realNameVerify(int type, String amount, String idCard, String name, final SDKInner.AntiAddictionResult callback) {
        // Adds the ID card number, name, type and amount onto the stored user; amount is taken and
        // sent as a String.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("idcard", idCard);
            object.put("name", name);
            object.put("type", type);
            object.put("amount", amount);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/user/realPerson", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("实名认证结果:" + baseResp);
                // Uses the same AntiAddictionResult callback shape as realNameCheck, so callers
                // can handle both replies with one code path.
                if (baseResp.getCode() == 0) {
                    callback.success(baseResp.getJSONObject());
                } else {
                    callback.failed(baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 上下线数据上传
     */
    public void onOffDataUpload(int bt) {
        // Reports a state change through the value bt on top of the base parameters; no callback
        // is taken.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("bt", bt);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/antiAddiction/logout", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                // The reply is only logged; a failed upload is neither retried nor reported to any
                // caller.
                LogUtil.d("上线下线返回数据:" + baseResp);
            }
        });
    }

    /**
     * 登录防沉迷状态查询
     *
     * @param type
     * @param amount
     * @param callback
     */
    public void userAntiAddictionCheck(int type, String amount, final SDKInner.AntiAddictionResult callback) {
        // The only method here besides uploadRoleInfo that guards against a null stored user; in
        // that case it returns without calling the callback, so the caller gets no answer.
        JSONObject object = SPTool.getLastLoginUser(context);
        if (null == object)
            return;
        try {
            object.put("type", type);
            object.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wrapping sits outside the try, so it runs even if one of the puts above threw.
        JSONObject request = BasicParam.buildRequestParam(object);
        HttpConnect client = HttpConnect.client();
        client.sendPost("https://api.gameplatform.example/game/sdk/antiAddiction/validate", request.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("登录防沉迷状态查询:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // The parsed JSON object goes to success, letting the caller read the
                    // anti-addiction fields directly.
                    callback.success(baseResp.getJSONObject());
                } else {
                    callback.failed(baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 用户代金券
     */
    public void userCoupons(final SDKInner.UserCoupon callback) {
        // Unlike most methods here, the stored user is wrapped first and playerId and gameId are
        // put onto the wrapped result, so those two fields are not part of what buildRequestParam
        // processed.
        JSONObject object = BasicParam.buildRequestParam(SPTool.getLastLoginUser(context));
        try {
            // optString("id") gives an empty string when the stored sub-account has no id, so
            // playerId is then sent empty.
            object.put("playerId", SPTool.getLastLoginSubAccountInfo(context).optString("id"));
            object.put("gameId", ZQPlatformSDK.get().getGameId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect client = HttpConnect.client();
        client.sendPost("https://api.gameplatform.example/game/sdk/user/V2/coupon", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("用户代金券：" + baseResp);
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }


    /**
     * 校验验证码
     *
     * @param phone
     * @param code
     * @param callback
     */
    public void checkSMSCode(String phone, String code, final SDKInner.SMS callback) {
        // Checks an SMS code against a phone number using base parameters only; it does not need a
        // logged-in user.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("mobile", phone);
            object.put("code", code);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/user/checkSmsCode", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("校验验证码:" + baseResp);
                // Success carries no payload, matching getSmsCode, since both use the SMS
                // callback.
                if (baseResp.getCode() == 0) {
                    callback.success();
                } else {
                    callback.failed(baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 手机号修改密码
     */
    public void updatePasswordWithMobile(String code, String password, final SDKInner.UpdatePassword callback) {
        // Resets the password with an SMS code; the stored user identifies the account and the new
        // password is added on top.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("password", password);
            // The same value fills password and password2, so the request always carries a
            // matching confirmation field.
            object.put("password2", password);
            object.put("code", code);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/user/modifyPassword", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("手机号修改密码:" + baseResp);
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 旧密码修改密码
     */
    public void updatePasswordWithOldPwd(String oldPassword, String password, final SDKInner.UpdatePassword callback) {
        // Changes the password using the old one; only oldpassword and password are added to the
        // stored user.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("oldpassword", oldPassword);
            object.put("password", password);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/user/modifyPassword2", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("旧密码修改密码:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // Both password methods report through the same UpdatePassword callback with a
                    // flag and a string.
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param code
     * @param callback
     */
    public void bindMobile(String phone, String code, final SDKInner.BindMobile callback) {
        // Binds a phone number to the stored user; the SMS code is sent in the same body for the
        // server to check.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("mobile", phone);
            object.put("code", code);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/user/bindMobile", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("绑定手机:" + baseResp);
                // On success the data string goes to the caller, on failure the server message.
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 游戏礼包
     *
     * @param callback
     */
    public void requestGameGiftPackList(final SDKInner.GameGiftPack callback) {
        // Lists gift packs for the current game using base parameters and the game id only, not
        // the stored user.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/giftpack/getList", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("游戏礼包:" + baseResp);
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 领取礼包
     *
     * @param giftPackId
     * @param callback
     */
    public void giftPackReceive(String giftPackId, final SDKInner.GameGiftPack callback) {
        // Claims one gift pack; the id is sent under the key gitfPackId, and renaming that key
        // changes the field the server receives.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object.put("gitfPackId", giftPackId);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/giftpack/receive", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("领取礼包:" + baseResp);
                // Shares the GameGiftPack callback with the list and record calls, so all three
                // return a flag and a string.
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 领取记录
     *
     * @param callback
     */
    public void giftPackRecord(final SDKInner.GameGiftPack callback) {
        // Unlike the list and claim calls, the claim history starts from the stored user, since it
        // is per user.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/user/giftpack", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("礼包领取记录:" + baseResp);
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 游戏福利列表
     *
     * @param callback
     */
    public void gameWelfareList(final SDKInner.GameWelFare callback) {
        // Lists welfare entries for the game from base parameters and game id.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/welfare/getList", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("福利列表:" + baseResp);
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 福利详情
     *
     * @param callback
     */
    public void getWelfareDetail(String welfareId, final SDKInner.GameWelFare callback) {
        // Fetches one welfare entry by welfareId; the body is base parameters, game id and that
        // id.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object.put("welfareId", welfareId);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/welfare/getInfo", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("福利详情:" + baseResp);
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 游戏福利申请
     *
     * @param callback
     */
    public void applyGameWelfare(String welfareId, String zone, String role, long applyRechargeTime, final SDKInner.GameWelFare callback) {
        // Reads the stored sub-account first; its id and nickname become playerId and playerName
        // in the application.
        JSONObject subAccount = SPTool.getLastLoginSubAccountInfo(context);
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());//游戏id
            object.put("welfareId", welfareId);//福利id
            object.put("playerId", subAccount.optString("id"));//小号id
            object.put("playerName", subAccount.optString("nickname"));//小号昵称
            object.put("role", role);//角色
            object.put("zone", zone);//区服
            // applyRechargeTime is sent as the long the caller passes, with no conversion or unit
            // change here.
            object.put("applyRechargeTime", applyRechargeTime);//申请充值时间
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/welfare/apply", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("福利申请:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // On success this returns the msg field of the parsed JSON object, not the
                    // data string the other welfare calls return.
                    callback.result(true, baseResp.getJSONObject().optString("msg"));
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 福利申请记录
     *
     * @param callback
     */
    public void gameWelfareRecord(int pageNumber, int pageSize, final SDKInner.GameWelFare callback) {
        // Pages through the current sub-account's welfare applications; pageNumber and pageSize
        // are sent as the numbers the caller gives.
        JSONObject subAccount = SPTool.getLastLoginSubAccountInfo(context);
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object.put("playerId", subAccount.optString("id"));
            object.put("pageSize", pageSize);
            object.put("pageNumber", pageNumber);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/welfare/getUserWelfareList", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("福利申请记录:" + baseResp);
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 福利申请记录详情
     *
     * @param callback
     */
    public void gameWelfareRecordDetail(String id, final SDKInner.GameWelFare callback) {
        // Fetches one application by id from the stored user's context; the page fields are fixed
        // at page 0 and size 20, sent as numbers.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("id", id);
            object.put("pageNumber", 0);
            object.put("pageSize", 20);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/welfare/getUserWelfareInfo", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("福利申请记录中的详情信息:" + baseResp);
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 福利校验
     *
     * @param welfareId
     * @param applyRechargeTime
     * @param callback
     */
    public void gameWelfareValidate(String welfareId, long applyRechargeTime, final SDKInner.GameWelFare callback) {
        // Validates an amount for a welfare entry and sub-account; here pageSize and pageNumber
        // are sent as the strings "20" and "0", not as numbers as in gameWelfareRecord.
        JSONObject subAccount = SPTool.getLastLoginSubAccountInfo(context);
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());//游戏id
            object.put("welfareId", welfareId);//福利Id
            object.put("pageSize", "20");//页面容量
            object.put("pageNumber", "0");
            object.put("playerId", subAccount.optString("id"));//小号id
            object.put("applyRechargeTime", applyRechargeTime);//申请充值时间
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/welfare/validateAmount", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("福利校验:" + baseResp);
                // The reply's data string goes to the caller, who decides from it whether the
                // application can go ahead.
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });

    }

    /**
     * 游戏代金券
     */
    public void gameCouponList(final SDKInner.GameCouponList callback) {
        // Lists coupons for the current sub-account and game, starting from base parameters rather
        // than the stored user.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("playerId", SPTool.getLastLoginSubAccountInfo(context).optString("id"));
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/coupon/getList", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("游戏代金券==" + baseResp);
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 领取游戏代金券
     */
    public void receiveGameCoupon(String couponId, final SDKInner.GameCouponReceive callback) {
        // Claims a coupon for the current sub-account; the sub-account is read inside the try, so
        // a JSONException from the puts still leaves a body to post.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            JSONObject subObject = SPTool.getLastLoginSubAccountInfo(context);
            object.put("couponId", couponId);
            object.put("playerId", subObject.optString("id"));
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/V2/coupon/receive", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("领取游戏代金券:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // Success gives the data string of the claim reply, failure the server
                    // message.
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 角色信息提交
     *
     * @param info
     */
    public void uploadRoleInfo(GameRoleInfo info) {
        // Needs both a stored sub-account and a stored user; if either is null it returns at once
        // and sends nothing.
        JSONObject subAccount = SPTool.getLastLoginSubAccountInfo(context);
        JSONObject user = SPTool.getLastLoginUser(context);
        if (null == subAccount || null == user) return;
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object.put("level", info.getRoleLevel());
            object.put("vipLevel", info.getVipLevel());
            object.put("playerId", subAccount.optString("id"));//小号id
            object.put("roleId", info.getRoleId());
            object.put("roleName", info.getRoleName());
            // userId comes from the stored user's id, while playerId comes from the sub-account,
            // so the server receives both levels of identity.
            object.put("userId", user.optString("id"));//用户id
            object.put("zoneId", info.getServerId());
            object.put("zoneName", info.getServerName());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/player/addRoleInfo", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                // Fire-and-forget: the reply is only logged, and there is no callback to report
                // failure to.
                LogUtil.d("提交角色信息str:" + baseResp);
            }
        });
    }


    /**
     * 在线信息提交
     */
    public void updateOnline(int onlineTime) {
        // Skips the upload when no user is stored or the stored JSON has no keys, so reporting
        // before login sends nothing.
        JSONObject user = SPTool.getLastLoginUser(context);
        if (null == user || user.length() == 0) return;
        HttpConnect client = HttpConnect.client();
        JSONObject subAccount = SPTool.getLastLoginSubAccountInfo(context);
        try {
            user.put("gameId", ZQPlatformSDK.get().getGameId());
            // onlineTime is the int the caller passes; it is put onto the stored user object along
            // with game id and sub-account id before wrapping.
            user.put("onlineTime", onlineTime);
            user.put("playerId", subAccount.optString("id"));
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/player/online", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("更新游戏时间:" + baseResp);
            }
        });
    }


    /**
     * 获取订单
     */
    public void getOrder(GamePayInfo info, final SDKInner.OrderResult callback) {
        // Refuses to order before login: with no stored user, or an empty one, it fails at once
        // with a fixed message and makes no request.
        JSONObject user = SPTool.getLastLoginUser(context);
        if (null == user || user.length() == 0) {
            callback.failed("user is empty,not login");
            return;
        }
        HttpConnect client = HttpConnect.client();
        JSONObject subAccount = SPTool.getLastLoginSubAccountInfo(context);
        try {
            user.put("gameId", ZQPlatformSDK.get().getGameId());
            user.put("appId", info.getAppId());//应用id
            // The amount is turned into a String before it is sent, so the server receives text
            // rather than a JSON number.
            user.put("amount", String.valueOf(info.getAmount()));//金额
            user.put("cpOrderId", info.getCpOrderId());//订单号
            user.put("extInfo", info.getExt());//透传信息
            user.put("notifyUrl", info.getNotifyUrl());//回调地址
            user.put("playerId", subAccount.optString("id"));//小号id
            user.put("roleName", info.getRoleName());//角色昵称
            user.put("roleId", info.getRoleId());//角色id
            user.put("zoneName", info.getServerName());//区服
            user.put("zoneId", info.getServerId());//区服id

            // The signature comes from the caller's GamePayInfo and is sent unchanged; nothing
            // here computes or checks it.
            user.put("sign", info.getSign());//签名
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("payInfo:" + info);
        client.sendPost("https://api.gameplatform.example/game/sdk/payOrder/getorder", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("下单返回结果:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // optString gives an empty order number if the key is missing, and that empty
                    // value is still passed to success.
                    String orderNo = baseResp.getJSONObject().optString("orderNo");
                    // hasPlatPay defaults to true and is read only when the key exists and is not
                    // JSON null, since isNull is true for both a missing key and an explicit null.
                    boolean hasPlatPay = true;
                    if (!baseResp.getJSONObject().isNull("hasPlatPay")) {
                        hasPlatPay = baseResp.getJSONObject().optBoolean("hasPlatPay");
                    }
                    // tipsText stays empty unless the reply carries a non-null value for it.
                    String tipsText = "";
                    if (!baseResp.getJSONObject().isNull("tipsText")) {
                        tipsText = baseResp.getJSONObject().optString("tipsText");
                    }
                    // optDouble gives NaN when discount is absent or not numeric, and that NaN is
                    // stored as it is.
                    double discount = baseResp.getJSONObject().optDouble("discount");
                    String discountRemark = baseResp.getJSONObject().optString("discountRemark");
                    // The discount and its remark go into static fields on ZQPlatformSDK before
                    // success is called, so code run from the success callback can read this
                    // order's values there.
                    ZQPlatformSDK.discount = discount;
                    ZQPlatformSDK.discountRemark = discountRemark;
                    callback.success(orderNo, hasPlatPay, tipsText);
                } else {
                    callback.failed(baseResp.getMsg());

                }
            }
        });
    }


    /**
     * 获取用户可用代金券
     */
    public void payCouponList(String price, final SDKInner.UserCoupon callback) {
        // Asks which coupons fit a given price for the current sub-account; price is passed and
        // sent as a String.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.parseBasicParam(context);
        try {
            object.put("playerId", SPTool.getLastLoginSubAccountInfo(context).optString("id"));
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object.put("price", price);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/user/V2/mypay_coupon", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("支付可用代金券:" + baseResp);
                // Shares the UserCoupon callback with userCoupons, so both return a flag and the
                // data string.
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 选择支付渠道支付
     *
     * @param payType     支付类型 0 支付宝支付, 1 微信支付, 2 平台币支付
     * @param orderNo     订单号
     * @param couponId    代金券Id
     * @param price
     * @param hasDiscount
     * @param callback
     */
    public void payWithChannel(int payType, String orderNo, String couponId, float price, boolean hasDiscount, final SDKInner.PayResult callback) {
        JSONObject object = SPTool.getLastLoginUser(context);
        JSONObject subAccount = SPTool.getLastLoginSubAccountInfo(context);
        String url = null;
        try {
            // payType picks the endpoint by the constants on SelectPayChannelActivity, and each
            // case also sets price.
            switch (payType) {
                case SelectPayChannelActivity.ZFB:
                    url = "https://api.gameplatform.example/game/sdk/payOrder/aliPay";
                    // The card and wallet routes send the price as String.valueOf of the float, so
                    // 6.0f becomes "6.0".
                    object.put("price", String.valueOf(price));
                    break;
                case SelectPayChannelActivity.WX:
                    url = "https://api.gameplatform.example/game/sdk/payOrder/wxPay";
                    object.put("price", String.valueOf(price));
                    break;
                case SelectPayChannelActivity.PTB:
                    url = "https://api.gameplatform.example/game/sdk/payOrder/coinsPay";
                    // The coin route multiplies by 10 before formatting, so a price of 6.0f is
                    // sent as "60.0".
                    object.put("price", String.valueOf(price * 10.0F));//一块钱等于十平台币
                    break;
            }
            // These fields are shared by all routes and are written after the switch, so they
            // appear whichever endpoint was chosen.
            object.put("playerId", subAccount.optString("id"));
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object.put("couponId", couponId);
            object.put("hasDiscount", hasDiscount);
            object.put("orderNo", orderNo);
            // Base parameters are merged into the stored user object here instead of being its
            // starting point, because the body begins from the stored user.
            JSONObject basicParam = BasicParam.parseBasicParam(context);
            //添加其他参数
            for (Iterator<String> keys = basicParam.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString returns each value in string form, so numeric base parameters are sent
                // as strings, and put overwrites any stored-user key of the same name.
                String value = basicParam.getString(key);
                object.put(key, value);
            }
            // Wrapping comes after the merge so the base parameters are inside what
            // buildRequestParam processes.
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect client = HttpConnect.client();
        client.sendPost(url, object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("SDK支付:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // Success passes the data string, which the caller uses to continue payment on
                    // the chosen route.
                    callback.success(baseResp.getData());
                } else {
                    callback.failed(baseResp.getMsg());
                }
            }
        });
    }


    /**
     * 平台币消费列表
     *
     * @param callback
     */
    public void userConsumeList(final SDKInner.PayConsumeResult callback) {
        // Lists platform-coin spending for the current sub-account; its id goes under gameplayerId
        // here, not playerId as in most methods.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        JSONObject subAccount = SPTool.getLastLoginSubAccountInfo(context);
        try {
            object.put("gameplayerId", subAccount.optString("id"));
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/payOrder/consumeList", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("获取消费列表:" + baseResp);
                // Returns the data string on success and the server message on failure through
                // PayConsumeResult.
                if (baseResp.getCode() == 0) {
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }


    /**
     * 订单校验
     *
     * @param callback
     */
    public void VerifyPayment(String orderNo, final SDKInner.PayConsumeResult callback) {
        // Checks an order's state by order number and game id on top of the stored user.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        SPTool.getLastLoginSubAccountInfo(context);
        try {
            object.put("orderNo", orderNo);
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/payOrder/getState", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("获取支付结果:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // Shares PayConsumeResult with userConsumeList and ConfigInfo, so all three
                    // answer with a flag and a string.
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 获取配置信息
     *
     * @param callback
     */
    public void ConfigInfo(final SDKInner.PayConsumeResult callback) {
        // Calls the same configuration endpoint as getPrivcyLocation and getAPKUrl but returns the
        // whole data string instead of one field.
        HttpConnect client = HttpConnect.client();
        JSONObject object = BasicParam.buildRequestParam(BasicParam.parseBasicParam(context));
        client.sendPost("https://api.gameplatform.example/game/sdk/config/getInfo", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("获取配置信息结果:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // The caller parses the full configuration from the data string.
                    callback.result(true, baseResp.getData());
                } else {
                    callback.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 获取菜单数据
     */
    public void HomeList(final SDKInner.HomeConsumeResult consumeResult) {
        // Fetches the menu list for the stored user and game.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/home/getList", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("获取菜单数据:" + baseResp);
                if (baseResp.getCode() == 0) {
                    // HomeConsumeResult carries a flag and a string, the same shape as the other
                    // list callbacks.
                    consumeResult.result(true, baseResp.getData());
                } else {
                    consumeResult.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 获取未读消息数据
     */
    public void getUnReadNum(final SDKInner.HomeConsumeResult consumeResult) {
        // Asks for the unread message count for the stored user and game; the reply is passed on
        // as the raw data string.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/message/getUnReadNum", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("获取未读消息数据:" + baseResp);
                if (baseResp.getCode() == 0) {
                    consumeResult.result(true, baseResp.getData());
                } else {
                    consumeResult.result(false, baseResp.getMsg());
                }
            }
        });
    }

    /**
     * 获取消息列表数据
     */
    public void getMessageList(final SDKInner.HomeConsumeResult consumeResult) {
        // Requests messages with a fixed pageSize of 1000 and no page number, so all messages come
        // back in one reply at most 1000 long.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object.put("pageSize", 1000);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/message/getList", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("获取消息列表数据:" + baseResp);
                // The data string holds the list; on failure the server message is returned
                // instead.
                if (baseResp.getCode() == 0) {
                    consumeResult.result(true, baseResp.getData());
                } else {
                    consumeResult.result(false, baseResp.getMsg());
                }
            }
        });
    }
    /**
     * 获取消息详情数据
     */
    public void getMessageDetails(String id,final SDKInner.HomeConsumeResult consumeResult) {
        // Fetches one message by id through the read endpoint, so opening a message also goes
        // through that endpoint.
        HttpConnect client = HttpConnect.client();
        JSONObject object = SPTool.getLastLoginUser(context);
        try {
            object.put("gameId", ZQPlatformSDK.get().getGameId());
            object.put("id", id);
            object = BasicParam.buildRequestParam(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendPost("https://api.gameplatform.example/game/sdk/message/read", object.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp baseResp) {
                LogUtil.d("获取消息详情数据:" + baseResp);
                // The data string with the message content goes to the caller on success.
                if (baseResp.getCode() == 0) {
                    consumeResult.result(true, baseResp.getData());
                } else {
                    consumeResult.result(false, baseResp.getMsg());
                }
            }
        });
    }


    /**
     * Holder class for the lazy singleton; it is only initialised when get() first refers to it.
     */
    private static class SingleTonHolder {
        /**
         * The one shared instance; its context stays null until init is called on it.
         */
        private static final ApiFactory sInstance = new ApiFactory();
    }
}
