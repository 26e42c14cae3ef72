// Stand-in for the game's server, which is not rebuilt: a plain server on 127.0.0.1 that lets the
// project's code run. HTTP on the port of setting zg.server.port (default 18080) and the socket
// transport (16-byte frames len/seq/option/cmd: heartbeat 100, request 103 -> answer 104) on
// zg.server.socketPort (default 18081); 0 takes any free port, see httpPort()/socketPort().
// Each request is decoded with the project's own codec (GzipEnc's ZGCn + GZIPUtils, MessageCodec /
// RequestUrl for the socket) and answered from its own data. Users, orders, reports, pay results
// and stored files are kept in memory, where tests can look.
package com.lannoria.standin;

import com.android.billingclient.api.BillingClient;
import com.lannoria.zgcommonlib.ZGCn;
import com.melrevo.net.codec.MessageCodec;
import com.melrevo.net.codec.RequestUrlBuilder;
import com.melrevo.net.command.CommandIds;
import com.melrevo.net.protocol.message.KeyValue;
import com.melrevo.net.protocol.message.RequestUrl;
import com.melrevo.net.webproxy.buff.ProxyBuffer;
import com.melrevo.net.webproxy.node.NodeMessage;
import com.melrevo.utils.GZIPUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private static final String STORAGE = "cos";
    private static final int TOKEN_SECONDS = 1800;

    /** Every report received (event reports, http collection, behaviour, client pay, authentication), with its "path". */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Every pay result the app notified. */
    public final List<Map<String, String>> payResults = new CopyOnWriteArrayList<>();
    /** Uploaded files by key (the path below /cos/). */
    public final Map<String, byte[]> storage = new ConcurrentHashMap<>();

    private final int wantedHttpPort;
    private final int wantedSocketPort;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private ExecutorService pool;
    private HttpServer http;
    private ServerSocket socket;

    private static final class User {
        String id, username, password, signKey, nickName, referrer;
    }

    private static final class Order {
        String paymentId, productId, status = "";
    }

    public GameServer(int httpPort, int socketPort) {
        wantedHttpPort = httpPort;
        wantedSocketPort = socketPort;
    }

    public static GameServer fromSettings() {
        return new GameServer(Integer.getInteger("zg.server.port", 18080), Integer.getInteger("zg.server.socketPort", 18081));
    }

    public static void main(String[] args) throws Exception {
        GameServer server = fromSettings().start();
        System.out.println("game server stand-in on " + server.baseUrl() + ", socket port " + server.socketPort());
        Thread.currentThread().join();
    }

    public synchronized GameServer start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, wantedHttpPort), 0);
        http.createContext("/", this::handleHttp);
        http.setExecutor(pool);
        http.start();
        socket = new ServerSocket(wantedSocketPort, 50, loopback);
        pool.execute(this::acceptSockets);
        return this;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    //=============================== transports ===============================

    private void handleHttp(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            byte[] body = readAll(x.getRequestBody());
            int[] status = {200};
            byte[] out;
            if (path.startsWith("/" + STORAGE + "/")) {
                out = storage(x.getRequestMethod(), path.substring(STORAGE.length() + 2), x.getRequestHeaders().getFirst("x-cos-security-token"), body, status);
            } else if ("/".equals(path)) {
                out = "ok".getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> e : x.getRequestHeaders().entrySet()) {
                    headers.put(e.getKey(), e.getValue().get(0));
                }
                out = serve(path, x.getRequestURI().getRawQuery(), headers, body, status);
            }
            x.getResponseHeaders().add("rh", "1");
            x.sendResponseHeaders(status[0], out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = x.getResponseBody()) {
                    os.write(out);
                }
            }
        } finally {
            x.close();
        }
    }

    private void acceptSockets() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> socketSession(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void socketSession(Socket s) {
        try (Socket sock = s; DataInputStream in = new DataInputStream(sock.getInputStream()); OutputStream out = sock.getOutputStream()) {
            while (true) {
                int len = in.readInt();
                int seq = in.readInt();
                in.readInt();
                int cmd = in.readInt();
                byte[] payload = new byte[len - NodeMessage.HEADER_LEN];
                in.readFully(payload);
                NodeMessage reply = new NodeMessage();
                reply.setSeq(seq);
                if (cmd == CommandIds.HEARTBEAT) {
                    reply.setCmdId(CommandIds.HEARTBEAT);
                    reply.setData(new byte[0]);
                } else if (cmd == CommandIds.REQUEST) {
                    reply.setCmdId(CommandIds.RESPONSE);
                    reply.setData(socketRequest(payload));
                } else {
                    continue;
                }
                ProxyBuffer buffer = ProxyBuffer.allocate(NodeMessage.HEADER_LEN).setAutoExpand(true);
                reply.writeBuffer(buffer);
                buffer.flip();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** A whole HTTP request in a RequestUrl: the headers are its body params, the encoded body its body data. */
    private byte[] socketRequest(byte[] payload) {
        RequestUrl url = (RequestUrl) MessageCodec.decode(payload, RequestUrl.class);
        if (url == null || url.getParams() == null) {
            return "{\"ret\":0,\"msg\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
        }
        String full = RequestUrlBuilder.buildQueryString(url);
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (url.getBodyParams() != null) {
            for (KeyValue kv : url.getBodyParams()) {
                headers.put(kv.getKey(), kv.getValue());
            }
        }
        byte[] body = url.getBody() == null || url.getBody().getData() == null ? new byte[0] : url.getBody().getData();
        return serve(url.getPath(), full.substring(full.indexOf('?') + 1), headers, body, new int[1]);
    }

    /**
     * Decodes the body with the key of the user named in the request, else its "time" header (the
     * keys GzipEnc.formKey uses); a body that decodes with neither is plain. The answer is encoded
     * the same way. status[0] becomes 404 for a path this server does not serve.
     */
    private byte[] serve(String path, String query, Map<String, String> headers, byte[] body, int[] status) {
        Map<String, String> p = new HashMap<>();
        form(query, p);
        String key = null;
        byte[] plain = body;
        if (body.length > 0) {
            List<String> keys = new ArrayList<>();
            User user = userOf(headers.get("userId") != null ? headers.get("userId") : p.get("userId"));
            if (user != null) {
                keys.add(user.signKey);
            }
            if (headers.get("time") != null) {
                keys.add(headers.get("time"));
            }
            keys.add("");
            for (String k : keys) {
                byte[] decoded = GZIPUtils.deCompress(ZGCn.doComEnc(body, k));
                if (decoded != null) {
                    key = k;
                    plain = decoded;
                    break;
                }
            }
        }
        form(new String(plain, StandardCharsets.UTF_8), p);
        JSONObject answer;
        try {
            answer = answer(path, p);
            if (answer == null) {
                status[0] = 404;
                answer = fail("no such path: " + path);
            }
        } catch (JSONException e) {
            status[0] = 500;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        return key == null ? bytes : ZGCn.doComEnc(GZIPUtils.compress(bytes), key);
    }

    private synchronized byte[] storage(String method, String key, String token, byte[] body, int[] status) {
        if ("GET".equals(method)) {
            byte[] stored = storage.get(key);
            status[0] = stored == null ? 404 : 200;
            return stored == null ? new byte[0] : stored;
        }
        Long expires = token == null ? null : tokens.get(token);
        if (expires == null || expires <= System.currentTimeMillis() / 1000) {
            status[0] = 403;
        } else {
            storage.put(key, body);
        }
        return new byte[0];
    }

    //=============================== answers ===============================

    private synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/v4/socket/getAddressList":
                return ok().put("plist", new JSONArray().put(new JSONObject().put("host", "127.0.0.1").put("port", socketPort())));
            case "/v4/pay/common/getSdkSwitch":
                return ok().put("httpCollect", 1).put("pollReport", 1).put("needReport", 1).put("privacyPolicy", 1)
                        .put("httpSw", new JSONObject().put("url", new JSONArray().put(baseUrl())).toString());
            case "/v4/pay/common/getPayInitConfig":
                return ok().put("payType", p.get("payType"));
            case "/v4/ad/aggregation/init":
                String appId = String.valueOf(p.get("appId"));
                return ok().put("data", new JSONObject().put("init", new JSONObject().put("appId", appId)
                        .put("key", Integer.toHexString((appId + p.get("adsIdSupport")).hashCode()))
                        .put("bannerId", appId + "_1").put("interstitialId", appId + "_2").put("incentivizedId", appId + "_4")
                        .put("interstitialVideoId", appId + "_8")));
            case "/v4/uroute/txcos/getContent":
                return ok().put("data", new JSONObject().put("logState", 1).put("upFileSize", 5120)
                        .put("dir", "log/" + (p.get("userId") != null ? p.get("userId") : p.get("cuid"))).put("tXCosInfo", credentials()));
            case "/v4/uroute/txcos/getContentV2":
                return ok().put("data", new JSONObject().put("txCosInfo", credentials()).put("cfg", new JSONArray()
                        .put(uploadConfig("1", "media", 10240, 9, "jpg,jpeg,png", "mp4", 60))
                        .put(uploadConfig("2", "text", 1024, 100, "", "", 0))));
            case "/v4/user/mobileLogin":
                return login(p);
            case "/v4/user/updateIcon":
                return updateIcon(p);
            case "/v4/pay/common/getNewPayType":
                String support = p.get("payTypeSupport");
                return support == null || support.isEmpty() ? fail("no pay type supported")
                        : ok().put("payType", Integer.parseInt(support.split("\\.")[0]));
            case "/v4/pay/common/getPayInfo":
                return createOrder(p);
            case "/v4/pay/common/getPayResult":
                Order order = orders.get(p.get("paymentId"));
                return order == null ? fail("no such order") : ok().put("paymentId", order.paymentId).put("payResult", order.status);
            case "/v4/pay/common/notifyPayResult":
                payResults.add(p);
                return ok();
            case "/v4/report/commonReport":
            case "/v4/user/doAuthentication":
                Map<String, String> report = new HashMap<>(p);
                report.put("path", path);
                reports.add(report);
                return path.equals("/v4/user/doAuthentication") ? checkIdentity(p) : ok();
            default:
                if (path.startsWith("/v4/pcb/")) {
                    return verifyPurchase(p);
                }
                if (path.endsWith("/login") || path.endsWith("/loginX")) {
                    return thirdLogin(path, p);
                }
                return null;
        }
    }

    /** A saved account logs in with its password; no account logs in the guest of the device. */
    private JSONObject login(Map<String, String> p) throws JSONException {
        String account = p.get("account");
        if (account == null) {
            String device = p.get("cuid") != null ? p.get("cuid") : p.get("androidId");
            if (device == null) {
                return fail("no device data");
            }
            User user = usersByKey.get("device:" + device);
            boolean isNew = user == null;
            if (isNew) {
                user = newUser("device:" + device);
            }
            return userAnswer(user, isNew);
        }
        User user = usersByKey.get("name:" + account);
        if (user == null) {
            return fail("no such account");
        }
        return user.password.equals(p.get("password")) ? userAnswer(user, false) : fail("wrong password");
    }

    /**
     * Logs in the user of a third-party id (new id, new user, kept with the referrer that brought it), or binds it to the
     * logged-in user ("action":"bind").
     */
    private JSONObject thirdLogin(String path, Map<String, String> p) throws JSONException {
        String thirdId = p.get("thirdUserId");
        if (thirdId == null) {
            return fail("no third-party user");
        }
        String[] parts = path.split("/");
        String key = (parts.length > 2 ? parts[parts.length - 2] : "third") + ":" + thirdId;
        User bound = usersByKey.get(key);
        if ("bind".equals(p.get("action"))) {
            User user = userOf(p.get("userId"));
            if (user == null) {
                return fail("not logged in");
            }
            if (bound != null && bound != user) {
                return fail("already bound to another user");
            }
            usersByKey.put(key, user);
            return userAnswer(user, false);
        }
        boolean isNew = bound == null;
        if (isNew) {
            bound = newUser(key);
            if (p.get("fbNickName") != null) {
                bound.nickName = p.get("fbNickName");
            }
            bound.referrer = p.get("referrerUrl");
        }
        return userAnswer(bound, isNew);
    }

    private JSONObject updateIcon(Map<String, String> p) throws JSONException {
        User user = userOf(p.get("userId"));
        if (user == null || p.get("icon") == null) {
            return fail(user == null ? "not logged in" : "no icon");
        }
        String key = "icon/" + user.id + "_" + System.currentTimeMillis() + ".png";
        storage.put(key, Base64.getUrlDecoder().decode(p.get("icon")));
        return ok().put("data", baseUrl() + STORAGE + "/" + key);
    }

    /** The order of a purchase, with the callback URL on this server where the purchase is verified. */
    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        Map<String, String> extra = new HashMap<>();
        for (String kv : String.valueOf(p.get("extra")).split("#")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                extra.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        String productId = firstOf(p.get("productId"), extra.get("productId"), extra.get("itemId"), extra.get("goodsid"), p.get("goodsName"));
        if (productId == null) {
            return fail("no product");
        }
        Order order = new Order();
        order.paymentId = "ZG" + System.currentTimeMillis() + orders.size();
        order.productId = productId;
        orders.put(order.paymentId, order);
        return ok().put("paymentId", order.paymentId).put("payType", Integer.parseInt(firstOf(p.get("payType"), "0")))
                .put("payInfo", new JSONObject().put("productId", productId).put("price", p.get("price")).put("orderId", p.get("orderId"))
                        .put("subscribe", 0).put("cbUrl", baseUrl() + "v4/pcb/googlePlay/" + order.paymentId))
                .put("confirm", false).put("tipsType", 0).put("payBtn", 0).put("payByName", "").put("isoffline", 0);
    }

    /** A real name and an ID number of 17 digits and a check digit (ISO 7064 MOD 11-2); else a refusal. */
    private static JSONObject checkIdentity(Map<String, String> p) throws JSONException {
        String realName = p.get("realName");
        String idCard = p.get("idCard");
        if (realName == null || realName.trim().isEmpty()) {
            return fail("no real name");
        }
        if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
            return fail("the ID number is not 17 digits and a check digit");
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int weightedSum = 0;
        for (int i = 0; i < weights.length; i++) {
            weightedSum += (idCard.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(weightedSum % 11) == idCard.charAt(17) ? ok() : fail("wrong check digit of the ID number");
    }

    /** The purchase must be of the order's product, carry its token and the billing stand-in's signature of its data. */
    private JSONObject verifyPurchase(Map<String, String> p) throws JSONException {
        Order order = orders.get(p.get("paymentId"));
        JSONObject purchase;
        try {
            purchase = new JSONObject(String.valueOf(p.get("purchaseData")));
        } catch (JSONException e) {
            purchase = new JSONObject();
        }
        JSONArray productIds = purchase.optJSONArray("productIds");
        String product = purchase.optString("productId", productIds == null ? "" : productIds.optString(0));
        boolean valid = order != null && order.productId.equals(product)
                && BillingClient.signature(String.valueOf(p.get("purchaseData"))).equals(p.get("dataSignature"))
                && p.get("token") != null && p.get("token").equals(purchase.optString("purchaseToken"));
        if (order != null) {
            order.status = valid ? "success" : "fail";
        }
        return new JSONObject().put("ret", valid ? 1 : 0).put("status", valid ? "success" : "fail").put("paymentId", p.get("paymentId"));
    }

    //=============================== helpers ===============================

    private User userOf(String userId) {
        synchronized (this) {
            return userId == null ? null : users.get(userId);
        }
    }

    /** A user whose id comes from its key (device data or third-party id), with a new password and sign key. */
    private User newUser(String key) {
        int id = 10000000 + Math.floorMod(key.hashCode(), 89999999);
        while (users.containsKey(String.valueOf(id))) {
            id++;
        }
        User user = new User();
        user.id = String.valueOf(id);
        user.username = "zg" + id;
        user.password = token(4);
        user.signKey = token(8);
        user.nickName = "player" + id;
        users.put(user.id, user);
        usersByKey.put(key, user);
        usersByKey.put("name:" + user.username, user);
        return user;
    }

    private JSONObject userAnswer(User user, boolean isNew) throws JSONException {
        return ok().put("userId", user.id).put("username", user.username).put("password", user.password)
                .put("signKey", user.signKey).put("nickName", user.nickName).put("mobile", "0").put("regStatus", isNew ? 1 : 0)
                .put("referrerUrl", user.referrer);
    }

    private JSONObject credentials() throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        String sessionToken = token(16);
        tokens.put(sessionToken, now + TOKEN_SECONDS);
        return new JSONObject().put("tmpSecretId", token(8)).put("tmpSecretKey", token(16)).put("sessionToken", sessionToken)
                .put("startTime", now).put("expiredTime", now + TOKEN_SECONDS).put("bucket", STORAGE);
    }

    private static JSONObject uploadConfig(String service, String dir, int sizeKb, int count, String img, String video, int duration) throws JSONException {
        return new JSONObject().put("service", service).put("dir", dir).put("size", sizeKb).put("count", count)
                .put("remainCount", count).put("img", img).put("video", video).put("duration", duration);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ret", 1);
    }

    /** The message is also the "data", where the login SDK reads it. */
    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("ret", 0).put("msg", msg).put("data", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String firstOf(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /** Adds the "k=v&..." pairs, URL-decoded; empty values are left out, as the app leaves them out. */
    private static void form(String s, Map<String, String> into) {
        if (s == null) {
            return;
        }
        for (String pair : (s.startsWith("?") ? s.substring(1) : s).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
