/*
 * A Volley JSON-object request that carries name and value string lists beside it; both
 * constructors only forward to JsonObjectRequest, one with an explicit HTTP method and one
 * without.
 */
package com.melrevo.net;

import com.copy.android.volley.Response;
import com.copy.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExtraListJsonRequest extends JsonObjectRequest {

    private ArrayList<String> extraNames;
    private ArrayList<String> extraValues;

    public ExtraListJsonRequest(int method,
                                String url,
                           JSONObject jsonOb,
                           Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, jsonOb, listener, errorListener);
    }

    /**
     * With no list set, this returns a fresh empty list on each call, so additions to that result
     * are lost until setExtraNames stores a list.
     */
    public ArrayList<String> getExtraNames() {
        if (extraNames == null) {
            return new ArrayList<String>();
        }
        return extraNames;
    }

    public ArrayList<String> getExtraValues() {
        if (extraValues == null) {
            return new ArrayList<String>();
        }
        return extraValues;
    }

    public ExtraListJsonRequest(String url, JSONObject jsonRequest,
                           Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    /**
     * Keeps the given list object itself; passing null brings back the empty-list fallback in the
     * getter.
     */
    public void setExtraNames(ArrayList<String> extraNames) {
        this.extraNames = extraNames;
    }

    public void setExtraValues(ArrayList<String> extraValues) {
        this.extraValues = extraValues;
    }
}
