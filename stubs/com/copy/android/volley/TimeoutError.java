// Stand-in for the renamed Volley copy (com.copy.android.volley): error type TimeoutError.
package com.copy.android.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
