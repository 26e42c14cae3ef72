// Stand-in for the renamed Volley copy (com.copy.android.volley): timeout of a request.
package com.copy.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();
}
