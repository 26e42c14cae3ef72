// Stand-in for the renamed Volley copy (com.copy.android.volley.toolbox.Volley): the main queue.
package com.copy.android.volley.toolbox;

import android.content.Context;

import com.copy.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(4);
    }
}
