/*
 * A Volley error listener that ignores every error and only carries a Request reference set
 * through setRequest.
 */
package com.melrevo.net;

import com.copy.android.volley.Request;
import com.copy.android.volley.Response;
import com.copy.android.volley.VolleyError;

public class RequestErrorListener implements Response.ErrorListener {

    private Request request;

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
