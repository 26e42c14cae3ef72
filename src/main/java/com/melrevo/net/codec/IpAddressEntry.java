package com.melrevo.net.codec;

/**
 * One socket address of the plist/wlist that the socket bootstrap answers.
 */
public class IpAddressEntry {
    private String host;
    private int port;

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
}
