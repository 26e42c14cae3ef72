/*
 * Sends one-off GET probes through a single lazily created OkHttpClient with 10-second connect and
 * read timeouts. The caller's Callback gets the outcome on OkHttp's dispatcher threads.
 */
package com.lannoria.common.network;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Probes URLs (the server's test list) with plain GET requests on OkHttp's own threads.
 */
public class NetworkTestManager {
    private static NetworkTestManager sInstance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static synchronized NetworkTestManager getInstance() {
        // getInstance is synchronized, so concurrent first callers still share one client.
        if (sInstance == null) {
            sInstance = new NetworkTestManager();
        }
        return sInstance;
    }

    public void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }
}
