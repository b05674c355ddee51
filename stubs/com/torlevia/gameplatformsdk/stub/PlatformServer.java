/*
 * Stand-in for the platform server behind https://api.gameplatform.example/game/sdk/ : the
 * platform's sign-in, account and billing service, which is not rebuilt here. A plain in-memory
 * server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on free ports: over TLS with a
 * certificate for api.gameplatform.example that keytool makes once per run, and over plain HTTP.
 * start() points the JVM's standard proxy properties at it: the https proxy opens a tunnel to the
 * TLS server for api.gameplatform.example alone, and the certificate becomes HttpsURLConnection's
 * trusted one, so the SDK's unchanged URLs reach it; it routes on the path. Plain HTTP gets the
 * pages (any GET) but not the API.
 *
 * Every endpoint that ApiFactory calls answers with the envelope the client reads
 * ({"status", "msg", "data"}, HTTP 200 always, status 0 = success). Answers are made from the
 * request and from what earlier requests stored, per user; the user is the one that the
 * gameAuthorization header's token was issued to. Billing answers unpaid: an order with a price
 * above 0 stays NOT_PAY and coins are never credited. Only what bills nothing completes here: a
 * price of 0 (a voucher covers the order) and coins from the player's balance. The state is kept
 * in the public maps below so that test code, and only test code, can change it (an order's
 * "state", a user's "buy_coins").
 * The catalogue (vouchers, gift packs, welfare activities, broadcast messages, menus, banners,
 * login ads, config addresses) is made at construction. Image addresses are empty strings.
 * A GET of any address (the config pages, the H5 pay page) gets a small HTML page naming it.
 */
package com.torlevia.gameplatformsdk.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class PlatformServer {

    private static final String PREFIX = "/game/sdk/";
    private static final String WEB = "http://www.gameplatform.example/";
    private static final long DAY = 24L * 3600 * 1000;
    private static final String WX_APP_ID = "wx5f0e0a0b0c0d0e0f";
    private static final String MINOR_RULE = "根据国家相关规定，未成年人每日游戏时长不超过90分钟；"
            + "未满8周岁不能充值，8至16周岁单次充值不超过50元、每月累计不超过200元，"
            + "16至18周岁单次充值不超过100元、每月累计不超过400元。";

    // Accounts. A user object is what login hands the client, less its token and gamePlayer list.
    public final Map<String, JsonObject> users = new LinkedHashMap<>();      // uid -> user
    public final Map<String, String> passwords = new HashMap<>();           // uid -> password
    public final Map<String, String> tokens = new HashMap<>();              // token -> uid
    public final Map<String, String> smsCodes = new HashMap<>();            // mobile -> last code sent
    public final Map<String, JsonObject> players = new LinkedHashMap<>();   // id -> {id, userId, nickname, gameId}
    public final Map<String, String> cpTokens = new HashMap<>();            // cptoken -> sub-account id
    // uid -> {name, idCard, adult, singleLimitAmount, totalAmountMonthly, playMinutesDaily}
    public final Map<String, JsonObject> realNames = new HashMap<>();

    // Records held per user (each carries its userId).
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();    // orderNo -> order
    public final Map<String, JsonObject> userCoupons = new LinkedHashMap<>();
    public final Map<String, JsonObject> userGiftPacks = new LinkedHashMap<>();
    public final Map<String, JsonObject> welfareApplications = new LinkedHashMap<>();
    public final Map<String, JsonObject> messages = new LinkedHashMap<>();  // userId "" = every user
    public final Map<String, Set<String>> readMessages = new HashMap<>();   // uid -> message ids read
    public final List<JsonObject> roleReports = new ArrayList<>();         // player/addRoleInfo bodies
    public final List<JsonObject> onlineReports = new ArrayList<>();       // player/online bodies
    public final List<JsonObject> onOffReports = new ArrayList<>();        // antiAddiction/logout bodies

    // Catalogue.
    public final Map<String, JsonObject> games = new HashMap<>();           // gameId -> name, discount...
    public final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    public final Map<String, JsonObject> giftPacks = new LinkedHashMap<>();
    public final Map<String, JsonObject> welfares = new LinkedHashMap<>();
    public final JsonArray menus = new JsonArray();
    public final JsonArray banners = new JsonArray();
    public final JsonArray ads = new JsonArray();
    public final JsonObject config = new JsonObject();
    /** The payWay that payOrder/wxPay answers with: WX_PAY, H5_PAY or WX_SUMA_PAY. */
    public String wxPayWay = "WX_PAY";
    /** The daily play minutes of a player with no real name, counted as a minor's are. */
    public int unverifiedPlayMinutesDaily = 0;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Random random = new Random();
    private long serial = 1000;
    private static final String HOST = "api.gameplatform.example";
    private static SSLContext tls;

    private HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket tunnel;
    private SSLSocketFactory trustedBefore;

    /** A refused request: its status and message become the envelope. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    interface Endpoint {
        JsonElement answer(Req r);
    }

    /** One request: its JSON body and the user that its gameAuthorization token names, if any. */
    class Req {
        final JsonObject body;
        final String uid;

        Req(JsonObject body, String token) {
            this.body = body;
            this.uid = token == null ? null : tokens.get(token);
        }

        String s(String key) {
            return str(body, key);
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String user() {
            if (uid == null) throw new Refused(401, "请先登录");
            return uid;
        }

        String gameId() {
            return s("gameId");
        }
    }

    public PlatformServer() {
        seed();
        on("config/getInfo", r -> config.deepCopy());
        on("getSmsCode", this::getSmsCode);
        on("user/checkSmsCode", r -> {
            checkCode(r.s("mobile"), r.s("code"), false);
            return new JsonPrimitive("验证成功");
        });
        on("getuid", r -> new JsonPrimitive(newUid()));
        on("uidregister", this::uidRegister);
        on("uidlogin", this::uidLogin);
        on("mobileLogin", this::mobileLogin);
        on("tokenLogin", this::tokenLogin);
        on("user/modifyPassword", this::modifyPassword);
        on("user/modifyPassword2", this::modifyPassword2);
        on("user/bindMobile", this::bindMobile);
        on("login/gameuser", this::loginGameUser);
        on("addplayer", this::addPlayer);
        on("update_player_nickname", this::updatePlayerNickname);
        on("user/validateRealPerson", r -> antiAddictionInfo(r.user(), 0));
        on("user/realPerson", this::realPerson);
        on("antiAddiction/validate", r -> antiAddictionInfo(r.user(), (int) r.d("type")));
        on("antiAddiction/logout", r -> report(onOffReports, r, r.uid == null ? "" : r.uid));
        on("player/addRoleInfo", r -> report(roleReports, r, r.user()));
        on("player/online", r -> report(onlineReports, r, r.user()));
        on("coupon/getList", this::couponList);
        on("V2/coupon/receive", this::couponReceive);
        on("user/V2/coupon", r -> userCouponList(r.user(), r.gameId(), false));
        on("user/V2/mypay_coupon", r -> userCouponList(r.user(), r.gameId(), true));
        on("giftpack/getList", this::giftPackList);
        on("giftpack/receive", this::giftPackReceive);
        on("user/giftpack", this::userGiftPackList);
        on("welfare/getList", this::welfareList);
        on("welfare/getInfo", r -> gameView(welfare(r.s("welfareId")), r.gameId()));
        on("welfare/validateAmount", this::welfareValidate);
        on("welfare/apply", this::welfareApply);
        on("welfare/getUserWelfareList", this::userWelfareList);
        on("welfare/getUserWelfareInfo", this::userWelfareInfo);
        on("message/getList", this::messageList);
        on("message/getUnReadNum", this::unreadNum);
        on("message/read", this::messageRead);
        on("home/getList", this::homeList);
        on("payOrder/getorder", this::getOrder);
        on("payOrder/aliPay", this::aliPay);
        on("payOrder/wxPay", this::wxPay);
        on("payOrder/coinsPay", this::coinsPay);
        on("payOrder/getState", this::orderState);
        on("payOrder/consumeList", this::consumeList);
    }

    /**
     * Starts the servers and points http.proxyHost/http.proxyPort at the plain one and
     * https.proxyHost/https.proxyPort at the tunnel; returns the plain port. The tunnel refuses any
     * host but api.gameplatform.example, so the payment SDKs' own calls reach no one.
     */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::exchange);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tlsServer.createContext("/", this::exchange);
        tlsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptTunnels, "platform-server-tunnel");
        accept.setDaemon(true);
        accept.start();
        trustedBefore = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return port();
    }

    /**
     * Stops both servers and the tunnel. The servers stop outside this object's lock: stopping
     * waits for an exchange in hand, and answering one takes that lock.
     */
    public void stop() {
        HttpServer plain;
        synchronized (this) {
            if (server == null) return;
            if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");
                HttpsURLConnection.setDefaultSSLSocketFactory(trustedBefore);
            }
            plain = server;
            server = null;
        }
        plain.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** A key and a self-signed certificate for api.gameplatform.example, made by the JDK's keytool. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        File store = File.createTempFile("platform-server", ".p12");
        store.delete();
        char[] pass = "platform-server".toCharArray();
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(pass)).redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, pass);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return tls = context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(store.toPath());
        }
    }

    /** The https proxy: a CONNECT to api.gameplatform.example:443 is joined to the TLS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                StringBuilder head = new StringBuilder();
                InputStream in = client.getInputStream();
                int c;
                while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1) head.append((char) c);
                if (!head.toString().startsWith("CONNECT " + HOST + ":443 ")) {
                    client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    client.close();
                    continue;
                }
                Socket target = new Socket(InetAddress.getByName("127.0.0.1"), tlsServer.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(client, target);
                pipe(target, client);
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        }, "platform-server-pipe");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last SMS code sent to this phone and not yet used, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---------------------------------------------------------------- transport

    private void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(PREFIX) && !(ex instanceof HttpsExchange)) {
            // The API is served over TLS alone.
            ex.sendResponseHeaders(403, -1);
            ex.close();
            return;
        }
        byte[] out;
        String type;
        if ("GET".equals(ex.getRequestMethod())) {
            out = ("<html><head><meta charset=\"utf-8\"><title>" + ex.getRequestURI().getRawPath()
                    + "</title></head><body>" + ex.getRequestURI() + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out = answer(path, body, ex.getRequestHeaders().getFirst("gameAuthorization"))
                    .toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject answer(String path, String body, String token) {
        JsonObject reply = new JsonObject();
        try {
            Endpoint endpoint = path.startsWith(PREFIX) ? endpoints.get(path.substring(PREFIX.length())) : null;
            if (endpoint == null) throw new Refused(404, "接口不存在: " + path);
            JsonObject json;
            try {
                json = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refused(400, "参数错误");
            }
            JsonElement data = endpoint.answer(new Req(json, token));
            reply.addProperty("status", 0);
            reply.addProperty("msg", "success");
            reply.add("data", data);
        } catch (Refused e) {
            reply.addProperty("status", e.status);
            reply.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("status", 500);
            reply.addProperty("msg", "服务器错误: " + e);
        }
        return reply;
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement getSmsCode(Req r) {
        String mobile = mobile(r.s("mobile"));
        // No text message leaves this server, although the reply says one was sent. The code is
        // only kept in smsCodes, so a caller learns it through lastSmsCode rather than by phone,
        // and a second request replaces the first code.
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        return new JsonPrimitive("验证码已发送");
    }

    private JsonElement uidRegister(Req r) {
        String uid = r.s("uid");
        if (!uid.matches("[A-Za-z0-9]{4,20}")) throw refuse("账号格式错误");
        if (users.containsKey(uid)) throw refuse("账号已存在");
        createUser(uid, password(r.s("password")), "");
        return login(uid, r.gameId(), issueToken(uid));
    }

    private JsonElement uidLogin(Req r) {
        String uid = r.s("uid");
        if (uid.isEmpty() || r.s("password").isEmpty()) throw refuse("账号或密码不能为空");
        if (!users.containsKey(uid)) throw refuse("账号不存在");
        if (!r.s("password").equals(passwords.get(uid))) throw refuse("账号或密码错误");
        return login(uid, r.gameId(), issueToken(uid));
    }

    private JsonElement mobileLogin(Req r) {
        String mobile = r.s("mobile");
        checkCode(mobile, r.s("code"), true);
        String uid = uidOfMobile(mobile);
        if (uid == null) {
            uid = newUid();
            createUser(uid, null, mobile);
        }
        return login(uid, r.gameId(), issueToken(uid));
    }

    /** Accepts a token this server issued, from the platform app's hand-off or the SDK's own store. */
    private JsonElement tokenLogin(Req r) {
        String uid = tokens.get(r.s("token"));
        if (uid == null) throw refuse("登录已失效，请重新登录");
        return login(uid, r.gameId(), r.s("token"));
    }

    private JsonElement modifyPassword(Req r) {
        String uid = r.user();
        String mobile = str(users.get(uid), "mobile");
        if (mobile.isEmpty()) throw refuse("请先绑定手机");
        if (!r.s("password").equals(r.s("password2"))) throw refuse("两次输入的密码不一致");
        String password = password(r.s("password"));
        checkCode(mobile, r.s("code"), true);
        passwords.put(uid, password);
        return new JsonPrimitive("密码修改成功");
    }

    private JsonElement modifyPassword2(Req r) {
        String uid = r.user();
        if (!r.s("oldpassword").equals(passwords.get(uid))) throw refuse("原密码错误");
        passwords.put(uid, password(r.s("password")));
        return new JsonPrimitive("密码修改成功");
    }

    private JsonElement bindMobile(Req r) {
        String uid = r.user();
        String mobile = r.s("mobile");
        checkCode(mobile, r.s("code"), false);
        String owner = uidOfMobile(mobile);
        if (owner != null && !owner.equals(uid)) throw refuse("该手机号已绑定其他账号");
        smsCodes.remove(mobile);
        users.get(uid).addProperty("mobile", mobile);
        return new JsonPrimitive("绑定成功");
    }

    private JsonElement loginGameUser(Req r) {
        JsonObject player = ownPlayer(r.user(), r.s("gameplayerId"));
        String cptoken = hex(32);
        cpTokens.put(cptoken, str(player, "id"));
        JsonObject game = game(r.gameId());
        return obj("cptoken", cptoken, "sdkAdList", ads.deepCopy(),
                "gameIcon", game.get("gameIcon"), "gameName", game.get("gameName"));
    }

    private JsonElement addPlayer(Req r) {
        String uid = r.user();
        String nickname = r.s("nickname").trim();
        if (nickname.isEmpty()) throw refuse("小号昵称不能为空");
        JsonObject player = obj("id", next("p"), "userId", uid, "nickname", nickname, "gameId", r.gameId());
        players.put(str(player, "id"), player);
        return player.deepCopy();
    }

    private JsonElement updatePlayerNickname(Req r) {
        JsonObject player = ownPlayer(r.user(), r.s("playerId"));
        String nickname = r.s("nickname").trim();
        if (nickname.isEmpty()) throw refuse("小号昵称不能为空");
        player.addProperty("nickname", nickname);
        return player.deepCopy();
    }

    private void createUser(String uid, String password, String mobile) {
        users.put(uid, obj("id", uid, "nickname", uid, "headPortrait", "", "mobile", mobile,
                "buy_coins", 0, "give_coins", 0));
        if (password != null) passwords.put(uid, password);
        message(uid, "欢迎加入", "您的账号 " + uid + " 已创建，请妥善保管账号信息。");
    }

    private JsonObject login(String uid, String gameId, String token) {
        JsonObject user = users.get(uid).deepCopy();
        user.addProperty("token", token);
        JsonArray gamePlayer = new JsonArray();
        for (JsonObject p : players.values()) {
            if (uid.equals(str(p, "userId")) && gameId.equals(str(p, "gameId"))) gamePlayer.add(p.deepCopy());
        }
        user.add("gamePlayer", gamePlayer);
        return user;
    }

    private String issueToken(String uid) {
        String token = hex(32);
        tokens.put(token, uid);
        return token;
    }

    private String newUid() {
        String uid;
        do {
            uid = "u" + (10000000 + random.nextInt(90000000));
        } while (users.containsKey(uid));
        return uid;
    }

    private String uidOfMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile.equals(str(u, "mobile"))) return str(u, "id");
        }
        return null;
    }

    private JsonObject ownPlayer(String uid, String playerId) {
        JsonObject player = players.get(playerId);
        if (player == null || !uid.equals(str(player, "userId"))) throw refuse("小号不存在");
        return player;
    }

    private static String mobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw refuse("手机号格式错误");
        return mobile;
    }

    private static String password(String password) {
        if (!password.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]{6,16}")) {
            throw refuse("密码须为6-16位字母和数字组合");
        }
        return password;
    }

    /** The code must be the last one sent to the phone; consume drops it once it has served. */
    private void checkCode(String mobile, String code, boolean consume) {
        String sent = smsCodes.get(mobile(mobile));
        if (sent == null || !sent.equals(code)) throw refuse("验证码错误");
        if (consume) smsCodes.remove(mobile);
    }

    // ---------------------------------------------------------------- real name, anti-addiction

    private JsonElement realPerson(Req r) {
        String uid = r.user();
        if (realNames.containsKey(uid)) throw refuse("该账号已完成实名认证");
        String name = r.s("name").trim();
        String idCard = r.s("idcard").trim().toUpperCase();
        if (name.isEmpty() || idCard.isEmpty()) throw refuse("姓名或身份证号不能为空");
        LocalDate birth = birthDate(idCard);
        if (birth == null) throw refuse("身份证号码无效");
        int age = Period.between(birth, LocalDate.now()).getYears();
        int single = age < 8 ? 0 : age < 16 ? 50 : 100;
        int monthly = age < 8 ? 0 : age < 16 ? 200 : 400;
        realNames.put(uid, obj("name", name, "idCard", idCard, "adult", age >= 18,
                "singleLimitAmount", single, "totalAmountMonthly", monthly, "playMinutesDaily", 90));
        return antiAddictionInfo(uid, (int) r.d("type"));
    }

    /** Both shapes the client reads (check and real-name), for play (type 0) or pay (type 1). */
    private JsonObject antiAddictionInfo(String uid, int type) {
        JsonObject real = realNames.get(uid);
        boolean authed = real != null;
        boolean adult = authed && real.get("adult").getAsBoolean();
        long onlineToday = onlineSecondsToday(uid);
        int playLeft = 0;
        int monthly = 0;
        int single = 0;
        int surplus = 0;
        String tip = "";
        if (!authed) {
            playLeft = (int) Math.max(0, unverifiedPlayMinutesDaily - onlineToday / 60);
            tip = "根据国家相关规定，游戏用户需进行实名认证";
        } else if (!adult) {
            playLeft = (int) Math.max(0, real.get("playMinutesDaily").getAsInt() - onlineToday / 60);
            monthly = real.get("totalAmountMonthly").getAsInt();
            single = real.get("singleLimitAmount").getAsInt();
            surplus = (int) Math.max(0, monthly - paidThisMonth(uid));
            tip = type == 1 ? "根据国家相关规定，未成年人充值金额受限"
                    : playLeft == 0 ? "根据国家相关规定，您今日的游戏时间已用完"
                    : "根据国家相关规定，未成年人每日游戏时长不超过" + real.get("playMinutesDaily").getAsInt() + "分钟";
        }
        return obj("hasAuthed", authed, "hasAdult", adult, "authed", authed, "adult", adult,
                "name", authed ? real.get("name") : "", "idCard", authed ? real.get("idCard") : "",
                "gmRule", MINOR_RULE, "warn", authed ? "" : "您还未实名认证，请先完成实名认证",
                "totalPlayTime", onlineToday, "playExpireTime", playLeft, "totalAmountMonthly", monthly,
                "surplusAmountMonthly", surplus, "singleLimitAmount", single, "tipContent", tip);
    }

    /** The birth date of a valid 18-character id number (GB 11643 check digit), else null. */
    private static LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return null;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private long onlineSecondsToday(String uid) {
        long today = dayStart(System.currentTimeMillis());
        long seconds = 0;
        for (JsonObject o : onlineReports) {
            if (uid.equals(str(o, "userId")) && o.get("time").getAsLong() >= today) seconds += (long) num(o, "onlineTime");
        }
        return seconds;
    }

    private double paidThisMonth(String uid) {
        long monthStart = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        double sum = 0;
        for (JsonObject o : orders.values()) {
            if (uid.equals(str(o, "userId")) && paid(o) && o.get("createTime").getAsLong() >= monthStart) sum += num(o, "amount");
        }
        return sum;
    }

    /** Stores what arrived (less the data copy), with the time and, if it names none, the token's user. */
    private JsonElement report(List<JsonObject> list, Req r, String uid) {
        JsonObject o = r.body.deepCopy();
        o.remove("data");
        if (!o.has("userId")) o.addProperty("userId", uid);
        o.addProperty("time", System.currentTimeMillis());
        list.add(o);
        return new JsonPrimitive("");
    }

    // ---------------------------------------------------------------- vouchers

    private JsonElement couponList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : coupons.values()) list.add(couponView(c, r.uid, r.gameId()));
        return list;
    }

    private JsonElement couponReceive(Req r) {
        String uid = r.user();
        JsonObject c = coupons.get(r.s("couponId"));
        if (c == null) throw refuse("代金券不存在");
        JsonObject view = couponView(c, uid, r.gameId());
        if (view.get("expire").getAsBoolean()) throw refuse("代金券已过期");
        if (view.get("isGet").getAsBoolean()) throw refuse("您已领取过该代金券");
        long now = System.currentTimeMillis();
        long end = c.get("expiryType").getAsBoolean() ? Long.parseLong(str(c, "endTime")) : now + c.get("days").getAsInt() * DAY;
        JsonObject record = obj("id", next("uc"), "couponId", str(c, "id"), "couponName", c.get("couponName"),
                "gameId", r.gameId(), "gameName", view.get("gameName"), "type", c.get("type"), "status", "NOTUSE",
                "discountAmount", c.get("discountAmount"), "fillMoney", c.get("fillMoney"),
                "amount", c.get("discountAmount"), "endTime", end, "createTime", now,
                "hasAllowUseGiveCoin", c.get("hasAllowUseGiveCoin"), "couponType", c.get("classify"),
                "userId", uid, "playerId", r.s("playerId"));
        userCoupons.put(str(record, "id"), record);
        view.addProperty("isGet", true);
        view.addProperty("endTime", String.valueOf(end));
        return view;
    }

    private JsonObject couponView(JsonObject c, String uid, String gameId) {
        JsonObject view = c.deepCopy();
        view.addProperty("gameId", gameId);
        view.add("gameName", game(gameId).get("gameName"));
        view.addProperty("expire", Long.parseLong(str(c, "endTime")) < System.currentTimeMillis());
        boolean got = false;
        for (JsonObject u : userCoupons.values()) {
            if (!str(u, "userId").equals(uid) || !str(u, "couponId").equals(str(c, "id"))) continue;
            got = true;
            view.addProperty("endTime", str(u, "endTime")); // the claimed voucher's own end
        }
        view.addProperty("isGet", got);
        return view;
    }

    /** The user's vouchers that this game takes; usable = NOTUSE only (for the pay screen). */
    private JsonElement userCouponList(String uid, String gameId, boolean usable) {
        JsonArray list = new JsonArray();
        for (JsonObject u : userCoupons.values()) {
            if (!uid.equals(str(u, "userId"))) continue;
            if (!"PLATFORMTYPE".equals(str(u, "couponType")) && !gameId.equals(str(u, "gameId"))) continue;
            JsonObject view = u.deepCopy();
            view.addProperty("status", couponStatus(u));
            if (!usable || "NOTUSE".equals(str(view, "status"))) list.add(view);
        }
        return list;
    }

    private String couponStatus(JsonObject u) {
        for (JsonObject o : orders.values()) {
            if (str(u, "id").equals(str(o, "couponId")) && paid(o)) return "USED";
        }
        return u.get("endTime").getAsLong() < System.currentTimeMillis() ? "EXPIRE" : "NOTUSE";
    }

    // ---------------------------------------------------------------- gift packs

    private JsonElement giftPackList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject g : giftPacks.values()) {
            JsonObject view = gameView(g, r.gameId());
            JsonObject record = giftPackRecord(r.uid, str(g, "id"));
            view.addProperty("isGet", record != null);
            view.addProperty("giftPackSn", record == null ? "" : str(record, "giftPackSn"));
            list.add(view);
        }
        return list;
    }

    private JsonElement giftPackReceive(Req r) {
        String uid = r.user();
        JsonObject g = giftPacks.get(r.s("gitfPackId"));
        if (g == null) throw refuse("礼包不存在");
        if (giftPackRecord(uid, str(g, "id")) != null) throw refuse("您已领取过该礼包");
        // The one condition the catalogue sets: a bound phone.
        if (g.get("hasCondition").getAsBoolean() && str(users.get(uid), "mobile").isEmpty()) throw refuse(str(g, "condition"));
        JsonObject view = gameView(g, r.gameId());
        String code = code(12);
        JsonObject record = obj("id", next("ug"), "giftPackId", str(g, "id"), "name", g.get("name"),
                "gameId", r.gameId(), "gameName", view.get("gameName"), "gameIcon", view.get("gameIcon"),
                "type", g.get("category"), "content", g.get("content"), "function", g.get("function"),
                "remark", g.get("remark"), "status", "NOTUSE", "giftPackSn", code, "beginTime", g.get("beginTime"),
                "endTime", g.get("endTime"), "createTime", System.currentTimeMillis(), "userId", uid);
        userGiftPacks.put(str(record, "id"), record);
        return new JsonPrimitive(code);
    }

    private JsonElement userGiftPackList(Req r) {
        String uid = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject u : userGiftPacks.values()) {
            if (!uid.equals(str(u, "userId")) || !r.gameId().equals(str(u, "gameId"))) continue;
            JsonObject view = u.deepCopy();
            view.addProperty("status", u.get("endTime").getAsLong() < System.currentTimeMillis() ? "EXPIRE" : "NOTUSE");
            list.add(view);
        }
        return list;
    }

    private JsonObject giftPackRecord(String uid, String giftPackId) {
        for (JsonObject u : userGiftPacks.values()) {
            if (str(u, "userId").equals(uid) && str(u, "giftPackId").equals(giftPackId)) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- welfare

    private JsonElement welfareList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject w : welfares.values()) {
            JsonObject view = gameView(w, r.gameId());
            list.add(obj("id", view.get("id"), "name", view.get("name"), "gameIcon", view.get("gameIcon"),
                    "gameId", view.get("gameId"), "gameName", view.get("gameName"),
                    "welfareContent", view.get("welfareContent"), "canJoin", view.get("canJoin"),
                    "rebateType", view.get("rebateType"), "sendType", view.get("sendType"),
                    "autoSend", view.get("autoSend")));
        }
        return list;
    }

    private JsonElement welfareValidate(Req r) {
        String uid = r.user();
        JsonObject w = welfare(r.s("welfareId"));
        double total = recharge(uid, r.s("playerId"), r.gameId(), w, (long) r.d("applyRechargeTime"));
        int need = threshold(w);
        return obj("status", total >= need, "remark", total >= need ? "已满足申请条件"
                : "充值金额不足：已充值" + money(total) + "元，需满" + need + "元");
    }

    private JsonElement welfareApply(Req r) {
        String uid = r.user();
        JsonObject w = welfare(r.s("welfareId"));
        JsonObject player = ownPlayer(uid, r.s("playerId"));
        if (!w.get("canJoin").getAsBoolean()) throw refuse("该活动无需申请");
        if (r.s("zone").trim().isEmpty() || r.s("role").trim().isEmpty()) throw refuse("请填写区服和角色名");
        for (JsonObject a : welfareApplications.values()) {
            if (str(a, "welfareId").equals(str(w, "id")) && str(a, "playerId").equals(str(player, "id"))) {
                throw refuse("该小号已申请过此福利");
            }
        }
        long applyTime = (long) r.d("applyRechargeTime");
        double total = recharge(uid, str(player, "id"), r.gameId(), w, applyTime);
        if (total < threshold(w)) throw refuse("充值金额不足：已充值" + money(total) + "元，需满" + threshold(w) + "元");
        boolean pm = w.get("pmAudit").getAsBoolean();
        boolean cp = w.get("cpAudit").getAsBoolean();
        String status = pm ? "PLATFORMAUDIT" : cp ? "CPAUDIT" : "ISSUED";
        String sn = "ISSUED".equals(status) && "WELFARESN".equals(str(w, "sendType")) ? code(12) : "";
        JsonObject a = obj("id", next("wa"), "welfareId", w.get("id"), "welfareName", w.get("name"),
                "gameId", r.gameId(), "playerId", player.get("id"), "playerName", player.get("nickname"),
                "role", r.s("role").trim(), "zone", r.s("zone").trim(), "userId", uid,
                "applyRechargeTime", applyTime, "createTime", System.currentTimeMillis(),
                "auditStatus", status, "welfareSn", sn);
        welfareApplications.put(str(a, "id"), a);
        message(uid, "福利申请已提交", "您申请的「" + str(w, "name") + "」已提交，当前状态：" + auditText(status) + "。");
        return obj("msg", "申请已提交");
    }

    private JsonElement userWelfareList(Req r) {
        String uid = r.user();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : welfareApplications.values()) {
            if (uid.equals(str(a, "userId")) && r.s("playerId").equals(str(a, "playerId"))
                    && r.gameId().equals(str(a, "gameId"))) mine.add(0, a);
        }
        int size = Math.max(1, (int) r.d("pageSize"));
        int from = Math.max(0, (int) r.d("pageNumber")) * size;
        JsonArray list = new JsonArray();
        JsonObject game = game(r.gameId());
        for (JsonObject a : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
            list.add(obj("id", a.get("id"), "welfareName", a.get("welfareName"), "gameId", a.get("gameId"),
                    "gameName", game.get("gameName"), "gameIcon", game.get("gameIcon"), "welfareSn", a.get("welfareSn"),
                    "auditStatus", a.get("auditStatus"), "auditStatusText", auditText(str(a, "auditStatus"))));
        }
        return list;
    }

    private JsonElement userWelfareInfo(Req r) {
        String uid = r.user();
        JsonObject a = welfareApplications.get(r.s("id"));
        if (a == null || !uid.equals(str(a, "userId"))) throw refuse("申请记录不存在");
        JsonObject w = gameView(welfare(str(a, "welfareId")), str(a, "gameId"));
        double total = recharge(uid, str(a, "playerId"), str(a, "gameId"), w, a.get("applyRechargeTime").getAsLong());
        JsonArray tiers = w.getAsJsonArray("welfareContentList");
        JsonElement rule = tiers.size() == 0 ? new JsonObject() : tiers.get(0);
        for (JsonElement t : tiers) {
            if (t.getAsJsonObject().get("chargeLimit").getAsInt() <= total) rule = t;
        }
        JsonArray steps = new JsonArray();
        steps.add(obj("status", "RECHARGING", "statusMsg", "充值完成"));
        if (w.get("pmAudit").getAsBoolean()) steps.add(obj("status", "PLATFORMAUDIT", "statusMsg", "平台审核"));
        if (w.get("cpAudit").getAsBoolean()) steps.add(obj("status", "CPAUDIT", "statusMsg", "游戏审核"));
        steps.add(obj("status", "ISSUED", "statusMsg", "福利发放"));
        JsonObject info = a.deepCopy();
        for (String k : new String[]{"activityBeginTime", "activityEndTime", "activityContent", "activityTemplate",
                "sendTime", "sendType", "cumRechargeTimeType", "welfareContentList", "gameIcon", "gameName",
                "autoSend", "cpAudit", "pmAudit", "screenShot"}) {
            info.add(k, w.get(k));
        }
        info.addProperty("auditMsg", "");
        info.addProperty("auditProgress", auditText(str(a, "auditStatus")));
        info.addProperty("gmTotalRecharge", (int) total);
        info.add("gameWelfareRule", rule.deepCopy());
        info.add("statusData", steps);
        return info;
    }

    private JsonObject welfare(String id) {
        JsonObject w = welfares.get(id);
        if (w == null) throw refuse("活动不存在");
        return w;
    }

    /** A gift pack or welfare activity as the game sees it: a copy with the game's id, name and icon. */
    private JsonObject gameView(JsonObject item, String gameId) {
        JsonObject view = item.deepCopy();
        view.addProperty("gameId", gameId);
        view.add("gameName", game(gameId).get("gameName"));
        view.add("gameIcon", game(gameId).get("gameIcon"));
        return view;
    }

    /** The least recharge the activity asks for: its content's money, or its lowest tier. */
    private static int threshold(JsonObject w) {
        if ("ACTIVITY2".equals(str(w, "activityTemplate"))) return w.getAsJsonObject("activityContent").get("money").getAsInt();
        int least = Integer.MAX_VALUE;
        for (JsonElement t : w.getAsJsonArray("welfareContentList")) least = Math.min(least, t.getAsJsonObject().get("chargeLimit").getAsInt());
        return least == Integer.MAX_VALUE ? 0 : least;
    }

    /** What the sub-account paid in the activity's counting window (a chosen day for the optional-day types). */
    private double recharge(String uid, String playerId, String gameId, JsonObject w, long applyTime) {
        long begin = w.get("activityBeginTime").getAsLong();
        long end = w.get("activityEndTime").getAsLong();
        String type = str(w, "cumRechargeTimeType");
        if ("STARTDAY".equals(type)) {
            end = begin + DAY;
        } else if (!"PERIOD".equals(type) && applyTime > 0) {
            begin = dayStart(applyTime);
            end = begin + DAY;
        }
        double sum = 0;
        for (JsonObject o : orders.values()) {
            long t = o.get("createTime").getAsLong();
            if (uid.equals(str(o, "userId")) && playerId.equals(str(o, "playerId")) && gameId.equals(str(o, "gameId"))
                    && paid(o) && t >= begin && t < end) sum += num(o, "amount");
        }
        return sum;
    }

    private static String auditText(String status) {
        switch (status) {
            case "RECHARGING": return "充值统计中";
            case "PLATFORMAUDIT": return "平台审核中";
            case "CPAUDIT": return "游戏审核中";
            default: return "已发放";
        }
    }

    // ---------------------------------------------------------------- messages, home

    private JsonElement messageList(Req r) {
        String uid = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject m : messages.values()) {
            if (!str(m, "userId").isEmpty() && !uid.equals(str(m, "userId"))) continue;
            JsonObject view = m.deepCopy();
            view.addProperty("hasRead", readMessages.computeIfAbsent(uid, k -> new HashSet<>()).contains(str(m, "id")));
            list.add(view);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
        return newestFirst;
    }

    private JsonElement unreadNum(Req r) {
        int unread = 0;
        for (JsonElement m : messageList(r).getAsJsonArray()) {
            if (!m.getAsJsonObject().get("hasRead").getAsBoolean()) unread++;
        }
        return new JsonPrimitive(unread);
    }

    private JsonElement messageRead(Req r) {
        String uid = r.user();
        JsonObject m = messages.get(r.s("id"));
        if (m == null || !(str(m, "userId").isEmpty() || uid.equals(str(m, "userId")))) throw refuse("消息不存在");
        readMessages.computeIfAbsent(uid, k -> new HashSet<>()).add(str(m, "id"));
        return new JsonPrimitive("");
    }

    private void message(String uid, String title, String content) {
        JsonObject m = obj("id", next("m"), "userId", uid, "sendUserId", "0", "serviceId", "0",
                "nickname", "系统通知", "title", title, "content", content, "createTime", System.currentTimeMillis());
        messages.put(str(m, "id"), m);
    }

    private JsonElement homeList(Req r) {
        r.user();
        JsonObject game = game(r.gameId());
        JsonArray menuList = menus.deepCopy();
        for (JsonElement m : menuList) m.getAsJsonObject().addProperty("targetId", r.gameId());
        return obj("menuResponse", menuList, "bannerResponse", banners.deepCopy(),
                "gameName", game.get("gameName"), "gameIcon", game.get("gameIcon"), "GameId", r.gameId());
    }

    // ---------------------------------------------------------------- billing

    private JsonElement getOrder(Req r) {
        String uid = r.user();
        JsonObject player = ownPlayer(uid, r.s("playerId"));
        double amount = r.d("amount");
        if (amount <= 0) throw refuse("订单金额错误");
        JsonObject game = game(r.gameId());
        JsonObject order = obj("orderNo", "GP" + System.currentTimeMillis() + next(""), "userId", uid,
                "gameId", r.gameId(), "playerId", player.get("id"), "amount", amount, "appId", r.s("appId"),
                "cpOrderId", r.s("cpOrderId"), "extInfo", r.s("extInfo"), "notifyUrl", r.s("notifyUrl"),
                "roleId", r.s("roleId"), "roleName", r.s("roleName"), "zoneId", r.s("zoneId"),
                "zoneName", r.s("zoneName"), "sign", r.s("sign"), "state", "NOT_PAY",
                "createTime", System.currentTimeMillis(), "payway", "", "price", 0, "couponId", "", "hasDiscount", false);
        orders.put(str(order, "orderNo"), order);
        return obj("orderNo", order.get("orderNo"), "hasPlatPay", game.get("hasPlatPay"),
                "tipsText", game.get("tipsText"), "discount", game.get("discount"),
                "discountRemark", game.get("discountRemark"));
    }

    private JsonElement aliPay(Req r) {
        JsonObject order = payment(r, "支付宝支付", true);
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", "2021000000000000");
        p.put("biz_content", obj("out_trade_no", order.get("orderNo"), "total_amount", money(num(order, "price")),
                "subject", "游戏充值", "product_code", "QUICK_MSECURITY_PAY").toString());
        p.put("charset", "utf-8");
        p.put("format", "json");
        p.put("method", "alipay.trade.app.pay");
        p.put("notify_url", "http://api.gameplatform.example/game/sdk/payOrder/aliNotify");
        p.put("sign_type", "RSA2");
        p.put("timestamp", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()));
        p.put("version", "1.0");
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            encoded.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        // No merchant key here: the "sign" is a digest of the content, not an RSA signature.
        String sign = Base64.getEncoder().encodeToString(sha256(plain.toString()));
        return new JsonPrimitive(encoded + "sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8));
    }

    private JsonElement wxPay(Req r) {
        JsonObject order = payment(r, "微信支付", true);
        String orderNo = str(order, "orderNo");
        JsonObject body;
        if ("H5_PAY".equals(wxPayWay)) {
            return obj("payWay", wxPayWay, "responseBody", "http://pay.gameplatform.example/h5pay?orderNo=" + orderNo);
        } else if ("WX_SUMA_PAY".equals(wxPayWay)) {
            body = obj("wx_app_id", WX_APP_ID, "gh_ori_id", "gh_0a1b2c3d4e5f", "miniProgramType", 0,
                    "path_url", "pages/pay/index?orderNo=" + orderNo);
        } else {
            Map<String, String> p = new TreeMap<>();
            p.put("wx_app_id", WX_APP_ID);
            p.put("partner_id", "1900000109");
            p.put("prepay_id", "wx" + hex(30));
            p.put("package_value", "Sign=WXPay");
            p.put("nonce_str", hex(32));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // A digest of the fields stands in for the merchant-key signature.
            p.put("sign", bytesHex(sha256(p.toString())).toUpperCase());
            body = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) body.addProperty(e.getKey(), e.getValue());
        }
        return obj("payWay", wxPayWay, "responseBody", body.toString());
    }

    /**
     * Coins are sold by the platform, not here: this server credits none. A balance that covers
     * the price pays the order, gift coins first where the voucher allows them.
     */
    private JsonElement coinsPay(Req r) {
        payment(r, "平台币充值", false);
        JsonObject user = users.get(r.user());
        JsonObject coupon = userCoupons.get(r.s("couponId"));
        boolean give = coupon == null || coupon.get("hasAllowUseGiveCoin").getAsBoolean();
        double gift = give ? num(user, "give_coins") : 0;
        double balance = num(user, "buy_coins") + gift;
        double need = r.d("price");
        if (balance < need) throw refuse("平台币余额不足：需要" + money(need) + "个，可用" + money(balance) + "个");
        payment(r, "平台币充值", true).addProperty("state", "PAY_VERIFIED");
        user.add("give_coins", coins(num(user, "give_coins") - Math.min(gift, need)));
        user.add("buy_coins", coins(num(user, "buy_coins") - Math.max(0, need - gift)));
        return new JsonPrimitive("");
    }

    /** Checks an unpaid order of the user's and the voucher; record notes the payment asked for. */
    private JsonObject payment(Req r, String payway, boolean record) {
        String uid = r.user();
        JsonObject order = orders.get(r.s("orderNo"));
        if (order == null || !uid.equals(str(order, "userId"))) throw refuse("订单不存在");
        if (!"NOT_PAY".equals(str(order, "state"))) throw refuse("订单已支付");
        String couponId = r.s("couponId");
        JsonObject coupon = userCoupons.get(couponId);
        if (!couponId.isEmpty() && (coupon == null || !uid.equals(str(coupon, "userId"))
                || !"NOTUSE".equals(couponStatus(coupon)) || num(coupon, "fillMoney") > num(order, "amount"))) {
            throw refuse("代金券不可用");
        }
        double price = r.d("price");
        double most = num(order, "amount") * ("平台币充值".equals(payway) ? 10 : 1);
        if (price < 0 || price > most + 0.01) throw refuse("支付金额错误");
        if (!record) return order;
        // The client sends the price before the platform discount and asks for it with hasDiscount.
        if ("true".equals(r.s("hasDiscount"))) price = Math.round(price * num(game(r.gameId()), "discount") * 100) / 100.0;
        if (price == 0) order.addProperty("state", "PAY_VERIFIED"); // nothing to bill
        order.addProperty("payway", payway);
        order.addProperty("price", price);
        order.addProperty("couponId", couponId);
        order.addProperty("hasDiscount", "true".equals(r.s("hasDiscount")));
        return order;
    }

    private JsonElement orderState(Req r) {
        String uid = r.user();
        JsonObject order = orders.get(r.s("orderNo"));
        if (order == null || !uid.equals(str(order, "userId"))) throw refuse("订单不存在");
        String state = str(order, "state");
        String message = "PAY_VERIFIED".equals(state) ? "支付成功" : "REFUNDED_PARTIAL".equals(state) ? "订单已部分退款"
                : "REFUNDED_ALL".equals(state) ? "订单已全部退款" : "订单未支付";
        return obj("state", state, "message", message);
    }

    /** The sub-account's orders that were paid (refunded ones included), newest first. */
    private JsonElement consumeList(Req r) {
        String uid = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject o : orders.values()) {
            if (!uid.equals(str(o, "userId")) || !r.s("gameplayerId").equals(str(o, "playerId"))
                    || !r.gameId().equals(str(o, "gameId")) || "NOT_PAY".equals(str(o, "state"))) continue;
            double amount = num(o, "amount");
            double realPay = num(o, "price");
            double minus = "平台币充值".equals(str(o, "payway")) ? amount - realPay / 10 : amount - realPay;
            list.add(obj("orderNo", o.get("orderNo"), "payway", o.get("payway"), "realPay", realPay,
                    "minusMoney", Math.round(minus * 100) / 100.0, "amount", amount, "createTime", o.get("createTime")));
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
        return newestFirst;
    }

    private static boolean paid(JsonObject order) {
        return "PAY_VERIFIED".equals(str(order, "state"));
    }

    // ---------------------------------------------------------------- catalogue

    /** A game's platform settings, made with defaults the first time the game is seen. */
    private JsonObject game(String gameId) {
        return games.computeIfAbsent(gameId, id -> obj("gameName", "游戏" + id, "gameIcon", "",
                "discount", 0.9, "discountRemark", "平台充值9折", "hasPlatPay", true, "tipsText", ""));
    }

    private void seed() {
        long now = System.currentTimeMillis();
        long begin = dayStart(now) - 7 * DAY;
        long end = dayStart(now) + 30 * DAY;
        config.addProperty("PRIVACY_AGREEMENT", WEB + "agreement/privacy.html");
        config.addProperty("CUSTOMER_SERVICE", WEB + "service/index.html");
        config.addProperty("NEWEST_APP_URL", WEB + "download/platform-app.apk");

        coupon("新手代金券", 5, 0, "SINGLE", "GAMETYPE", false, 7, false, begin, end, "无门槛，领取后7天内有效");
        coupon("满30减10", 10, 30, "SINGLE", "GAMETYPE", true, 0, false, begin, end, "单笔充值满30元可用");
        coupon("平台通用券", 3, 6, "ALL", "PLATFORMTYPE", true, 0, true, begin, end, "所有游戏可用，可与赠币同用");

        giftPack("新手礼包", "NORMAL", "金币x1000，体力x50", "助力新手快速成长", false, "", begin, end);
        giftPack("每日礼包", "ONEDAY", "钻石x20，经验药水x2", "每日登录福利", false, "", begin, end);
        giftPack("限时礼包", "LIMITTIME", "限定头像框x1，金币x5000", "限时活动专属", true, "绑定手机后可领取", begin, end);
        giftPack("长期礼包", "LONGTERM", "强化石x10", "装备强化材料", false, "", begin, end);

        welfare("累计充值返利", "ACTIVITY", "EMAIL", "NEXTDAY", "PERIOD", false, true, true, true,
                tiers("100", "钻石x100", "500", "钻石x600"), new JsonObject(), "活动期间累计充值满100元返钻石", begin, end);
        welfare("单日充值福利", "WELFARE", "WELFARESN", "IMMEDIATELY", "DURATIONOPTIONALDAY", true, false, false, false,
                tiers("0", "登录礼包", "30", "单日充值礼包"), new JsonObject(), "任选一天申请，单日充值越多礼包越丰厚", begin, end);
        welfare("首充活动", "ACTIVITY2", "WELFARESN", "NEXTDAY", "STARTOPTIONALDAY", false, false, true, false,
                new JsonArray(), obj("id", "ac1", "content", "单日充值满30元送限定时装", "money", 30,
                        "remark", "每个小号限申请一次"), "单日充值满30元送限定时装", begin, end);
        welfare("VIP专属福利", "ACTIVITY", "CUSTOMERSERVICE", "IMMEDIATELY", "PERIOD", false, false, true, false,
                tiers("1000", "VIP专属客服与定制礼包"), new JsonObject(), "累计充值满1000元联系客服领取", begin, end);

        message("", "平台公告", "欢迎来到游戏平台，充值即享平台折扣。");
        message("", "福利上线", "累计充值返利活动火热进行中，详情请见福利中心。");

        menus.add(obj("id", "menu1", "icon", "", "name", "游戏详情", "menuEnums", "GAME", "targetId", ""));
        menus.add(obj("id", "menu2", "icon", "", "name", "礼包中心", "menuEnums", "GIFTPACK", "targetId", ""));
        menus.add(obj("id", "menu3", "icon", "", "name", "福利活动", "menuEnums", "WELFARE", "targetId", ""));
        banners.add(obj("id", "banner1", "cover", "", "title", "累计充值返利", "menuEnums", "WELFARE", "targetId", "w1"));
        banners.add(obj("id", "banner2", "cover", "", "title", "新手礼包", "menuEnums", "GIFTPACK", "targetId", "g1"));
        ads.add(obj("id", "ad1", "cover", "", "position", 1, "remark", "新手活动", "title", "新手活动",
                "targetInfo", WEB + "activity/newcomer.html", "showSecond", 5, "sdkAdType", "LINK"));
        ads.add(obj("id", "ad2", "cover", "", "position", 2, "remark", "平台公告", "title", "平台公告",
                "targetInfo", "", "showSecond", 0, "sdkAdType", "NOT"));
        ads.add(obj("id", "ad3", "cover", "", "position", 3, "remark", "礼包中心", "title", "礼包中心",
                "targetInfo", "g1", "showSecond", 0, "sdkAdType", "GIFTPACK"));
    }

    private void coupon(String name, int discount, int fill, String type, String classify, boolean fixedEnd,
                        int days, boolean giveCoin, long begin, long end, String remark) {
        String id = "c" + (coupons.size() + 1);
        coupons.put(id, obj("id", id, "couponName", name, "discountAmount", discount, "fillMoney", fill,
                "type", type, "classify", classify, "expiryType", fixedEnd, "days", days,
                "hasAllowUseGiveCoin", giveCoin, "beginTime", String.valueOf(begin), "endTime", String.valueOf(end),
                "createTime", String.valueOf(begin), "remark", remark));
    }

    private void giftPack(String name, String category, String content, String function, boolean hasCondition,
                          String condition, long begin, long end) {
        String id = "g" + (giftPacks.size() + 1);
        giftPacks.put(id, obj("id", id, "name", name, "gameGiftBagName", name, "category", category,
                "content", content, "function", function, "remark", function, "hasCondition", hasCondition,
                "condition", condition, "beginTime", begin, "endTime", end, "createTime", begin));
    }

    private void welfare(String name, String template, String sendType, String sendTime, String timeType,
                         boolean autoSend, boolean rebateType, boolean pmAudit, boolean cpAudit,
                         JsonArray tiers, JsonObject content, String summary, long begin, long end) {
        String id = "w" + (welfares.size() + 1);
        welfares.put(id, obj("id", id, "name", name, "activityTemplate", template, "sendType", sendType,
                "sendTime", sendTime, "cumRechargeTimeType", timeType, "autoSend", autoSend,
                "rebateType", rebateType, "canJoin", true, "pmAudit", pmAudit, "cpAudit", cpAudit,
                "screenShot", false, "welfareContent", summary, "welfareContentList", tiers,
                "activityContent", content, "activityBeginTime", begin, "activityEndTime", end,
                "createTime", begin, "specialRemark", "同一小号每个活动限申请一次"));
    }

    /** Tiers from pairs of (charge limit, award). */
    private JsonArray tiers(String... pairs) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(obj("id", next("t"), "chargeLimit", Integer.parseInt(pairs[i]), "award", pairs[i + 1],
                    "awardTitle", pairs[i + 1], "remark", "充值满" + pairs[i] + "元可申请"));
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    private static Refused refuse(String msg) {
        return new Refused(1, msg);
    }

    /** A JsonObject from key/value pairs: JsonElements as they are, numbers, booleans, else text. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? ((JsonElement) v).deepCopy()
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A coin count, whole where it is whole. */
    private static JsonPrimitive coins(double v) {
        return v == Math.rint(v) ? new JsonPrimitive((long) v) : new JsonPrimitive(v);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private String next(String prefix) {
        return prefix + (++serial);
    }

    private String hex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private String code(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bytesHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static long dayStart(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
