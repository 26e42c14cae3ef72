/*
 * Singleton that routes each request either to the socket client or to the DNS-fallback HTTP
 * client. init stores the application context and initialises the HTTP client. initSocket sends a
 * bootstrap request whose listener parses the "plist" and "wlist" address arrays, picks one
 * address at random and connects the socket on a worker thread. addByteReq then sends over the
 * socket only while isSocketAvailable is true, the request is not marked HTTP and the socket is
 * connected. The listener in this code only ever clears isSocketAvailable; setting it to true is
 * left to setIsSocketAvailable.
 */
package com.melrevo.net;

import android.content.Context;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;
import com.melrevo.net.codec.IpAddressEntry;
import com.melrevo.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
    public static final String TAG = "SDK_NETWORK";
    /**
     * Created lazily in getInstance under the class lock; the client fields are static but are
     * assigned in the constructor.
     */
    private static NetworkManager sInstance;
    //http请求工具
    private static DnsFallbackHttpClient mHttp;
    //socket请求工具
    private static NetworkSocket mSocket;
    /**
     * Filled from the "plist" array of the bootstrap response.
     */
    private ArrayList<IpAddressEntry> mWPAddressList;
    /**
     * Filled from the "wlist" array; when it is non-empty, addByteReq marks every request for the
     * socket.
     */
    private ArrayList<IpAddressEntry> mDDAddressList;
    //公共参数
    private Map<String, Object> mPublicParam = null;
    private boolean hadInitNetwork = false;
    private Context mContext;
    //true：默认开启http记录收集
    private boolean mHttpCollect = true;
    //socket是否可用
    private boolean isSocketAvailable = false;

    private NetworkManager() {
        mHttp = DnsFallbackHttpClient.getInstance();
        mSocket = NetworkSocket.getInstance();
    }

    public static synchronized NetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkManager();
        }
        return sInstance;
    }


    /**
     * @param listKey plist or wlist
     */
    private ArrayList<IpAddressEntry> parseAddressList(JSONObject answer, String listKey) {
        // Returns null for a missing or empty array, so callers must check for null as well as
        // size.
        JSONArray arr = answer.optJSONArray(listKey);
        if (arr == null || arr.length() == 0) {
            return null;
        }

        ZGLog.d(TAG, "Socket address list(" + listKey + "):" + answer.toString());
        ArrayList<IpAddressEntry> addresses = new ArrayList<>();
        IpAddressEntry ipAddressEntry = null;
        JSONObject entry = null;
        for (int i = 0; i < arr.length(); i++) {
            // An element that cannot be read is skipped. A missing host becomes "" and a missing
            // port 0, and initSocketConnection later ignores both.
            try {
                ipAddressEntry = new IpAddressEntry();
                entry = (JSONObject) arr.get(i);
                ipAddressEntry.setHost(entry.optString("host"));
                ipAddressEntry.setPort(entry.optInt("port"));
                addresses.add(ipAddressEntry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return addresses;
    }

    /**
     * @param param
     *            请求对象
     */
    public void addByteReq(HttpParam param) {
        addByteReq(param, false);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return 获取公用参数
     */
    public Map<String, Object> getPublicParam() {
        return mPublicParam;
    }

    public ArrayList<IpAddressEntry> getWPAddressList() {
        return mWPAddressList;
    }

    /**
     * 初始化网络
     *
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held here.
        mContext = context.getApplicationContext();
        // 初始化Http
        mHttp.init(mContext);
        hadInitNetwork = true;
    }

    /**
     * 初始化Socket
     *
     * @param builder
     */
    public void initSocket(HttpParamBuilder builder) {
        initSocket(builder, false);
    }

    public void initSocketConnection(final String host, final int port) {
        // Needs a non-empty host and a positive port; otherwise nothing happens and
        // isSocketAvailable is left as it is.
        if(!TextUtils.isEmpty(host) && port > 0) {
            // connect runs off the calling thread.
            ThreadUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    mSocket.connect(host, port);
                }
            });

        }
    }

    public boolean isHadInitNetwork() {
        return hadInitNetwork;
    }

    public boolean isHttpCollect() {
        return mHttpCollect;
    }

    public boolean isSocketAvailable() {
        return isSocketAvailable;
    }

    public void setHttpCollect(boolean collect) {
        mHttpCollect = collect;
    }

    public void setIsSocketAvailable(boolean isAvailable) {
        isSocketAvailable = isAvailable;
    }

    /**
     * @param param
     *            请求对象
     */
    public void addByteReq(HttpParam param, boolean isMock) {
        if (param == null) {
            ZGLog.d(TAG, "htppParam is null");
            return;
        }
        // When the HTTP client reports it is using the socket, the request always goes to the
        // socket. Otherwise it does so only when a "wlist" address exists; "plist" alone is not
        // enough.
        if (DnsFallbackHttpClient.getInstance().isUsingSocket() == false) {
            if (mDDAddressList != null && mDDAddressList.size() > 0) {
                param.setUseSocket(true);
            }
        } else {
            param.setUseSocket(true);
        }
        ZGLog.d(TAG, "isSocketAvailable:" + isSocketAvailable + " httpParam.isHttp():" + param.isHttp() + " mSocket.socketConnect():" + mSocket.isConnected());
        // A request marked for the socket still falls back to HTTP when any of the three
        // conditions fails, for example before the socket finishes connecting.
        if (isSocketAvailable && !param.isHttp() && mSocket.isConnected()) {
            mSocket.sendRequest(param);

        } else {
            mHttp.sendRequest(param, isMock);
        }

    }

    /**
     * @param builder
     *            socket初始化
     */
    public void initSocket(HttpParamBuilder builder, boolean isMock) {
        INetworkListener listener = new INetworkListener() {

            @Override
            public void onError(String message) {
                ZGLog.d(TAG, message);
                isSocketAvailable = false;
            }

            @Override
            public void onFinished(JSONObject message) {
                if (message == null) {
                    isSocketAvailable = false;
                    return;
                }
                // A missing "ret" reads as 0 and counts as failure, just like any value other than
                // 1.
                int ret = message.optInt("ret");

                if (ret != 1) {
                    isSocketAvailable = false;
                    return;
                }
                ArrayList<IpAddressEntry> result = null;
                mWPAddressList = parseAddressList(message, "plist");
                if (mWPAddressList != null && mWPAddressList.size() > 0) {
                    result = mWPAddressList;
                }
                // When both lists are non-empty, "wlist" wins. With two plist and one wlist entry,
                // the socket connects to that one wlist address.
                mDDAddressList = parseAddressList(message, "wlist");
                if (mDDAddressList != null && mDDAddressList.size() > 0) {
                    result = mDDAddressList;
                }

                // If no have socket address, then not connect socket.
                if (result == null || result.size() == 0) {
                    isSocketAvailable = false;
                    return;
                }

                // The index falls in [0, size), so a list of 3 gives 0, 1 or 2.
                int randomIndex = new Random().nextInt(result.size());// generate random number

                initSocketConnection(result.get(randomIndex).getHost(), result.get(randomIndex).getPort());
            }
        };
        // The bootstrap body becomes the shared public parameters, and the listener has to be
        // attached before addByteReq so that the response reaches it.
        mPublicParam = builder.getHttpParam().getBodyParams();
        builder.setListener(listener);
        this.addByteReq(builder.getHttpParam(), isMock);
    }

}
