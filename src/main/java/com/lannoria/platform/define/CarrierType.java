package com.lannoria.platform.define;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile carrier of the SIM, from its MCC+MNC; a plug-in bound to a carrier runs only with it.
 */
public enum CarrierType {
    CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, UNKNOWN;

    public static CarrierType getType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        if (simOperator == null) {
            return UNKNOWN;
        }
        switch (simOperator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return CHINA_MOBILE;
            case "46001": case "46006": case "46009":
                return CHINA_UNICOM;
            case "46003": case "46005": case "46011":
                return CHINA_TELECOM;
            default:
                return UNKNOWN;
        }
    }
}
