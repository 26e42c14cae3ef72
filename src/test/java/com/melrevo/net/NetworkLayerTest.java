package com.melrevo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKHelper;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.standin.GameServer;
import com.lannoria.standin.TestServer;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.net.codec.MessageCodec;
import com.melrevo.net.codec.RequestUrlBuilder;
import com.melrevo.net.protocol.message.RequestUrl;
import com.melrevo.net.socket.SocketClient;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network layer against the game-server stand-in: encoding, host failover, socket, failure collection. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final GameServer server = TestServer.SERVER;
    /**
     * Copies taken when the test object is built, so tearDown can put the shared lists back.
     */
    private final List<String> domains = new ArrayList<>(ApiPaths.domainList);
    private final List<String> ips = new ArrayList<>(ApiPaths.ipList);
    /**
     * The mapping TestServer set; tests append to it and tearDown writes it back.
     */
    private final String hosts = System.getProperty("zg.net.hosts");

    /** What a RequestApi call answered: the JSON on success, else the error text. */
    private static class Result implements IRequestCallback {
        /**
         * volatile, so a write from any thread is seen by the polling loop in await().
         */
        volatile JSONObject json;
        volatile String error;

        @Override
        public <T> void onFinished(T data, JSONObject json) {
            this.json = json;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }

        /**
         * Runs the main looper until either field is set, within TestServer's ten-second limit,
         * and returns this for chaining.
         */
        Result await() {
            TestServer.await(() -> json != null || error != null);
            return this;
        }
    }

    @Before
    public void setUp() {
        TestServer.use();
        resetClient();
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("zg.net.hosts", hosts);
        resetClient();
        replaceSocket();
        NetworkManager.getInstance().setIsSocketAvailable(false);
        ApiPaths.domainList.clear();
        ApiPaths.domainList.addAll(domains);
        ApiPaths.ipList.clear();
        ApiPaths.ipList.addAll(ips);
        TestServer.use();
    }

    private static void resetClient() {
        // Clears the DNS fallback client's private state by reflection: IP mode, current IP,
        // socket use and poll mode "main", plus the cached DNS config and its time, so one test's
        // failover does not carry into the next.
        DnsFallbackHttpClient client = DnsFallbackHttpClient.getInstance();
        set(client, "hostIsIp", false);
        set(client, "currentIp", null);
        set(client, "usingSocket", false);
        set(client, "pollMode", "main");
        client.dnsConfig = null;
        client.lastDnsUpdateTime = 0;
    }

    private static void set(Object target, String name, Object value) {
        try {
            // getDeclaredField on getClass() finds only fields declared on the object's own class,
            // not inherited ones.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the socket client of the layer; the next connect makes a new one. */
    private static void replaceSocket() throws Exception {
        Field f = NetworkSocket.class.getDeclaredField("socket");
        f.setAccessible(true);
        // The old client is closed before it is dropped, so its connection does not stay open into
        // the next test.
        SocketClient old = (SocketClient) f.get(NetworkSocket.getInstance());
        if (old != null) {
            old.close();
        }
        f.set(NetworkSocket.getInstance(), null);
    }

    /** A port of this machine where nothing listens. */
    private static int deadPort() throws Exception {
        // Port 0 binds a free port; closing the socket on return leaves that port with no
        // listener, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Maps more hosts ("name:80") to 127.0.0.1 ports, beside the mapping there is. */
    private void map(String... hostPorts) {
        StringBuilder sb = new StringBuilder(System.getProperty("zg.net.hosts"));
        for (int i = 0; i < hostPorts.length; i += 2) {
            sb.append(',').append(hostPorts[i]).append(":80=127.0.0.1:").append(hostPorts[i + 1]);
        }
        System.setProperty("zg.net.hosts", sb.toString());
    }

    /** The configured host is dead; the domain list holds only it and the IP list nothing. */
    private void killHttp() throws Exception {
        // The dead domain is the only domain and the IP list is emptied, so HTTP has no route left
        // to fail over to.
        map("api.dead.example", String.valueOf(deadPort()));
        ZGBaseConfigHelper.getInstance().updateHost("http://api.dead.example/");
        VolleyUtils.doDomainList("[{\"domain\":\"dead.example\"}]");
        ApiPaths.ipList.clear();
    }

    private static Result payInit(int payType) {
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        Result result = new Result();
        new RequestApi().initThirdSdk(params, result);
        return result;
    }

    private static void connectSocket(int port) throws Exception {
        replaceSocket();
        // as NetworkManager.initSocketConnection does, but at once: the start's own bootstrap may connect later
        NetworkSocket.getInstance().connect("127.0.0.1", port);
        // Waits up to ten seconds for the connection.
        TestServer.await(() -> NetworkSocket.getInstance().isConnected());
    }

    private Map<String, String> awaitReport(Predicate<Map<String, String>> wanted) {
        List<Map<String, String>> found = new ArrayList<>();
        TestServer.await(() -> {
            // Keeps the first matching report; the list gives the lambda somewhere to store it.
            server.reports.stream().filter(wanted).findFirst().ifPresent(found::add);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void awaitLong(BooleanSupplier condition) throws InterruptedException {
        // Fifty seconds, for the slow cases: the 4-million-character socket round trip and the
        // socket timeout.
        long end = System.currentTimeMillis() + 50000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks the condition once more, so running out of time fails the test instead of
        // returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void encodedRequestIsAnsweredFromItsDecodedData() {
        // payType 7 goes out encoded, and the decoded answer carries it back.
        Result result = payInit(7).await();
        assertNull(result.error);
        assertEquals(7, result.json.optInt("payType"));
    }

    @Test
    public void deadDomainFailsOverToTheNextAndThatHostIsKept() throws Exception {
        map("api.dead.example", String.valueOf(deadPort()), "api.live.example", String.valueOf(server.httpPort()));
        ZGBaseConfigHelper.getInstance().updateHost("http://api.dead.example/");
        // Domains are tried in order: dead.example fails at the refused port, then live.example
        // answers.
        VolleyUtils.doDomainList("[{\"domain\":\"dead.example\"},{\"domain\":\"live.example\"}]");

        assertEquals(3, payInit(3).await().json.optInt("payType"));
        // The host that answered is kept as the configured host.
        assertEquals("http://api.live.example/", ZGBaseConfigHelper.getInstance().getBaseInfo().getHost());
    }

    @Test
    public void afterDeadIpsTheIpThatAnsweredServesLaterRequests() throws Exception {
        killHttp();
        int dead = deadPort();
        map("192.0.2.1", String.valueOf(dead), "192.0.2.2", String.valueOf(server.httpPort()));
        // the IPs saved after a login (read back through refreshDns), behind the configured one
        VolleyUtils.doIpList("192.0.2.2");
        ZGBaseConfigHelper.getInstance().refreshCacheDomain();
        ApiPaths.ipList.clear();
        VolleyUtils.doIpList("192.0.2.1");

        // The pay init fails over past the dead IP and reaches 192.0.2.2.
        assertEquals(5, payInit(5).await().json.optInt("payType"));
        // a request that does not fail over goes straight to the IP that answered
        Result auth = new Result();
        new RequestApi().doAuthentication(Map.of("realName", "x", "idCard", "110101199001011237"), auth);
        // No error means this request used the IP the pay init found, since it does not try other
        // hosts itself.
        assertNull(auth.await().error);
    }

    @Test
    public void withHttpDownTheRequestGoesThroughTheSocket() throws Exception {
        // The socket connects before HTTP is killed, so the request's only live route runs through
        // it.
        connectSocket(server.socketPort());
        killHttp();

        Result result = payInit(9).await();
        assertNull(result.error);
        assertEquals(9, result.json.optInt("payType"));
    }

    @Test
    public void failedRequestIsRecordedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a host that answers 404 for every path
        ZGBaseConfigHelper.getInstance().updateHost(server.baseUrl() + "gone/");
        Result result = new Result();
        new RequestApi().getPayResult(Collections.singletonMap("paymentId", "p1"), result);
        // HTTP errors come back as the status, "|", then the text.
        assertTrue(result.await().error.startsWith("404|"));
        TestServer.use();

        // Starting the collector uploads the recorded failure as a report with subId 2001.
        ZGSDKHelper.initHttpCollect(app);
        String content = awaitReport(r -> "2001".equals(r.get("subId"))
                && String.valueOf(r.get("content")).contains("gone/v4/")).get("content");
        // The content holds the failed URL with its query, then "#404#" for the status.
        assertTrue(content, content.matches("(?s).*gone/v4/pay/common/getPayResult\\?[^$]*#404#.*"));
        // Once uploaded, the collected text is cleared.
        TestServer.await(() -> HttpCollectUtils.getCollect() == null);
    }

    @Test
    public void largeRequestAndItsLargeAnswerCrossTheSocketWhole() throws Exception {
        connectSocket(server.socketPort());
        killHttp();
        // more than the socket takes in one write, and an answer of more than one read
        StringBuilder payType = new StringBuilder();
        // Seed 1 makes the four million letters the same in every run.
        Random random = new Random(1);
        for (int i = 0; i < 4000000; i++) {
            payType.append((char) ('a' + random.nextInt(26)));
        }

        Result result = new Result();
        new RequestApi().initThirdSdk(Collections.singletonMap("payType", payType.toString()), result);
        awaitLong(() -> result.json != null || result.error != null);
        assertNull(result.error);
        // The answer must echo the whole string, so a lost or reordered chunk in either direction
        // fails the comparison.
        assertEquals(payType.toString(), result.json.optString("payType"));
    }

    @Test
    public void socketNoticesTheServerClosingBeforeAnythingIsSent() throws Exception {
        try (ServerSocket peer = new ServerSocket(0)) {
            connectSocket(peer.getLocalPort());
            // The peer accepts and closes at once, ending the connection with nothing sent either
            // way.
            peer.accept().close();
            TestServer.await(() -> !NetworkSocket.getInstance().isConnected());
        }
    }

    @Test
    public void socketRequestKeepsItsHostAndParamsWithoutValue() {
        // "gameid=" with an empty value and "imei" with none are dropped; only channel=c comes
        // back, with scheme, host and path intact.
        byte[] encoded = RequestUrlBuilder.buildRequest("http://127.0.0.1/v4/p?gameid=&imei&channel=c", null, null, null, null);
        RequestUrl url = (RequestUrl) MessageCodec.decode(encoded, RequestUrl.class);
        assertEquals("http://127.0.0.1/v4/p?channel=c", RequestUrlBuilder.buildQueryString(url));
    }

    @Test
    public void socketTimeoutIsRecorded() throws Exception {
        // a peer that takes the connection (in its backlog) and never answers
        try (ServerSocket silent = new ServerSocket(0)) {
            // The backlog takes the connection although accept() is never called.
            connectSocket(silent.getLocalPort());
            killHttp();

            Result result = payInit(1);
            awaitLong(() -> result.error != null);
            // The socket request fails with this text, and the failure is recorded with the
            // "#socket#" marker.
            assertEquals("send request timeout", result.error);
            assertTrue(HttpCollectUtils.getCollect().contains("#socket#"));
        }
    }

    @Test
    public void networkTestReportsTheUrlThatFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the probe from empty zg_setting preferences.
        app.getSharedPreferences("zg_setting", 0).edit().clear().commit();
        String dead = "http://127.0.0.1:" + deadPort() + "/probe";
        ZGSDK.testNetwork(app, new JSONObject().put("url", new org.json.JSONArray().put(server.baseUrl()).put(dead)).toString());

        // The wanted report contains "34|34008|", then, with no "@" between, the dead URL followed
        // by "#".
        awaitReport(r -> String.valueOf(r.get("content")).matches("(?s).*34\\|34008\\|[^@]*" + dead + "#.*"));
    }

    @Test
    public void urlParamsKeepTheLastPair() {
        // Pairs split on "&" and then "=", so b maps to "2" from the last pair.
        assertEquals("2", SignUtils.parseUrlParams("a=1&b=2").get("b"));
    }
}
