/*
 * Describes one HTTP request sent over the socket and encodes or decodes it as a fixed sequence of
 * ints, length-prefixed strings and key/value lists. Optional query params and body are each
 * preceded by a presence int, and their own write and read methods fill in the nested fields.
 */
package com.melrevo.net.protocol.message;

import com.melrevo.net.webproxy.buff.ProxyBuffer;

import java.util.List;

/**
 * A whole HTTP request carried over the socket (command 103): where it goes (a HostRegistry id or a
 * host name, port, path), its query params, its header/body params and its body.
 */
public class RequestUrl extends Message2 {
    /**
     * Has no setter; only decode changes it, so encode of a new object always writes 0.
     */
    private int protocol;
    private int domainId;
    private String host;
    /**
     * Stays 80 until setPort or decode sets another value.
     */
    private int port = 80;
    private String path;
    private RequestParams params;
    private List<KeyValue> bodyParams;
    private RequestBody body;

    /** 1 means https. */
    public int getProtocol() {
        return protocol;
    }

    public int getDomainId() {
        return domainId;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public List<KeyValue> getBodyParams() {
        return bodyParams;
    }

    public void setBodyParams(List<KeyValue> bodyParams) {
        this.bodyParams = bodyParams;
    }

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public boolean encode(ProxyBuffer buff) {
        // Example: protocol 0, domainId 0, host "a", port 80, null path, and no params, bodyParams
        // or body encode to 33 bytes (4+4, 4+1, 4, 4, 4, 4, 4).
        buff.putInt(protocol).putInt(domainId);
        putStr(buff, host);
        buff.putInt(port);
        putStr(buff, path);
        buff.putInt(params == null ? 0 : 1);
        if (params != null) {
            params.write(buff);
        }
        putKvs(buff, bodyParams);
        buff.putInt(body == null ? 0 : 1);
        if (body != null) {
            body.write(buff);
        }
        return true;
    }

    @Override
    public void decode(ProxyBuffer buff) {
        protocol = buff.getInt();
        domainId = buff.getInt();
        host = getStr(buff);
        port = buff.getInt();
        path = getStr(buff);
        // Reset before the flag so a reused object does not keep the previous params when this
        // message has none; only a flag of exactly 1 counts as present.
        params = null;
        if (buff.getInt() == 1) {
            params = new RequestParams();
            params.read(buff);
        }
        bodyParams = getKvs(buff);
        body = null;
        if (buff.getInt() == 1) {
            body = new RequestBody();
            body.read(buff);
        }
    }
}
