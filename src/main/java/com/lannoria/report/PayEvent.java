/*
 * A payment result report that implements Parcelable, so PayReportManager can store it in MMKV
 * after a failed upload and rebuild it later. writeToParcel and the Parcel constructor must keep
 * the same field order, or reading mixes up fields. getMsg joins the message with the stored
 * upload error text.
 */
package com.lannoria.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannoria.zgsdk.ZGPayInfo;

/**
 * 缓存，供上报失败后缓存使用
 */
public class PayEvent implements Parcelable {

    ZGPayInfo payInfo;
    int payType;
    String paymentId;
    int code;
    String msg;
    String errorReportMsg;

    /**
     * Package-private, so only code in this package creates events. Callers pass "" as the error
     * text for a fresh report.
     */
    PayEvent(ZGPayInfo payInfo, int payType, String paymentId, int code, String msg, String errorReportMsg) {
        this.payInfo = payInfo;
        this.payType = payType;
        this.paymentId = paymentId;
        this.code = code;
        this.msg = msg;
        this.errorReportMsg = errorReportMsg;
    }

    /**
     * Reads in exactly writeToParcel's order. payInfo is read with this class's class loader so
     * that the nested ZGPayInfo can be rebuilt.
     */
    PayEvent(Parcel in) {
        payInfo = in.readParcelable(getClass().getClassLoader());
        payType = in.readInt();
        paymentId = in.readString();
        code = in.readInt();
        msg = in.readString();
        errorReportMsg = in.readString();
    }

    public ZGPayInfo getPayInfo() {
        return payInfo;
    }

    public int getPayType() {
        return payType;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        // Returns msg, a space, then the error text. msg "fail" with error text "12345:timeout"
        // gives "fail 12345:timeout", and a fresh event with "" gives "fail ".
        return msg + " " + getErrorReportMsg();
    }

    public String getErrorReportMsg() {
        return errorReportMsg;
    }

    public void setErrorReportMsg(String errorReportMsg) {
        this.errorReportMsg = errorReportMsg;
    }

    @Override
    public String toString() {
        return "PayEvent{" +
                "payInfo=" + payInfo +
                ", payType=" + payType +
                ", paymentId='" + paymentId + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", errorReportMsg='" + errorReportMsg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(payInfo, flags);
        dest.writeInt(payType);
        dest.writeString(paymentId);
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(errorReportMsg);
    }

    /**
     * Parcelable needs this to rebuild events; MMKV's decodeParcelable goes through it.
     */
    public static final Parcelable.Creator<PayEvent> CREATOR = new Parcelable.Creator<PayEvent>() {

        @Override
        public PayEvent createFromParcel(Parcel source) {
            return new PayEvent(source);
        }

        @Override
        public PayEvent[] newArray(int size) {
            return new PayEvent[size];
        }
    };

}
