// Stand-in for the renamed Volley copy (com.copy.android.volley): error type ParseError.
package com.copy.android.volley;

public class ParseError extends VolleyError {
    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
