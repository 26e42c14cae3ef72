/*
 * Collects the query params of a socket request in one insertion-ordered map from fixed names to
 * string values, plus a separate list of extra key/value pairs. Typed setters store ints as
 * decimal text and typed getters parse it back, so both sides meet only in the map. write flattens
 * the map and the extra list into two Message2 key/value lists, and read rebuilds both from the
 * same two lists in that order.
 */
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
    /**
     * A LinkedHashMap keeps first-insertion order, so write emits names in the order they were
     * first set; setting a name again replaces its value but keeps its place.
     */
    private final Map<String, String> namedParams = new LinkedHashMap<>();
    /**
     * Starts empty and setExtraParams swaps null for a new list, so write never sees null here.
     */
    private List<KeyValue> extraParams = new ArrayList<>();

    private String getParam(String key) {
        return namedParams.get(key);
    }

    /**
     * For an unset name returns 0, so 0 and unset look the same; a stored text that is not an int,
     * such as one read off the wire, makes parseInt throw NumberFormatException.
     */
    private int getIntParam(String key) {
        String value = namedParams.get(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Any setter given null stores the name with a null value; the getter still returns null, but
     * write includes the name.
     */
    public void setAppId(String appId) {
        namedParams.put("appId", appId);
    }

    public String getAppId() {
        return getParam("appId");
    }

    /**
     * Stored as text: setGameId(42) puts "42", which getGameId parses back to 42.
     */
    public void setGameId(int gameId) {
        namedParams.put("gameId", String.valueOf(gameId));
    }

    public int getGameId() {
        return getIntParam("gameId");
    }

    public void setChannel(String channel) {
        namedParams.put("channel", channel);
    }

    public String getChannel() {
        return getParam("channel");
    }

    public void setUserId(int userId) {
        namedParams.put("userId", String.valueOf(userId));
    }

    public int getUserId() {
        return getIntParam("userId");
    }

    public void setApkVersion(String apkVersion) {
        namedParams.put("apkVersion", apkVersion);
    }

    public String getApkVersion() {
        return getParam("apkVersion");
    }

    public void setSdkVersion(String sdkVersion) {
        namedParams.put("sdkVersion", sdkVersion);
    }

    public String getSdkVersion() {
        return getParam("sdkVersion");
    }

    public void setGameVersion(String gameVersion) {
        namedParams.put("gameVersion", gameVersion);
    }

    public String getGameVersion() {
        return getParam("gameVersion");
    }

    public void setImei(String imei) {
        namedParams.put("imei", imei);
    }

    public String getImei() {
        return getParam("imei");
    }

    public void setImsi(String imsi) {
        namedParams.put("imsi", imsi);
    }

    public String getImsi() {
        return getParam("imsi");
    }

    public void setIccid(String iccid) {
        namedParams.put("iccid", iccid);
    }

    public String getIccid() {
        return getParam("iccid");
    }

    public void setCarrier(String carrier) {
        namedParams.put("carrier", carrier);
    }

    public String getCarrier() {
        return getParam("carrier");
    }

    public void setNetwork(String network) {
        namedParams.put("network", network);
    }

    public String getNetwork() {
        return getParam("network");
    }

    public void setNetworkSubtype(String networkSubtype) {
        namedParams.put("networkSubtype", networkSubtype);
    }

    public String getNetworkSubtype() {
        return getParam("networkSubtype");
    }

    public void setDevice(String device) {
        namedParams.put("device", device);
    }

    public String getDevice() {
        return getParam("device");
    }

    public void setOsInfo(String osInfo) {
        namedParams.put("osInfo", osInfo);
    }

    public String getOsInfo() {
        return getParam("osInfo");
    }

    public void setMfr(String mfr) {
        namedParams.put("mfr", mfr);
    }

    public String getMfr() {
        return getParam("mfr");
    }

    public void setDpi(String dpi) {
        namedParams.put("dpi", dpi);
    }

    public String getDpi() {
        return getParam("dpi");
    }

    public void setAddr(String addr) {
        namedParams.put("addr", addr);
    }

    public String getAddr() {
        return getParam("addr");
    }

    public void setRadius(String radius) {
        namedParams.put("radius", radius);
    }

    public String getRadius() {
        return getParam("radius");
    }

    public void setLatitude(String latitude) {
        namedParams.put("latitude", latitude);
    }

    public String getLatitude() {
        return getParam("latitude");
    }

    /**
     * Setter and getter share the map key "lontitude", which is also the name that write sends, so
     * both must keep it as it is.
     */
    public void setLongitude(String longitude) {
        namedParams.put("lontitude", longitude);
    }

    public String getLongitude() {
        return getParam("lontitude");
    }

    public void setMcc(String mcc) {
        namedParams.put("mcc", mcc);
    }

    public String getMcc() {
        return getParam("mcc");
    }

    public void setMnc(String mnc) {
        namedParams.put("mnc", mnc);
    }

    public String getMnc() {
        return getParam("mnc");
    }

    /**
     * The map key is "cId"; getCid reads the same key.
     */
    public void setCid(String cid) {
        namedParams.put("cId", cid);
    }

    public String getCid() {
        return getParam("cId");
    }

    public void setLac(String lac) {
        namedParams.put("lac", lac);
    }

    public String getLac() {
        return getParam("lac");
    }

    public void setDeviceToken(String deviceToken) {
        namedParams.put("deviceToken", deviceToken);
    }

    public String getDeviceToken() {
        return getParam("deviceToken");
    }

    public void setKey(String key) {
        namedParams.put("key", key);
    }

    public String getKey() {
        return getParam("key");
    }

    public void setTime(int time) {
        namedParams.put("time", String.valueOf(time));
    }

    public int getTime() {
        return getIntParam("time");
    }

    public void setEmbedGameId(int embedGameId) {
        namedParams.put("embedGameId", String.valueOf(embedGameId));
    }

    public int getEmbedGameId() {
        return getIntParam("embedGameId");
    }

    public void setSupportType(String supportType) {
        namedParams.put("supportType", supportType);
    }

    public String getSupportType() {
        return getParam("supportType");
    }

    /** Never null. */
    public List<KeyValue> getExtraParams() {
        // Returns the live list, so items added to it are written by the next write.
        return extraParams;
    }

    public void setExtraParams(List<KeyValue> extraParams) {
        // Keeps the given list itself rather than a copy, so later changes by the caller show up
        // when written.
        this.extraParams = extraParams == null ? new ArrayList<KeyValue>() : extraParams;
    }

    /**
     * Builds a fresh KeyValue per map entry; a name set to null goes out with a -1 length value.
     * Named list first, extras second, matching read.
     */
    void write(ProxyBuffer buff) {
        List<KeyValue> keyValues = new ArrayList<>();
        for (Map.Entry<String, String> entry : namedParams.entrySet()) {
            KeyValue kv = new KeyValue();
            kv.setKey(entry.getKey());
            kv.setValue(entry.getValue());
            keyValues.add(kv);
        }
        Message2.putKvs(buff, keyValues);
        Message2.putKvs(buff, extraParams);
    }

    void read(ProxyBuffer buff) {
        // Clears first so a reused object holds only the decoded names; a name repeated in the
        // input keeps the last value.
        namedParams.clear();
        for (KeyValue kv : Message2.getKvs(buff)) {
            namedParams.put(kv.getKey(), kv.getValue());
        }
        // Passing through setExtraParams turns a -1 count into an empty list.
        setExtraParams(Message2.getKvs(buff));
    }
}
