// Stand-in for the renamed Volley copy (com.copy.android.volley): error type NoConnectionError.
package com.copy.android.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
