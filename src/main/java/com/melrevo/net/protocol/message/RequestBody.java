/*
 * Holds a request body as raw bytes, a charset name and form params, and writes or reads them for
 * the enclosing RequestUrl message through Message2's length-prefixed helpers.
 */
package com.melrevo.net.protocol.message;

import com.melrevo.net.webproxy.buff.ProxyBuffer;

import java.util.List;

/**
 * Body of a socket request: raw (already encoded) bytes, or form params with a charset.
 */
public class RequestBody {
    private byte[] data;
    private String charset;
    private List<KeyValue> params;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public List<KeyValue> getParams() {
        return params;
    }

    public void setParams(List<KeyValue> params) {
        this.params = params;
    }

    /**
     * Order is data, charset, params, which read must follow exactly; a null field goes out as -1
     * and comes back null.
     */
    void write(ProxyBuffer buff) {
        Message2.putBytes(buff, data);
        Message2.putStr(buff, charset);
        Message2.putKvs(buff, params);
    }

    void read(ProxyBuffer buff) {
        data = Message2.getBytes(buff);
        charset = Message2.getStr(buff);
        params = Message2.getKvs(buff);
    }
}
