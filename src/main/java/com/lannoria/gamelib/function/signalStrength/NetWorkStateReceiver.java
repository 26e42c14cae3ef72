package com.lannoria.gamelib.function.signalStrength;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannoria.gamelib.JNIDefine;
import com.lannoria.gamelib.PlatEX;

/**
 * Tells the game of each network change (event ON_NETWORK_CHANGE) with the state that
 * getNetworkTypeName answers: "WIFI", "MOBILE", ... or "NONE".
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PlatEX.event(JNIDefine.ON_NETWORK_CHANGE, PlatEX.getNetworkTypeName(context, ""));
    }
}
