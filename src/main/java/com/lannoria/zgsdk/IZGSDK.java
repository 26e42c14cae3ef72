/*
 * Declares SDK entry points for init, login, payment, exit and account switching; results come
 * back through IZGCallback, or through IPayCallback for a ZGPayInfo payment.
 */
package com.lannoria.zgsdk;

import android.content.Context;

import com.lannoria.plugin.sdk.IPayCallback;

import org.json.JSONObject;

public interface IZGSDK {
    void init(Context context, IZGCallback zgCallback);

    void login(Context context, IZGCallback zgCallback, JSONObject jo);

    void pay(Context context, IPayCallback ac, ZGPayInfo zgPayInfo);

    boolean exit(Context context, boolean isChinSudden);

    void switchAccount(Context context, IZGCallback switchCallback);
}
