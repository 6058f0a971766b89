package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Plain stand-in for the NetEase NIM SDK's custom (command) notification. Without the IM cloud none arrives here.
 */
public class CustomNotification {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String content;

    public CustomNotification(String sessionId, SessionTypeEnum sessionType, String content) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }
}
