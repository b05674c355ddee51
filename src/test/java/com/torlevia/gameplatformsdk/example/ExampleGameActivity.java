/*
 * The example game: an Activity that does the host's part, as the aggregator framework would. It
 * creates the adapter NorsaDexPlatformModuleImpl, forwards its lifecycle, and calls the sdk methods
 * in order (init on create, then login, role report, pay, logout, exit on demand), printing what
 * each callback brings back. The tests drive the jobs through it.
 */
package com.torlevia.gameplatformsdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.norsadex.gamesdk.core.channel.NorsaDexPlatformModuleImpl;
import com.norsadex.gamesdk.core.open.entity.NorsaDexPayInfo;
import com.norsadex.gamesdk.core.open.entity.NorsaDexRoleInfo;
import com.norsadex.gamesdk.core.open.listener.NorsaDexCallback;
import com.norsadex.gamesdk.core.open.listener.NorsaDexExitCallback;
import com.norsadex.gamesdk.core.open.listener.NorsaDexLoginCallback;
import com.norsadex.gamesdk.core.platform.entity.NorsaDexPlatOrderInfo;
import com.norsadex.gamesdk.core.platform.entity.NorsaDexPlatUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tests call login, reportRole, pay, logout and exitGame on a created instance, then read events
 * to check which callbacks arrived and in what order.
 */
public class ExampleGameActivity extends Activity {

    /** What the SDK reported to the game, in order, e.g. "init:success", "login:success:<token>". */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * There is one adapter per activity, so every lifecycle and SDK call below reaches the same
     * instance.
     */
    public final NorsaDexPlatformModuleImpl module = new NorsaDexPlatformModuleImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's creation is forwarded to the adapter before sdkInit is called.
        module.onCreate(this, savedInstanceState);
        module.sdkInit(this, new NorsaDexCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The result string is ignored; only the fact of success is recorded.
                report("init:success");
            }

            @Override
            public void onFail(int code, String msg) {
                report("init:fail:" + code + ":" + msg);
            }
        });
    }

    public void login() {
        // Logout results also come back through this listener, because logout() passes no listener
        // of its own.
        module.sdkLogin(new NorsaDexLoginCallback<NorsaDexPlatUserInfo>() {
            @Override
            public void onLoginSuccess(NorsaDexPlatUserInfo userInfo) {
                // The token is recorded so tests can check which one arrived.
                report("login:success:" + userInfo.token);
            }

            @Override
            public void onLoginFail(int code, String msg) {
                report("login:fail:" + code + ":" + msg);
            }

            @Override
            public void onLogoutSuccess() {
                report("logout:success");
            }

            @Override
            public void onLogoutFail(int code, String msg) {
                report("logout:fail:" + code + ":" + msg);
            }
        });
    }

    public NorsaDexRoleInfo role(String level, String vip) {
        // Role and server fields are fixed and only level and VIP vary, so successive reports
        // differ only in those two.
        NorsaDexRoleInfo role = new NorsaDexRoleInfo();
        role.setRoleId("r100");
        role.setRoleName("Knight");
        role.setRoleLevel(level);
        role.setRoleVip(vip);
        role.setServerId("s1");
        role.setServerName("Server One");
        return role;
    }

    public void reportRole(String level, String vip) {
        module.sdkReportRoleInfo(role(level, vip));
    }

    public void pay(String orderId, String priceYuan) {
        // The price is passed on as a yuan string unchanged, and the attached role is fixed at
        // level 12, VIP 3.
        NorsaDexPayInfo payInfo = new NorsaDexPayInfo();
        payInfo.setProductId("gem60");
        payInfo.setProductName("60 gems");
        payInfo.setProductPrice(priceYuan);
        payInfo.setRoleInfo(role("12", "3"));
        NorsaDexPlatOrderInfo orderInfo = new NorsaDexPlatOrderInfo();
        orderInfo.orderId = orderId;
        // chExt is built from the order ID, so order "o1" carries "sign-o1".
        orderInfo.chExt = "sign-" + orderId;
        module.sdkPay(payInfo, orderInfo, new NorsaDexCallback<String>() {
            @Override
            public void onSuccess(String s) {
                report("pay:success");
            }

            @Override
            public void onFail(int code, String msg) {
                report("pay:fail:" + code + ":" + msg);
            }
        });
    }

    public void logout() {
        module.sdkLogout();
    }

    public void exitGame() {
        module.sdkExitGame(new NorsaDexExitCallback() {
            @Override
            public void onExitConfirm() {
                report("exit:confirm");
            }

            @Override
            public void onExitCancel() {
                report("exit:cancel");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        module.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        module.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown calls reach the adapter before super, while start and resume reach it after
        // super. The adapter's lifecycle therefore sits inside the activity's.
        module.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        module.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        module.onDestroy();
        super.onDestroy();
    }

    private void report(String event) {
        // The event is added before it is printed, so the list keeps the order the callbacks
        // arrived in.
        events.add(event);
        System.out.println("[game] " + event);
    }
}
