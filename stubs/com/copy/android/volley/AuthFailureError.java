// Stand-in for the renamed Volley copy (com.copy.android.volley): error type AuthFailureError.
package com.copy.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
