/*
 * Shows a toast by passing the context and message to ZGToast unchanged.
 */
package com.melrevo.widget;

import android.content.Context;

import com.lannoria.common.view.ZGToast;

public class XToast {

    public static void showToast(Context context, String msg) {
        ZGToast.showToast(context, msg);
    }
}
