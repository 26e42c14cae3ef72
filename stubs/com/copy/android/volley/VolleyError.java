// Stand-in for the renamed Volley copy (com.copy.android.volley): base of all request errors.
package com.copy.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public long getNetworkTimeMs() {
        return networkResponse == null ? 0 : networkResponse.networkTimeMs;
    }
}
