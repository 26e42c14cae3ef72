/*
 * Sends byte-body HTTP requests through Volley. When a request to a listed API path fails with no
 * connection, a server error or a timeout, the same request is queued again against the next
 * untried host: first the other configured domains, then known IP addresses, and last a socket
 * connection through NetworkManager. Each request object holds the domains and IPs it has already
 * tried, so one request walks the lists without repeats. A successful response on a rerouted URL
 * stores the working host in the shared hostIsIp, currentIp and pollMode state and passes it to a
 * platform helper, so later requests start on that host. init must run before send, because it
 * creates both request queues and hooks every finished request into error collection.
 */
package com.melrevo.net;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.copy.android.volley.AuthFailureError;
import com.copy.android.volley.DefaultRetryPolicy;
import com.copy.android.volley.NetworkError;
import com.copy.android.volley.NetworkResponse;
import com.copy.android.volley.NoConnectionError;
import com.copy.android.volley.ParseError;
import com.copy.android.volley.Request;
import com.copy.android.volley.RequestQueue;
import com.copy.android.volley.Response;
import com.copy.android.volley.ServerError;
import com.copy.android.volley.TimeoutError;
import com.copy.android.volley.VolleyError;
import com.copy.android.volley.toolbox.Volley;
import com.copy.android.volley.toolbox.VolleyLesser;
import com.melrevo.log.ZGLog;
import com.melrevo.net.codec.IpAddressEntry;
import com.melrevo.report.NetworkReportContent;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于Volley的HTTP请求，失败时轮询域名/ip/socket
 */
class DnsFallbackHttpClient {
    public static final String TAG_HTTP = "NETWORK_HTTP";
    /**
     * Log tag for each step of the host fallback trail.
     */
    public static final String TAG_HTTP_ERROR = "NETWORK_HTTP_ERROR";

    /**
     * Lazily created singleton; getInstance guards its creation with the class lock.
     */
    private static DnsFallbackHttpClient instance;
    /**
     * Socket endpoint that pollSocket uses when NetworkManager has no address list.
     */
    private static final String DEFAULT_HOST = "203.0.113.10";
    private static final int DEFAULT_PORT = 8992;

    /**
     * Main queue, used for normal requests and for every fallback re-queue; lesserRequestQueue
     * only carries requests sent with isMock set.
     */
    private RequestQueue requestQueue;
    private RequestQueue lesserRequestQueue;

    private DnsFallbackHttpClient() {
    }

    /**
     * hostIsIp and currentIp are set when a response arrives on a rerouted IP host, and
     * sendRequest then rewrites new requests onto currentIp. currentIp is also set whenever the
     * fallback picks an entry of ApiPaths.ipList.
     */
    private boolean hostIsIp = false;
    private String currentIp;
    /**
     * Set once a failed request is handed to the socket; isUsingSocket exposes it, and no code
     * here clears it.
     */
    private boolean usingSocket = false;
    /**
     * Sent in the poll header of every new request; updateHost switches it to ip or spare.
     */
    private String pollMode = "main"; // main/spare/ip/socket

    private final String POLL_SPARE = "spare";
    private final String POLL_IP = "ip";
    private final String POLL_SOCKET = "socket";
    /**
     * Starts a socket connection unless one is already available. It picks a random entry of
     * NetworkManager's address list, or the default host and port when that list is null or empty.
     */
    private void pollSocket() {
        if (NetworkManager.getInstance().isSocketAvailable()) {
            return;
        }
        ArrayList<IpAddressEntry> localIpList = NetworkManager.getInstance().getWPAddressList();
        if (null != localIpList && localIpList.size() > 0) {
            int index = new Random().nextInt(localIpList.size());
            ZGLog.d(TAG_HTTP_ERROR, "nextPolling  socket ip：" + localIpList.get(index).getHost() + ":" + localIpList.get(index).getPort());
            NetworkManager.getInstance().initSocketConnection(localIpList.get(index).getHost(), localIpList.get(index).getPort());
        } else {
            ZGLog.d(TAG_HTTP_ERROR, "nextPolling  socket ip：" + DEFAULT_HOST + ":" + DEFAULT_PORT);
            NetworkManager.getInstance().initSocketConnection(DEFAULT_HOST, DEFAULT_PORT);
        }
    }

    public boolean isUsingSocket() {
        return usingSocket;
    }


    public static synchronized DnsFallbackHttpClient getInstance() {
        if (instance == null) {
            instance = new DnsFallbackHttpClient();
        }
        return instance;
    }

    public void init(final Context context) {
        // Sets a cookie manager that accepts every cookie as the JVM-wide default CookieHandler.
        final CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

        requestQueue = Volley.newRequestQueue(context);
        // Both queues pass every finished request, successful or not, to collectHttpReport, which
        // keeps only the failed ones.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                DnsFallbackHttpClient.this.collectHttpReport(context, request);
            }
        });

        lesserRequestQueue = VolleyLesser.newRequestQueue(context);
        lesserRequestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                DnsFallbackHttpClient.this.collectHttpReport(context, request);
            }
        });
    }

    /**
     * Starts from the param's header map, or a new map when that is null, and forces Content-Type
     * to application/octet-stream, replacing any value already there.
     */
    private Map<String, String> buildOctetHeaders(HttpParam param) {
        Map<String, String> headers = param.getHeadersWithStrMap();
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Content-Type", "application/octet-stream");
        return headers;
    }

    /**
     * Retries only when the stored request is an ExtraListByteRequest whose URL passes
     * isRetryableUrl and the error is a NoConnectionError, ServerError or TimeoutError. Any other
     * failure, or a host and socket chain with nothing left, falls through and reports the error
     * to the caller.
     */
    private RequestErrorListener createErrorListener(final HttpParam param) {
        return new RequestErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                final INetworkListener listener = param.getListener();
                // With no caller listener there is nobody to tell, so the request reference is
                // dropped and nothing is retried.
                if (listener == null) {
                    setRequest(null);
                    return;
                }

                if (getRequest() != null && getRequest() instanceof ExtraListByteRequest) {
                    final ExtraListByteRequest req = (ExtraListByteRequest) getRequest();
                    String url = req.getUrl();
                    if (url != null) {
                        if (isRetryableUrl(url)) {
                            if (error instanceof NoConnectionError || error instanceof ServerError || error instanceof TimeoutError) {
                                reportHttpError(param.uri);
                                ZGLog.d(TAG_HTTP_ERROR, "异常的url：" + url, error);
                                // The same request object is reused. Its URL gets the host swapped
                                // for the next candidate and it goes onto requestQueue again,
                                // whichever queue first carried it, keeping its lists of tried
                                // hosts.
                                String host = URI.create(url).getHost();
                                String nextHost = getNextHost(host, req);
                                if (!TextUtils.isEmpty(nextHost)) {
                                    // The poll header marks the retry as ip when the next host
                                    // parses as an IP, or as spare for another domain.
                                    param.headers.put("poll", isIpAddress(nextHost) ? POLL_IP : POLL_SPARE);
                                    req.setUrl(url.replace(host, nextHost));
                                    requestQueue.add(req);
                                    return;
                                } else {
                                    // No host is left, so a socket is tried. The param is handed
                                    // to NetworkManager with useSocket set only if NetworkManager
                                    // reports the socket available right after pollSocket.
                                    pollSocket();
                                    if (NetworkManager.getInstance().isSocketAvailable()) {
                                        ZGLog.d(TAG_HTTP_ERROR, "nextPolling request by socket!");
                                        usingSocket = true;
                                        param.setUseSocket(true);
                                        param.headers.put("poll", POLL_SOCKET);
                                        NetworkManager.getInstance().addByteReq(param);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                // Builds the message passed to onError: the error message, or its toString when
                // there is none. When the server returned a body, the message is
                // statusCode|body|networkTimeMs instead, e.g. 500|busy|320.
                String errstr = error.getMessage() == null ? error.toString() : error.getMessage();
                NetworkResponse networkResponse = error.networkResponse;
                if ((networkResponse != null) && (networkResponse.data != null)) {
                    errstr = networkResponse.statusCode + "|" + new String(networkResponse.data) + "|" + error.getNetworkTimeMs();
                }
                listener.onError(errstr);
                // Toasts appear only for URIs containing login in any case; other failures reach
                // the caller only through onError.
                if (error instanceof NetworkError || error instanceof TimeoutError) {
                    // A Network Error occurs when there is an error resolving the DNS for the server, refusing the connection or communicating with the server due to a loss of connectivity
                    if (param != null && !TextUtils.isEmpty(param.uri) && param.uri.toLowerCase().contains("login")) {
                        XToast.showToast(NetworkManager.getInstance().getContext(), "网络不给力啊");
                    }
                } else if (error instanceof ParseError) {
                    if (param != null && !TextUtils.isEmpty(param.uri) && param.uri.toLowerCase().contains("login")) {
                        XToast.showToast(NetworkManager.getInstance().getContext(), "解析服务器返回错误");
                    }
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                }

                // Clearing the stored request ends this listener's link to it once the caller has
                // been told.
                setRequest(null);
            }
        };
    }

    //返回true时域名轮询走起
    private boolean isRetryableUrl(String url) {
        // True when the URL contains any ApiPaths.apiPaths entry or contains login in any case;
        // only such URLs take part in host fallback.
        boolean match = false;
        for (String path : ApiPaths.apiPaths) {
            if (url.contains(path)) {
                match = true;
                break;
            }

        }
        if (match || url.toLowerCase().contains("login")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the decoded response to the caller and, when the request had been rerouted, records
     * the host that worked.
     */
    private RequestResponseListener<byte[]> createResponseListener(final HttpParam param) {
        return new RequestResponseListener<byte[]>() {
            @Override
            public void onResponse(byte[] bytes) {
                Request request = getRequest();
                if ((request == null) || !(request instanceof ExtraListByteRequest)) {
                    return;
                }
                // A URL that differs from the one built from param means the error listener moved
                // this request to another host, and that host has now answered.
                String url = param.getFullUrlByUri();
                if (!url.equals(request.getUrl())) {
                    String useHost = URI.create(request.getUrl()).getHost();
                    if (!TextUtils.isEmpty(useHost)) {
                        try {
                            Double.parseDouble(useHost.replace(".", ""));
                            hostIsIp = true;
                            currentIp = useHost;
                        } catch (Exception e) {
                            hostIsIp = false;
                        }
                        ZGLog.e("haoran", "准备更新host");
                        // updateHost ignores calls made within a minute of the last accepted one,
                        // but hostIsIp and currentIp above change on every rerouted response.
                        updateHost(useHost);
                    }
                }

                final INetworkListener listener = param.getListener();
                if (listener == null) {
                    setRequest(null);
                    return;
                }
                JSONObject resJson = null;

                //检查接口是否有效
                Map<String, String> headers = request.getNetworkResponse().headers;
                // A response without the rh header counts as abnormal and is reported from a
                // worker thread. The commonReport endpoint is left out so a report call does not
                // report itself. The response is still parsed and delivered.
                if ((headers == null) || !headers.containsKey("rh")) {
                    ZGLog.e("NETWORK_HTTP", "Abnormal return!");
                    if (!param.uri.contains("v4/report/commonReport")) {
                        reportAbnormalAsync(param.uri, request.getNetworkResponse().headers, request.getNetworkResponse().data);
                    }
                }
                resJson = NetworkUtils.parseResponse(param, bytes);

                //v4特殊返回检查
                int ret = 0;
                try {
                    // Both ret and isConcrete must be present. If either is missing or not an int,
                    // the JSONException path hands the parsed JSON to onFinished unchanged.
                    ret = resJson.getInt("ret");
                    int isConcrete = resJson.getInt("isConcrete");
                    if ((ret == 1) && (isConcrete == 1)) {
                        String data = resJson.getString("data");
                    }
                } catch (JSONException e) {
                    listener.onFinished(resJson);
                    setRequest(null);
                    return;
                }
                // With both keys present, only ret equal to 1 counts as success; any other value,
                // such as 0, goes to onError as "web return ret = 0".
                if (ret != 1) {
                    listener.onError("web return ret = " + ret);
                } else {
                    listener.onFinished(resJson);
                }

                setRequest(null);
            }
        };
    }

    //获取ip地址
    private String getRetryIp(ExtraListByteRequest req) {
        // Merges the v4Ips array from the DNS config into ApiPaths.ipList through
        // VolleyUtils.addIpList. It then returns the first list entry this request has not tried,
        // or null when every entry is already in its extra values. A config without v4Ips throws
        // JSONException, which is printed, and the existing list is used.
        JSONObject dnsConfig = getDnsConfig();
        if (dnsConfig != null) {
            try {
                JSONArray v4Ips = dnsConfig.getJSONArray("v4Ips");
                for (int i = 0; i < v4Ips.length(); i++) {
                    String ip = v4Ips.getString(i);
                    if (!TextUtils.isEmpty(ip)) {
                        VolleyUtils.addIpList(ip);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String useIp = null;
        for (String ip : ApiPaths.ipList) {
            if (!req.getExtraValues().contains(ip)) {
                useIp = ip;
                break;
            }
        }
        ZGLog.d(TAG_HTTP_ERROR, "nextPolling  getRetryIpAdr: " + useIp);

        return useIp;
    }

    /**
     * Time of the last host update that updateHost accepted, in epoch milliseconds; zero lets the
     * first call through.
     */
    long lastDnsUpdateTime = 0;
    /**
     * Cached DNS config; the first non-null result from the platform helper is kept for the life
     * of the client.
     */
    JSONObject dnsConfig = null;

    /**
     * 获取dns缓存
     */
    private JSONObject getDnsConfig() {
        // Gets the DNS config by reflection from a platform helper's getInstance and refreshDns.
        // On a null result or any Throwable it returns a new empty JSONObject that is not cached,
        // so the next call asks the helper again.
        if (this.dnsConfig != null) {
            return this.dnsConfig;
        }

        try {
            Class clz = Class.forName("com.lannoria.platform.ZGBaseConfigHelper");
            Object obj = clz.getMethod("getInstance").invoke(clz);
            Method method = clz.getMethod("refreshDns");
            Object objRet = method.invoke(obj);
            if (objRet != null) {
                this.dnsConfig = new JSONObject(String.valueOf(objRet));
                return this.dnsConfig;
            }
        } catch (Throwable t) {
            ZGLog.e("dns", "error", t);
        }
        return new JSONObject();
    }

    /**
     * Accepts at most one update per minute. With lastDnsUpdateTime at 100000 ms, a call at 130000
     * returns early and a call at 160000 goes ahead.
     */
    private void updateHost(String host) {

        long now = System.currentTimeMillis();
        if (now - this.lastDnsUpdateTime < DateUtils.MINUTE_IN_MILLIS) {
            return;
        }

        // pollMode and the timestamp change before the reflective call, so a failing helper still
        // throttles later updates.
        this.pollMode = this.isIpAddress(host) ? POLL_IP : POLL_SPARE;
        this.lastDnsUpdateTime = System.currentTimeMillis();

        try {
            Class clz = Class.forName("com.lannoria.platform.ZGBaseConfigHelper");
            Object obj = clz.getMethod("getInstance").invoke(clz);
            // Passes the working host to the platform helper's updateHost; any failure is only
            // printed.
            clz.getMethod("updateHost", String.class).invoke(obj, host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fallback listener with the same retry conditions as createErrorListener, marked deprecated;
     * sendRequest uses createErrorListener.
     */
    @Deprecated
    private RequestErrorListener createDomainFallbackListener(final HttpParam param) {
        return new RequestErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                final INetworkListener listener = param.getListener();
                if (listener == null) {
                    setRequest(null);
                    return;
                }

                boolean mayRetry = false;
                if (getRequest() != null && getRequest() instanceof ExtraListByteRequest) {
                    final ExtraListByteRequest req = (ExtraListByteRequest) getRequest();
                    String url = req.getUrl();
                    for (String path : ApiPaths.apiPaths) {
                        if (url.contains(path)) {
                            mayRetry = true;
                            break;
                        }
                    }
                    if (url.toLowerCase().contains("login")) {
                        mayRetry = true;
                    }

                    if (mayRetry) {
                        if (error instanceof NoConnectionError || error instanceof ServerError || error instanceof TimeoutError) {
                            ZGLog.d("haoran", "  异常url:" + url, error);
                            String host = URI.create(url).getHost();
                            // For an IP host, the IP joins the tried list, and on a worker thread
                            // the v4Ips from getDnsConfig are merged before the next untried
                            // ApiPaths.ipList entry is chosen.
                            boolean isIp = true;
                            try {
                                Double.parseDouble(host.replace(".", ""));
                            } catch (Exception e) {
                                isIp = false;
                            }

                            if (isIp) {
                                final ArrayList<String> useIpList = req.getExtraValues();
                                useIpList.add(host);
                                req.setExtraValues(useIpList);
                                ZGLog.e("haoran", "  VolleyExt.mIpList :" + ApiPaths.ipList.toString() + " useIpList:" + useIpList);

                                ThreadUtils.runOnWorkThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject dnsConfig = getDnsConfig();
                                        if (dnsConfig != null) {
                                            try {
                                                JSONArray v4Ips = dnsConfig.getJSONArray("v4Ips");
                                                for (int i = 0; i < v4Ips.length(); i++) {
                                                    String ip = v4Ips.getString(i);
                                                    if (!TextUtils.isEmpty(ip)) {
                                                        VolleyUtils.addIpList(ip);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        String useIp = null;
                                        for (String ip : ApiPaths.ipList) {
                                            if (!useIpList.contains(ip)) {
                                                useIp = ip;
                                                break;
                                            }
                                        }

                                        if (!TextUtils.isEmpty(useIp)) {
                                            ZGLog.e("haoran", "  --要替换的域名:" + useIp + "  --替换后url:" + url.replace(host, useIp));
                                            req.setUrl(url.replace(host, useIp));
                                            currentIp = useIp;
                                            requestQueue.add(req);
                                        }
                                    }
                                });
                                return;
                            } else {

                                final ArrayList<String> useDomainList = req.getExtraNames();
                                String useDomain = "";

                                // Only the part after the first dot is tracked, so api.example.com
                                // records example.com, and the replacement swaps that part inside
                                // the URL.
                                String domainName = host.substring(host.indexOf(".") + 1);

                                useDomainList.add(domainName);

                                req.setExtraNames(useDomainList);
                                ZGLog.e("haoran", "  VolleyExt.mDomainList :" + ApiPaths.domainList.toString() + " useDomainList:" + useDomainList);

                                for (String domain : ApiPaths.domainList) {
                                    if (!useDomainList.contains(domain)) {
                                        useDomain = domain;
                                        break;
                                    }
                                }
                                if (!TextUtils.isEmpty(useDomain)) {
                                    ZGLog.e("haoran", "  --要替换的域名:" + useDomain + "  --替换后url:" + url.replace(domainName, useDomain));
                                    req.setUrl(url.replace(domainName, useDomain));
                                    requestQueue.add(req);
                                } else {
                                    final ArrayList<String> useIpList = req.getExtraValues();
                                    ZGLog.e("haoran", "  VolleyExt.mIpList :" + ApiPaths.ipList.toString() + " useIpList:" + useIpList);
                                    if (ApiPaths.ipList.size() > 0) {
                                        ZGLog.e("haoran", "  --要替换的域名:" + ApiPaths.ipList.get(0) + "  --替换后url:" + url.replace(domainName, ApiPaths.ipList.get(0)));
                                        currentIp = ApiPaths.ipList.get(0);
                                        req.setUrl(url.replace(host, ApiPaths.ipList.get(0)));
                                        requestQueue.add(req);
                                    }

                                }
                                return;
                            }

                        }
                    }
                }


                String errstr = error.getMessage() == null ? error.toString() : error.getMessage();
                NetworkResponse networkResponse = error.networkResponse;
                if ((networkResponse != null) && (networkResponse.data != null)) {
                    errstr = networkResponse.statusCode + "|" + new String(networkResponse.data) + "|" + error.getNetworkTimeMs();
                }
                listener.onError(errstr);
                if (error instanceof NetworkError || error instanceof TimeoutError) {
                    // A Network Error occurs when there is an error resolving the DNS for the server, refusing the connection or communicating with the server due to a loss of connectivity
                    if (param != null && !TextUtils.isEmpty(param.uri) && param.uri.toLowerCase().contains("login")) {
                        XToast.showToast(NetworkManager.getInstance().getContext(), "网络不给力啊");
                    }
                } else if (error instanceof ParseError) {
                    if (param != null && !TextUtils.isEmpty(param.uri) && param.uri.toLowerCase().contains("login")) {
                        XToast.showToast(NetworkManager.getInstance().getContext(), "解析服务器返回错误");
                    }
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                }

                setRequest(null);
            }
        };
    }

    /**
     * Sends on the main queue.
     */
    void send(HttpParam param) {
        sendRequest(param, false);
    }

    void sendRequest(final HttpParam param, boolean isMock) {
        RequestResponseListener<byte[]> responseListener = createResponseListener(param);
        RequestErrorListener errorListener = createErrorListener(param);

        String host = URI.create(param.uri).getHost();
        // The map is created when null because the Host and poll headers below, and the fallback
        // path, write into it.
        if (param.headers == null) {
            param.headers = new HashMap<>();
        }
        // When the request goes to an IP, the Host header is set to "i." plus the first
        // domainList entry, so the server still sees a domain name. This needs domainList to
        // be non-empty. The check uses the host from before replaceHostWithIp runs.
        if (this.isIpAddress(host) || param.uri.contains("v4/webSvr/dns/getDomainUpdateList")) {
            param.headers.put("Host", "i." + ApiPaths.domainList.get(0));
        } else {
            param.headers.put("Host", URI.create(param.uri).getHost());
        }
        // Every request carries the current pollMode. Once hostIsIp is set, every request except
        // the domain update list call is rewritten to currentIp and marked ip.
        param.headers.put("poll", this.pollMode);
        if (this.hostIsIp && !param.uri.contains("v4/webSvr/dns/getDomainUpdateList")) {
            replaceHostWithIp(param, host);
            param.headers.put("poll", POLL_IP);
        }
        // Built from the uri after any rewrite. The fallback reads this request's tried domains
        // and IPs through getExtraNames and getExtraValues.
        Request request = new ExtraListByteRequest(param.getMethodType(), param.getFullUrlByUri(), null, null,
                responseListener, errorListener, false) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // POST bodies come from NetworkUtils.encodeRequestBody; a null result, or any
                // other method, falls back to Volley's default body.
                if (Request.Method.POST == param.getMethodType()) {
                    byte[] content = NetworkUtils.encodeRequestBody(param);
                    if (content != null) {
                        return content;
                    }

                }
                return super.getBody();
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return buildOctetHeaders(param);
            }
        };
        // Caching is off, so every call reaches the network.
        request.setShouldCache(false);

        applyRetryPolicy(request, param.getInitialTimeoutMs());

        // Both listeners need the request object: the error listener rewrites and re-queues it,
        // and the response listener compares its final URL with the original.
        responseListener.setRequest(request);
        errorListener.setRequest(request);
        if (isMock) {
            lesserRequestQueue.add(request);
        } else {
            requestQueue.add(request);
        }
    }

    /**
     * Uses the caller's timeout, or 10000 ms when it is under 1000; e.g. 500 becomes 10000 and
     * 3000 stays 3000. With zero retries Volley makes one attempt, and further attempts come only
     * from the host fallback in the error listener.
     */
    private <T> void applyRetryPolicy(Request<T> request, int timeoutMs) {
        int totalMs = timeoutMs;
        if (totalMs < 1000) {
            totalMs = (int)(10 * DateUtils.SECOND_IN_MILLIS);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(totalMs, 0, 1.0f));
    }

    private boolean isIpAddress(String host) {
        boolean isIp = true;
        try {
            Double.parseDouble(host.replace(".", ""));
        } catch (Exception e) {
            isIp = false;
        }
        return isIp;
    }

    /**
     * 下一步的请求host
     */
    private String getNextHost(String host, ExtraListByteRequest req) {
        //采用轮询ip的方式
        boolean isIp = this.isIpAddress(host); // ip
        // For example, a failure on api.example.com records example.com as tried. getConfigHost
        // then returns the first untried domainList entry, say example.org, which replaces
        // example.com to give api.example.org. If no domain is left, getConfigHost returns the
        // first ApiPaths.ipList entry, and that is returned as is.
        String currentHost = recordHost(isIp, host, req);
        ZGLog.d(TAG_HTTP_ERROR, "nextPolling  当前的host：" + currentHost);

        String nextHost = null;
        if (!isIp) { // 不是ip，域名
            nextHost = getConfigHost(req);
        }
        // An empty result here, from getConfigHost or because the host is an IP, falls to
        // getRetryIp. That returns null once every IP has been tried, which moves the caller on to
        // the socket.
        if (TextUtils.isEmpty(nextHost)) {
            nextHost = getRetryIp(req);
        } else {
            if (!isIpAddress(nextHost)) {
                nextHost = host.replace(currentHost, nextHost);
            }
        }
        ZGLog.d(TAG_HTTP_ERROR, "nextPolling  轮询的host：" + nextHost);

        return nextHost;
    }

    /**
     * 记录已经请求过的host和ip，返回需要额外记录的host
     */
    private String recordHost(boolean isIp, String host, ExtraListByteRequest req) {
        // IPs go to the request's extra values. Domains, minus their first label, go to its extra
        // names. The returned string is the domain part for a name and the full address for an IP.
        if (isIp) {
            final ArrayList<String> curIps = req.getExtraValues();
            curIps.add(host);
            req.setExtraValues(curIps);
        } else {
            final ArrayList<String> ips = req.getExtraNames();
            host = host.substring(host.indexOf(".") + 1);
            ips.add(host);
            req.setExtraNames(ips);
        }
        return host;
    }

    /**
     * 获取本地配置的host，没有时取ip地址
     */
    private String getConfigHost(ExtraListByteRequest req) {
        // Returns the first domainList entry not in the request's extra names. When all are tried
        // it returns the first ApiPaths.ipList entry, also stored as currentIp, or null if that
        // list is empty.
        String host = null;
        for (String domain : ApiPaths.domainList) {
            if (!req.getExtraNames().contains(domain)) {
                host = domain;
                break;
            }
        }
        ZGLog.d(TAG_HTTP_ERROR, "nextPolling  local ip list：" + ApiPaths.ipList);
        if (TextUtils.isEmpty(host) && ApiPaths.ipList.size() > 0) {
            host = ApiPaths.ipList.get(0);
            currentIp = ApiPaths.ipList.get(0);
        }
        ZGLog.d(TAG_HTTP_ERROR, "nextPolling  getConfigHost: " + host);
        return host;
    }

    private void replaceHostWithIp(HttpParam param, String host) {
        if (param.uri.contains(host + ":80")) {
            param.uri = param.uri.replace(host, currentIp);
        } else {
            param.uri = param.uri.replace(host, currentIp + ":80");
        }
        ZGLog.d("haoran", "host:" + host + "  userIp:" + currentIp + "  uri:" + param.uri);
    }

    private void collectHttpReport(Context context, Request<Object> request) {
        // Nothing is collected unless NetworkManager has HTTP collection turned on.
        if (!NetworkManager.getInstance().isHttpCollect()) {
            ZGLog.v("exception", "上报出现异常" + request.getUrl());
            return;
        }

        // 仅收集发生问题的 http 请求收集错误记录
        NetworkResponse networkResponse = request.getNetworkResponse();
        Response<?> response = request.getResponse();

        // Some requests are skipped: those with no network response, the commonReport calls whose
        // URL contains 2001, and URLs containing the first excludeList entry. Requests whose
        // response is missing or successful are skipped as well.
        if (networkResponse != null) {
            String url = request.getUrl();
            // 过滤无效数据收集
            if (url.contains(String.valueOf(2001)) && url.contains("v4/report/commonReport")) {
                return;
            }

            String[] excludeList = NetworkReportContent.excludeList;
            if (excludeList.length > 0 && url.contains(excludeList[0])) {
                return;
            }
            if (response == null || response.isSuccess()) {
                return;
            }

            Exception error = response.error;
            if (error != null) {
                String errstr = error.getMessage() == null ? error.toString() : error.getMessage();
                int statusCode = networkResponse.statusCode;

                // The record joins the URL, status code, network time and message. Parse errors
                // instead read the request body, parse its parameters with SignUtils and drop
                // zgSign; only non-parse errors are appended to the collected records.
                String record = HttpCollectUtils.buildCollectRecord(url, String.valueOf(statusCode), String.valueOf(networkResponse.networkTimeMs), errstr);

                if (error instanceof ParseError) {
                    try {
                        byte[] body = request.getBody();
                        Map<String, Object> params = SignUtils.parseUrlParams(new String(body, "UTF-8"));
                        if(params != null && params.containsKey("zgSign")) {
                            params.remove("zgSign");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    HttpCollectUtils.appendCollect(record);
                }
                ZGLog.v("exception", "httpRetCollect VolleyError " + record);
            }
        }
    }

    /**
     * Runs the report on a worker thread so the response listener does not wait on it.
     */
    private void reportAbnormalAsync(final String uri, final Map headers, final byte[] data) {
        ThreadUtils.runOnWorkThread(() -> reportAbnormalUrl(uri, headers, data));
    }

    /**
     * Calls the platform helper's static reportAbnormalUrl by reflection; any failure, a missing
     * class included, is silently ignored.
     */
    private static void reportAbnormalUrl(String url, Map headers, byte[] data) {
        try {
            Class<?> clz = Class.forName("com.lannoria.platform.ZGSDKHelper");
            Method method = clz.getMethod("reportAbnormalUrl", String.class, Map.class, byte[].class);
            method.invoke(null, url, headers, data);
        } catch (Exception e) {
        }
    }

    /**
     * Same reflective pattern for httpErrorReport. It is called with the request's uri each time a
     * retryable failure starts a fallback step.
     */
    private void reportHttpError(String url){
        try {
            Class<?> clz = Class.forName("com.lannoria.platform.ZGSDKHelper");
            Method method = clz.getMethod("httpErrorReport", String.class);
            method.invoke(null, url);
        } catch (Exception e) {
        }
    }
}
