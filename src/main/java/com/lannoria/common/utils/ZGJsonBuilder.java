package com.lannoria.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chained JSONObject building; a null value leaves the key out.
 */
public class ZGJsonBuilder {
    private final JSONObject mJson = new JSONObject();

    public ZGJsonBuilder add(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    public JSONObject build() {
        return mJson;
    }
}
