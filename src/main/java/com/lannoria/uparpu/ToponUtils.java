/*
 * Maps AnyThink network firm ids to this program's union ad ids through a static SparseIntArray
 * filled once when the class loads. getUnionAdsId looks a firm id up and returns -1 for any id
 * without an entry.
 */
package com.lannoria.uparpu;

import android.util.SparseIntArray;

import com.melrevo.log.ZGLog;

public class ToponUtils {

    /**
     * ads对应联网的映射关系
     */
    public static final SparseIntArray adsFirmArray = new SparseIntArray();
    /**
     * 联盟广告id
     */
    public static final int TYPE_VUNGLE = 14;
    public static final int TYPE_MINTEGRAL = 18;
    public static final int TYPE_UNITY = 19;
    public static final int TYPE_APPLOVIN = 30;
    public static final int TYPE_GOOGLE = 29;
    public static final int TYPE_FACEBOOK = 52;
    public static final int TYPE_IRONSOURCE = 53;
    public static final int TYPE_CHARTBOOST = 54;
    public static final int TYPE_PANGLE = 22;


    static {
        //映射关系
        adsFirmArray.put(13, TYPE_VUNGLE);
        // Keys are network firm ids from ATAdInfo and values are the TYPE constants; a repeated
        // key would overwrite the earlier entry.
        adsFirmArray.put(6, TYPE_MINTEGRAL);
        adsFirmArray.put(1, TYPE_FACEBOOK);
        adsFirmArray.put(11, TYPE_IRONSOURCE);
        adsFirmArray.put(5, TYPE_APPLOVIN);
        adsFirmArray.put(12, TYPE_UNITY);
        adsFirmArray.put(2, TYPE_GOOGLE);
        adsFirmArray.put(9, TYPE_CHARTBOOST);
        adsFirmArray.put(15, TYPE_PANGLE);
        ZGLog.i("ToponUtils", "init adsFirmArray done:"+adsFirmArray.size());
    }

    public static int getUnionAdsId(int networkFirmId) {
        ZGLog.i("ToponUtils", "getUnionAdsId:"+networkFirmId);
        // Firm id 2 gives 29 (TYPE_GOOGLE), and firm id 3, which has no entry, gives -1.
        return adsFirmArray.get(networkFirmId, -1);
    }
}
