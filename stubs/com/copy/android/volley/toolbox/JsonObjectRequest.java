// Stand-in for the renamed Volley copy (com.copy.android.volley.toolbox.JsonObjectRequest): sends a
// JSON body (POST when there is one) and parses the answer as a JSON object.
package com.copy.android.volley.toolbox;

import com.copy.android.volley.NetworkResponse;
import com.copy.android.volley.ParseError;
import com.copy.android.volley.Request;
import com.copy.android.volley.Response;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {
    private final JSONObject body;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = jsonRequest;
        this.listener = listener;
    }

    public JsonObjectRequest(String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Always decoded as UTF-8; stock Volley takes the charset named in the Content-Type
            // header and falls back to UTF-8 only when none is given.
            return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
