// Stand-in for the renamed Volley copy (com.copy.android.volley.toolbox.VolleyLesser), which stock
// Volley lacks: a second queue with a single worker.
package com.copy.android.volley.toolbox;

import android.content.Context;

import com.copy.android.volley.RequestQueue;

public class VolleyLesser {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(1);
    }
}
