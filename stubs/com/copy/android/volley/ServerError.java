// Stand-in for the renamed Volley copy (com.copy.android.volley): error type ServerError.
package com.copy.android.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
