// Stand-in for the renamed Volley copy (com.copy.android.volley.toolbox.StringRequest): the body as
// UTF-8 text.
package com.copy.android.volley.toolbox;

import com.copy.android.volley.NetworkResponse;
import com.copy.android.volley.Request;
import com.copy.android.volley.Response;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Always UTF-8 here; stock Volley takes the Content-Type charset and falls back to
        // ISO-8859-1.
        return Response.success(new String(response.data, StandardCharsets.UTF_8));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
