/*
 * Works out, once at construction, which third-party SDKs to initialize and how pay types, ads and
 * share plugins map to names, from the comma-separated lists in a ZGSDKBaseInfo. The constructor
 * merges the SDK and pay lists into ordered unique names, filters each through a
 * ThirdSdkDispatcher by device API level and carrier, then records its type, pay support and
 * offline status. It then reads the default SDK's verify flag and fills the share and ads tables
 * through buildShare and buildAds; the getters only return what these steps stored.
 */
package com.lannoria.platform.define;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.zgads.AdsDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ZGSDKConfig {

    /**
     * Accepted SDK names in first-seen order, each one having passed the API-level and carrier
     * checks.
     */
    private ArrayList<String> mInitSdkList;
    private ArrayList<String> mShareList;
    /**
     * Subset of the accepted names whose dispatcher reports that it does not pay online.
     */
    private ArrayList<String> mOfflineSdkList;
    /**
     * Pay type to name, only for accepted SDKs named in the pay support or pay default list.
     */
    private SparseArray<String> mPayTypeSupportMap;
    /**
     * Dot-joined pay types of the supported map, e.g. types 3 then 7 give "3.7"; empty when none
     * qualify.
     */
    private String mPayTypeSupport;
    private String mAdsIdSupport;
    /**
     * Pay type to name for every accepted SDK; a later name with the same type overwrites the
     * earlier one.
     */
    private SparseArray<String> mPayTypeAlias;
    private SparseArray<String> mTipsTypeCustom;
    /**
     * Null until buildAds finds a non-empty ads list, which is why getAdsName checks for null.
     */
    private SparseArray<String> mAdsIdAlias;
    /**
     * Filled by buildAds and created only once, so unlike mAdsIdAlias these maps keep entries from
     * earlier buildAds calls.
     */
    private HashMap<String, Integer> mAdsIdMap = new HashMap<>();
    private HashMap<Integer, int[]> mSupportAdTypeMap = new HashMap<>();
    private boolean mSupportVerify;
    private List<String> mLoginSdkList;

    public ZGSDKConfig(Context context, ZGSDKBaseInfo sdkInfo) {
        Set<String> sdkNames = buildSDKNames(sdkInfo);
        mInitSdkList = new ArrayList<>(sdkNames.size());
        mOfflineSdkList = new ArrayList<>(sdkNames.size());
        mPayTypeAlias = new SparseArray<>(sdkNames.size());
        mTipsTypeCustom = new SparseArray<>();
        mPayTypeSupportMap = new SparseArray<>();
        mLoginSdkList = buildLoginSDKList(sdkInfo);
        StringBuilder payTypeSupport = new StringBuilder();
        StringBuilder notSupportType = new StringBuilder();
        StringBuilder notSupportAlias = new StringBuilder();
        for (String alias : sdkNames) {
            ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(alias);
            int maxSDKVersion = dispatcher.getMaxSDKVersion();
            // Only SDKs whose maximum supported API level is at least the device's are considered;
            // the others leave no entry in any table.
            if (Build.VERSION.SDK_INT <= maxSDKVersion) {
                CarrierType carrier = dispatcher.getCarrier();
                if (carrier == null || carrier == CarrierType.getType(context)) { // carrier 是空或者当前carrier
                    int type = dispatcher.getType();
                    String tipsType = dispatcher.getTipsType();
                    // Only SDKs that define a tips type get an entry, so getTipsTypeCustom returns
                    // null for the rest.
                    if (!TextUtils.isEmpty(tipsType)) {
                        mTipsTypeCustom.append(type, tipsType);
                    }
                    mInitSdkList.add(alias);
                    if(!dispatcher.isPayOnline()) {
                        mOfflineSdkList.add(alias);
                    }
                    mPayTypeAlias.put(type, alias);
                    notSupportType.append(type).append(".");

                    // Membership is an exact match against the comma-split lists with no trimming,
                    // so a list written as "a, b" does not match the name b.
                    boolean isSupport = !TextUtils.isEmpty(sdkInfo.getPaySupport()) && Arrays.asList(sdkInfo.getPaySupport().split(",")).contains(alias);
                    boolean isDefault = !TextUtils.isEmpty(sdkInfo.getPayDefault()) && Arrays.asList(sdkInfo.getPayDefault().split(",")).contains(alias);
                    if (isSupport || isDefault) {
                        if (payTypeSupport.toString().length() > 0) {
                            payTypeSupport.append('.');
                        }
                        payTypeSupport.append(type);
                        mPayTypeSupportMap.put(type, alias);
                    }
                } else {
                    notSupportType.append(dispatcher.getType()).append(".");
                }
                notSupportAlias.append(alias).append(".");
            }
        }
        mPayTypeSupport = payTypeSupport.toString();
        // The verify flag comes from the default SDK alone, and only the value 1 counts as
        // supported.
        ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(sdkInfo.getSdkDefault());
        mSupportVerify = (dispatcher.isSupportVerify() == 1);


        buildShare(sdkInfo);
        buildAds(sdkInfo);
    }

    public ArrayList<String> getInitSdkList() {
        return mInitSdkList;
    }
    public ArrayList<String> getShareList() {
        return mShareList;
    }

    public ArrayList<String> getOfflineSdkList() {
        return mOfflineSdkList;
    }

    public SparseArray<String> getPayTypeSupportMap() {
        return mPayTypeSupportMap;
    }

    public String getPayTypeSupport() {
        return mPayTypeSupport;
    }

    public String getAdsIdSupport() {
        return mAdsIdSupport;
    }

    public SparseArray<String> getPayTypeAlias() {
        return mPayTypeAlias;
    }

    public SparseArray<String> getAdsIdAlias() {
        return mAdsIdAlias;
    }

    public String getAdsName(int id) {
        return mAdsIdAlias == null ? null : mAdsIdAlias.get(id);
    }

    /**
     * A name that was never configured gives 0 rather than null, which also avoids unboxing a
     * missing Integer.
     */
    public int getAdsId(String name ) {
        if(mAdsIdMap.containsKey(name)) {
            return mAdsIdMap.get(name);
        } else {
            return 0;
        }
    }

    public HashMap<Integer, int[]> getSupportAdTypeMap() {
        return mSupportAdTypeMap;
    }

    /**
     * An unknown id yields an empty array, so callers can loop over the result without a null
     * check.
     */
    public int[] getSupportAdType(int id) {
        if(mSupportAdTypeMap.containsKey(id)) {
            return mSupportAdTypeMap.get(id);
        } else {
            return new int[0];
        }
    }

    public String getTipsTypeCustom(int type) {
        return mTipsTypeCustom != null ? mTipsTypeCustom.get(type) : null;
    }

    public boolean getSupportVerify() {
        return mSupportVerify;
    }

    public List<String> getLoginSdkList(){
        return mLoginSdkList;
    }

    /**
     * When the ads list is null or empty, this returns early and mAdsIdAlias and mAdsIdSupport
     * stay null after construction.
     */
    public void buildAds(ZGSDKBaseInfo sdkInfo) {
        String ads = sdkInfo.getAdsPlugin();
        if(TextUtils.isEmpty(ads)) {
            return;
        }
        StringBuilder adsIdSupport = new StringBuilder();
        String[] adsNames = ads.split(",");
        mAdsIdAlias = new SparseArray<>();
        for(int i = 0; i < adsNames.length; i++) {
            // Blank entries and the literal "null" are skipped; each remaining name gets an
            // AdsDispatcher that supplies its id and its supported ad types.
            if(!TextUtils.isEmpty(adsNames[i]) && !adsNames[i].equals("null")) {
                AdsDispatcher adsDispatcher = new AdsDispatcher(adsNames[i]);
                int id = adsDispatcher.getAdsId();
                mAdsIdAlias.append(id, adsNames[i]);
                mAdsIdMap.put(adsNames[i], id);

                // Ids are dot-joined like pay types, e.g. ids 2 and 5 give "2.5".
                if (adsIdSupport.toString().length() > 0) {
                    adsIdSupport.append('.');
                }
                adsIdSupport.append(id);

                int[] typeSupport = adsDispatcher.getSupportAdType();
                mSupportAdTypeMap.put(id, typeSupport);
            }
        }
        mAdsIdSupport = adsIdSupport.toString();
    }

    /**
     * The list is replaced before the empty check, so after construction getShareList returns a
     * list, possibly empty, never null.
     */
    public void buildShare(ZGSDKBaseInfo sdkInfo) {
        mShareList=new ArrayList<>();
        String share=sdkInfo.getShare();
        if (TextUtils.isEmpty(share)){
            return;
        }
        String[] names=share.split(",");
        for(int i=0;i<names.length;i++){
            if(!TextUtils.isEmpty(names[i])&&!names[i].equals("null")){
                mShareList.add(names[i]);
            }
        }
    }

    /**
     * String concatenation turns a null field into the text "null", hence the filter below; e.g.
     * default "a", support "b,a", pay default null and pay support "p" give "a,b,a,null,p", which
     * becomes a, b, p in that order.
     */
    private Set<String> buildSDKNames(ZGSDKBaseInfo sdkInfo) {
        String products = sdkInfo.getSdkDefault() + "," + sdkInfo.getSdkSupport() +
         "," + sdkInfo.getPayDefault() + "," + sdkInfo.getPaySupport();
        String[] productNames = products.split(",");
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < productNames.length; i++) {
            if (!TextUtils.isEmpty(productNames[i]) && !productNames[i].equals("null")) {
                names.add(productNames[i]);
            }
        }
        return names;
    }

    /**
     * Uses only the SDK support list, dropping duplicates and keeping order; String.valueOf turns
     * a null list into "null", which the filter drops, giving an empty list.
     */
    private List<String> buildLoginSDKList(ZGSDKBaseInfo sdkInfo) {
        List<String> loginList = new ArrayList<>();
        String products = String.valueOf(sdkInfo.getSdkSupport());
        String[] productNames = products.split(",");
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < productNames.length; i++) {
            if (!TextUtils.isEmpty(productNames[i]) && !productNames[i].equals("null")) {
                names.add(productNames[i]);
            }
        }
        loginList.addAll(names);
        return loginList;
    }
}
