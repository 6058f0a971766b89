/*
 * Stand-in for RxWebSocket's com.dhh.websocket.Config, which no registry serves: the settings the app builds (log
 * switch and tag, OkHttp client, reconnect interval). The app opens no socket through RxWebSocket.
 */
package com.dhh.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class Config {

    final boolean showLog;
    final String logTag;
    final OkHttpClient client;
    final long reconnectInterval;
    final TimeUnit reconnectIntervalUnit;

    private Config(Builder b) {
        showLog = b.showLog;
        logTag = b.logTag;
        client = b.client;
        reconnectInterval = b.reconnectInterval;
        reconnectIntervalUnit = b.reconnectIntervalUnit;
    }

    public static final class Builder {
        private boolean showLog;
        private String logTag;
        private OkHttpClient client;
        private long reconnectInterval;
        private TimeUnit reconnectIntervalUnit;

        public Builder setShowLog(boolean showLog, String logTag) {
            this.showLog = showLog;
            this.logTag = logTag;
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setReconnectInterval(long interval, TimeUnit unit) {
            reconnectInterval = interval;
            reconnectIntervalUnit = unit;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
