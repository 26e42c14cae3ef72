// Stand-in for the renamed Volley copy (com.copy.android.volley.toolbox.ByteRequest), which stock
// Volley lacks: answers the raw body bytes. The app passes respondResult false everywhere and this
// stand-in has no use for it.
package com.copy.android.volley.toolbox;

import com.copy.android.volley.AuthFailureError;
import com.copy.android.volley.NetworkResponse;
import com.copy.android.volley.Request;
import com.copy.android.volley.Response;

import java.util.Map;

public class ByteRequest extends Request<byte[]> {
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<byte[]> listener;

    public ByteRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<byte[]> listener, Response.ErrorListener errorListener, boolean respondResult) {
        super(method, url, errorListener);
        this.headers = headers;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
