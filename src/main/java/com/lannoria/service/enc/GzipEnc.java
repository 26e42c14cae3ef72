/*
 * Encodes a payload by GZIP-compressing it and then passing it through ZGCn.doComEnc with a key.
 * Decoding runs the same two steps in reverse order. formKey picks the key per request: the
 * signed-in user's sign key, or the request's "time" header when there is no user id.
 */
package com.lannoria.service.enc;

import android.text.TextUtils;

import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.zgcommonlib.ZGCn;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.net.HttpParam;
import com.melrevo.security.enc.EncNum;
import com.melrevo.utils.GZIPUtils;

public class GzipEnc extends EncNum {

    public GzipEnc() {
        super(2, true);
    }

    @Override
    public byte[] enImp(byte[] srcByte, String key) {
        byte[] gzipByte = GZIPUtils.compress(srcByte);

        return ZGCn.doComEnc(gzipByte, key);
    }

    @Override
    public byte[] deImp(byte[] srcByte, String key) {
        // The order must mirror enImp: undo doComEnc first, then decompress; swapping them would
        // feed encoded bytes to the GZIP reader.
        return GZIPUtils.deCompress(ZGCn.doComEnc(srcByte, key));
    }

    @Override
    public String formKey(HttpParam httpParam) {
        ZGUserInfo userInfo = ZGSDK.getInstance().getUserInfo();
        String key = "";
        // With no user, or a user with an empty id, the key falls back to the "time" header, which
        // may be null if the header is absent.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            key = userInfo.getSignKey();
        } else {
            key = httpParam.getHeadersWithStrMap().get("time");
        }

        return key;
    }
}
