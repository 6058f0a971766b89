/*
 * Stand-in for RxWebSocket's com.dhh.websocket.RxWebSocket, which no registry serves: keeps the global Config. The
 * app only configures it (its sockets use Java-WebSocket), so nothing else is here.
 */
package com.dhh.websocket;

public final class RxWebSocket {

    private static Config config;

    private RxWebSocket() {
    }

    public static void setConfig(Config config) {
        RxWebSocket.config = config;
    }
}
