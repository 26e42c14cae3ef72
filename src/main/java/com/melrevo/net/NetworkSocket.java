/*
 * Sends HTTP-style requests over one shared socket connection and turns the socket's replies into
 * listener calls. connect creates the single SocketClient once, at the address VolleyUtils.route
 * gives for the host and port. sendRequest frames a request with RequestUrlBuilder from the full
 * URL, the headers as JSON and the body from NetworkUtils.encodeRequestBody, then sends it with a
 * callback. That callback can run on the socket's IO thread, its heartbeat thread or the sending
 * thread, so dispatchResponse moves all listener work onto the main thread. Failures are recorded
 * through HttpCollectUtils, and a timeout also closes the socket and marks it unavailable in
 * NetworkManager.
 */
package com.melrevo.net;

import com.melrevo.log.ZGLog;
import com.melrevo.net.codec.RequestUrlBuilder;
import com.melrevo.net.command.CommandIds;
import com.melrevo.net.socket.SocketCallback;
import com.melrevo.net.socket.SocketClient;
import com.melrevo.net.webproxy.node.NodeMessage;
import com.melrevo.utils.AndroidUtils;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.json.JSONObject;

/**
 * SDK只需维护一个Socket连接，收发用不同线程
 */

class NetworkSocket {
    /**
     * Created by the first connect and never replaced here, so a later connect to another host
     * keeps the first address.
     */
    private SocketClient socket;

    private static NetworkSocket instance = null;

    public static final String TAG = "NETWORK_SOCKET";

    /**
     * True only while a client exists and its state is STATE_CONNECTED; the client leaves that
     * state when its IO thread stops or close runs.
     */
    boolean isConnected(){
        return socket != null && socket.getState() == SocketClient.STATE_CONNECTED;
    }

    /**
     * Synchronized so that threads racing on the first call share one instance.
     */
    public static synchronized NetworkSocket getInstance() {
        if (instance == null) {
            instance = new NetworkSocket();
        }
        return instance;
    }

    private NetworkSocket() {
    }

    public void connect(String host, int port){
        if (socket == null) {
            // lastIndexOf means only the last colon splits off the port: a route of "h:9000" gives
            // host "h" and port 9000, and any earlier colons stay in the host.
            String to = VolleyUtils.route(host + ":" + port);
            int colon = to.lastIndexOf(':');
            socket = new SocketClient(new InetSocketAddress(to.substring(0, colon), Integer.parseInt(to.substring(colon + 1))));
            // This only starts the client's IO thread; the connection completes later on that
            // thread, so a sendRequest right after this can still end in SEND_FAILED.
            socket.connect();
        }
        // Runs on every call, also when a client already exists, so the socket is marked available
        // again without the existing client being started again.
        NetworkManager.getInstance().setIsSocketAvailable(true);
    }

    /**
     * A null param is dropped without any listener call.
     */
    void sendRequest(final HttpParam param) {
        if (!NetworkUtils.isValidParam(param)) {
            return;
        }

        ZGLog.i(TAG, "NetworkSocket sendRequest: " + param.getFullUrlByUri());

        // The frame carries the full URL, the headers as a JSON object and the encoded, possibly
        // encrypted, body.
        byte[] headerBytes = RequestUrlBuilder.buildRequest(param.getFullUrlByUri(), new JSONObject(param.getHeadersWithStrMap()), null, null, NetworkUtils.encodeRequestBody(param));

        if (headerBytes == null) {
            ZGLog.i("SDK_NETWORK", "NetworkSocket bs error");
            if (param.getListener() !=null) {
                // Recorded with an elapsed time of 0 because nothing was sent.
                reportRequest(param.getFullUrlByUri(),"NetworkSocket ProxyHttpUtil.UrlToPB exception",0);
                param.getListener()
                        .onError("NetworkSocket ProxyHttpUtil.UrlToPB exception");
            }
            return;
        }

        // Elapsed time runs from just before the send to the callback, so it includes queueing
        // and, for a timeout, the wait until the expiry check runs.
        final long startTime = System.currentTimeMillis();
        socket.sendData(CommandIds.REQUEST, headerBytes, new SocketCallback() {
            @Override
            public void onResult(int code, Object data) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                dispatchResponse(param, code,data, elapsedTime);
            }
        });

    }

    /**
     * Each path makes at most one listener call; a SUCCESS with no listener or no data returns
     * without recording anything.
     */
    private void dispatchResponse(final HttpParam param, final int code, final Object data, final long elapsed){
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject respond = null;
                String errMsg = "";
                switch (code) {
                    case SocketCallback.SUCCESS : {
                        if (param.getListener() == null) {
                            return ;
                        }

                        if (data == null) {
                            return ;
                        }
                        // The SUCCESS payload is the NodeMessage that SocketClient.handleMessage
                        // passes, which this cast relies on.
                        NodeMessage nodeMessage = (NodeMessage) data;

                        // A reply with a missing or empty payload counts as success with an empty
                        // JSON object whatever its command id; a payload is parsed only when the
                        // command is CommandIds.RESPONSE.
                        if (nodeMessage.getData() != null && nodeMessage.getData().length > 0) {
                            if (nodeMessage.getCmdId() == CommandIds.RESPONSE) {

                                byte[] bytes = nodeMessage.getData();
                                // parseResponse decrypts with the request's own encryptor when one
                                // is set, and yields an empty object rather than failing on bad
                                // JSON.
                                respond = NetworkUtils.parseResponse(param, bytes);
                                if (respond != null) {
                                    param.getListener().onFinished(respond);
                                    return;
                                }
                                errMsg = "respond is empty!";
                            } else {
                                errMsg = "socket protocol version not v4!";
                            }
                        } else {
                            param.getListener().onFinished(new JSONObject());
                            return;
                        }
                        break;
                    }
                    case SocketCallback.SEND_FAILED:
                        errMsg = "send request failed";
                        break;
                    // A timeout is taken as a dead connection: the socket is marked unavailable,
                    // closed here on the main thread (close waits for the IO thread to end), and
                    // reported through reportConnectedFile.
                    case SocketCallback.TIMEOUT:
                        errMsg = "send request timeout";
                        ZGLog.i(NetworkSocket.TAG, "send request timeout");
                        NetworkManager.getInstance().setIsSocketAvailable(false);
                        socket.close();
                        reportConnectedFile(param.uri);
                        break;
                    case SocketCallback.EXPIRED:
                        errMsg = "callback expired";
                        break;
                    default:
                        errMsg = "unknown ret value";
                        break;
                }

                // Every error path reaches this, so each failure is recorded once before the
                // listener hears of it.
                reportRequest(param.getFullUrlByUri(),errMsg,elapsed);

                if (param.getListener() !=null) {
                    param.getListener().onError(errMsg);
                }
            }
        });
    }

    /**
     * Records only when NetworkManager has collection turned on and the URL does not contain
     * v4/report/commonReport; the record holds the URL, the transport "socket", the elapsed
     * milliseconds and the error.
     */
    private void reportRequest(String url,String errMsg,long elapsed) {
        if (errMsg != null) {
            if (!url.contains("v4/report/commonReport") && NetworkManager.getInstance().isHttpCollect()) {
                HttpCollectUtils.appendCollect(HttpCollectUtils.buildCollectRecord(url,"socket", String.valueOf(elapsed),errMsg));
            }
        }
    }

    /**
     * Calls the static socketConnectedFileReport(String) of the class named in the string by
     * reflection, so no compile-time link to that class is needed; any failure, including the
     * class being absent, is ignored.
     */
    private void reportConnectedFile(String url) {
        try {
            Class helperClass = Class.forName("com.lannoria.platform.ZGSDKHelper");
            Method method = helperClass.getMethod("socketConnectedFileReport", String.class);
            method.invoke(null, url);
        } catch (Exception e) {
        }
    }
}
