// Stand-in for the renamed Volley copy (com.copy.android.volley): error type NetworkError.
package com.copy.android.volley;

public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(cause);
    }
}
