/*
 * A Volley string request that carries one extra list of names; the two constructors forward to
 * StringRequest with or without an explicit method.
 */
package com.melrevo.net;

import com.copy.android.volley.Response;
import com.copy.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class ExtraListStringRequest extends StringRequest {

    private ArrayList<String> extraNames;

    public ExtraListStringRequest(int method, String url,
                         Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {

        super(method,url,listener,errorListener);

    }

    /**
     * Returns a new empty list when none was set, so the result is never null but changes to it
     * are not stored.
     */
    public ArrayList<String> getExtraNames() {
        if (extraNames == null) {
            return new ArrayList<String>();
        }
        return extraNames;
    }

    public ExtraListStringRequest(String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {

        super(url,listener,errorListener);

    }

    public void setExtraNames(ArrayList<String> extraNames) {
        this.extraNames = extraNames;
    }
}
