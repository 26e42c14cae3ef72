/*
 * Holds one payment order: order id, goods name, price text, count, description, a free extra
 * string, a signature and a key/value extra map. It can travel as a Parcel or through Java
 * serialization. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them. The extra map is created on demand as a TreeMap, so getExtra never returns null, and
 * getExtraString lists keys in sorted order while that map is in use.
 */
package com.lannoria.zgsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * Notes
 *
 * 1. If a platform requires more payment parameters, it can be replenished by the addExtraKV method.
 */
public class ZGPayInfo implements Parcelable, Serializable {

    // 订单号
    private String mOrderId;
    // 物品名称
    private String mGoodsname;
    // 价格
    private String mPrice;
    // 购买数量
    private int mCount = 1;
    // 物品描述
    private String mGoodsdesc;


    /**
     * A single free-form string, kept apart from mExtraMap and never merged with it.
     */
    private String mExtra;
    private String mPaySign;

    /**
     * Null until first needed; the add methods and getExtra create a TreeMap, while setExtra may
     * install any map.
     */
    private Map<String, Object> mExtraMap;

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<ZGPayInfo> CREATOR = new Creator<ZGPayInfo>() {
        @Override
        public ZGPayInfo createFromParcel(Parcel source) {
            return new ZGPayInfo(source);
        }

        @Override
        public ZGPayInfo[] newArray(int size) {
            return new ZGPayInfo[size];
        }
    };

    public ZGPayInfo() {
        super();
    }

    /**
     * Read order must match writeToParcel exactly; adding a field means adding it at the same
     * position in both.
     */
    public ZGPayInfo(Parcel source) {
        mOrderId = source.readString();
        mGoodsname = source.readString();
        mPrice = source.readString();
        mCount = source.readInt();
        mGoodsdesc = source.readString();
        mExtra = source.readString();
        // readHashMap returns a HashMap or null, so after unparceling the extra map is no longer
        // sorted.
        mExtraMap = source.readHashMap(getClass().getClassLoader());
        mPaySign = source.readString();
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public String getOrderId() {
        return this.mOrderId;
    }

    public void setGoodsname(String goodsname) {
        this.mGoodsname = goodsname;
    }

    public String getGoodsname() {
        return this.mGoodsname;
    }

    /**
     *
     * @param price format needed
     */
    public void setPrice(String price) {
        this.mPrice = price;
    }

    public String getPrice() {
        return this.mPrice;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public int getCount() {
        return this.mCount;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.mGoodsdesc = goodsdesc;
    }

    public String getGoodsdesc() {
        return this.mGoodsdesc;
    }

    public String getmExtra() {
        return mExtra;
    }

    public void setmExtra(String mExtra) {
        this.mExtra = mExtra;
    }


    /**
     * Stores the caller's map itself, dropping any entries added before; later changes to that map
     * show here.
     */
    public void setExtra(Map<String, Object> extra) {
        this.mExtraMap = extra;
    }

    public void addExtraKV(String key, Object v) {
        if (mExtraMap == null) {
            mExtraMap = new TreeMap<>();
        }

        // A null key is dropped, since a TreeMap with natural ordering would throw on it; a null
        // value is stored.
        if (key != null) {
            mExtraMap.put(key, v);
        }
    }

    public void addExtra(Map<String, Object> extra) {
        if (mExtraMap == null) {
            mExtraMap = new TreeMap<>();
        }

        // Entries whose keys are already present overwrite the old values.
        if (extra != null && !extra.isEmpty()) {
            mExtraMap.putAll(extra);
        }
    }

    public Map<String, Object> getExtra() {
        if (mExtraMap == null) {
            mExtraMap = new TreeMap<>();
        }
        return mExtraMap;
    }

    public String getExtraString() {
        StringBuilder builder = new StringBuilder();
        // getExtra runs first so mExtraMap is non-null inside the loop; for example {a=1, b=null}
        // gives "#a=1#b=null", and an empty map gives "".
        for (String key : getExtra().keySet()) {
            String v = String.valueOf(mExtraMap.get(key));
            builder.append("#" + key + "=" + v);
        }
        return builder.toString();
    }

    public void setPaySign(String paySign) {
        this.mPaySign = paySign;
    }

    public String getPaySign() {
        return mPaySign;
    }

    @Override
    public String toString() {
        return "mOrderId=" + mOrderId + ", mGoodsname=" + mGoodsname + ", mPrice="
                + mPrice + ", mCount=" + mCount + ", mGoodsdesc=" + mGoodsdesc + ", mExtraMap="
                + String.valueOf(mExtraMap) + ", mPaySign=" + mPaySign + ", mExtra=" + mExtra;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOrderId);
        dest.writeString(mGoodsname);
        dest.writeString(mPrice);
        dest.writeInt(mCount);
        dest.writeString(mGoodsdesc);
        dest.writeString(mExtra);
        // Map values must be types Parcel can write, or writeMap throws; a null map is written as
        // null and read back as null.
        dest.writeMap(mExtraMap);
        dest.writeString(mPaySign);
    }
}
