/*
 * Immutable host and port pair, set once in the constructor and only read afterwards.
 */
package com.pelvalix.lib_common.socket.bean;

/**
 * A server's host and port.
 */
public class IpBean {

    private final String host;
    private final int port;

    public IpBean(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
