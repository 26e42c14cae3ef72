/*
 * A Volley byte-array request that also carries two string lists, names and values, beside the
 * request; the constructor only hands its arguments to ByteRequest.
 */
package com.melrevo.net;

import com.copy.android.volley.Response;
import com.copy.android.volley.toolbox.ByteRequest;

import java.util.ArrayList;
import java.util.Map;

public class ExtraListByteRequest extends ByteRequest {

    private ArrayList<String> extraNames;
    private ArrayList<String> extraValues;

    public ExtraListByteRequest(int method,
                                String url,
                                Map<String, String> headers,
                                Map<String, String> paramsList,
                                Response.Listener<byte[]> listener,
                                Response.ErrorListener errorListener,
                                boolean respondResult){

        super(method,url,headers,paramsList,listener,errorListener,respondResult);

    }

    /**
     * Never returns null: with no list set, a new empty list comes back on each call, so items
     * added to it are not kept; a set list comes back as that same object.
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

    /**
     * Stores the caller's list object itself, so the caller's later changes show through
     * getExtraNames.
     */
    public void setExtraNames(ArrayList<String> extraNames) {
        this.extraNames = extraNames;
    }

    public void setExtraValues(ArrayList<String> extraValues) {
        this.extraValues = extraValues;
    }
}
