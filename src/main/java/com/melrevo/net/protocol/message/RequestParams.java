package com.melrevo.net.protocol.message;

import com.melrevo.net.webproxy.buff.ProxyBuffer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The query params of a socket request: the common ones by name, the rest as extra params.
 * Numeric fields read 0 when unset.
 */
public class RequestParams {
    private final Map<String, String> named = new LinkedHashMap<>();
    private List<KeyValue> extraParams = new ArrayList<>();

    private String get(String key) {
        return named.get(key);
    }

    private int num(String key) {
        String v = named.get(key);
        return v == null ? 0 : Integer.parseInt(v);
    }

    public void setAppId(String v) { named.put("appId", v); }
    public String getAppId() { return get("appId"); }
    public void setGameId(int v) { named.put("gameId", String.valueOf(v)); }
    public int getGameId() { return num("gameId"); }
    public void setChannel(String v) { named.put("channel", v); }
    public String getChannel() { return get("channel"); }
    public void setUserId(int v) { named.put("userId", String.valueOf(v)); }
    public int getUserId() { return num("userId"); }
    public void setApkVersion(String v) { named.put("apkVersion", v); }
    public String getApkVersion() { return get("apkVersion"); }
    public void setSdkVersion(String v) { named.put("sdkVersion", v); }
    public String getSdkVersion() { return get("sdkVersion"); }
    public void setGameVersion(String v) { named.put("gameVersion", v); }
    public String getGameVersion() { return get("gameVersion"); }
    public void setImei(String v) { named.put("imei", v); }
    public String getImei() { return get("imei"); }
    public void setImsi(String v) { named.put("imsi", v); }
    public String getImsi() { return get("imsi"); }
    public void setIccid(String v) { named.put("iccid", v); }
    public String getIccid() { return get("iccid"); }
    public void setCarrier(String v) { named.put("carrier", v); }
    public String getCarrier() { return get("carrier"); }
    public void setNetwork(String v) { named.put("network", v); }
    public String getNetwork() { return get("network"); }
    public void setNetworkSubtype(String v) { named.put("networkSubtype", v); }
    public String getNetworkSubtype() { return get("networkSubtype"); }
    public void setDevice(String v) { named.put("device", v); }
    public String getDevice() { return get("device"); }
    public void setOsInfo(String v) { named.put("osInfo", v); }
    public String getOsInfo() { return get("osInfo"); }
    public void setMfr(String v) { named.put("mfr", v); }
    public String getMfr() { return get("mfr"); }
    public void setDpi(String v) { named.put("dpi", v); }
    public String getDpi() { return get("dpi"); }
    public void setAddr(String v) { named.put("addr", v); }
    public String getAddr() { return get("addr"); }
    public void setRadius(String v) { named.put("radius", v); }
    public String getRadius() { return get("radius"); }
    public void setLatitude(String v) { named.put("latitude", v); }
    public String getLatitude() { return get("latitude"); }
    public void setLongitude(String v) { named.put("lontitude", v); }
    public String getLongitude() { return get("lontitude"); }
    public void setMcc(String v) { named.put("mcc", v); }
    public String getMcc() { return get("mcc"); }
    public void setMnc(String v) { named.put("mnc", v); }
    public String getMnc() { return get("mnc"); }
    public void setCid(String v) { named.put("cId", v); }
    public String getCid() { return get("cId"); }
    public void setLac(String v) { named.put("lac", v); }
    public String getLac() { return get("lac"); }
    public void setDeviceToken(String v) { named.put("deviceToken", v); }
    public String getDeviceToken() { return get("deviceToken"); }
    public void setKey(String v) { named.put("key", v); }
    public String getKey() { return get("key"); }
    public void setTime(int v) { named.put("time", String.valueOf(v)); }
    public int getTime() { return num("time"); }
    public void setEmbedGameId(int v) { named.put("embedGameId", String.valueOf(v)); }
    public int getEmbedGameId() { return num("embedGameId"); }
    public void setSupportType(String v) { named.put("supportType", v); }
    public String getSupportType() { return get("supportType"); }

    /** Never null. */
    public List<KeyValue> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(List<KeyValue> extraParams) {
        this.extraParams = extraParams == null ? new ArrayList<KeyValue>() : extraParams;
    }

    void write(ProxyBuffer buff) {
        List<KeyValue> kvs = new ArrayList<>();
        for (Map.Entry<String, String> e : named.entrySet()) {
            KeyValue kv = new KeyValue();
            kv.setKey(e.getKey());
            kv.setValue(e.getValue());
            kvs.add(kv);
        }
        Message2.putKvs(buff, kvs);
        Message2.putKvs(buff, extraParams);
    }

    void read(ProxyBuffer buff) {
        named.clear();
        for (KeyValue kv : Message2.getKvs(buff)) {
            named.put(kv.getKey(), kv.getValue());
        }
        setExtraParams(Message2.getKvs(buff));
    }
}
