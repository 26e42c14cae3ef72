/*
 * A Volley response listener that ignores every response and keeps a Request reference behind its
 * getter and setter.
 */
package com.melrevo.net;

import com.copy.android.volley.Request;
import com.copy.android.volley.Response;

public class RequestResponseListener<T> implements Response.Listener<T> {

    private Request request;

    @Override
    public void onResponse(T response) {

    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
