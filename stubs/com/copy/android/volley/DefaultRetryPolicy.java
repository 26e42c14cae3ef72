// Stand-in for the renamed Volley copy (com.copy.android.volley). Only the timeout is used: the
// app passes zero retries everywhere and retries with other hosts on its own.
package com.copy.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int timeoutMs;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        timeoutMs = initialTimeoutMs;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }
}
