package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Plain stand-in for the NetEase NIM SDK's message: a text message of a session, stamped when created.
 */
public class IMMessage {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final long time = System.currentTimeMillis();
    private String content;
    private boolean clientAntiSpam;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Marks the message as having hit the local anti-spam lexicon. */
    public void setClientAntiSpam(boolean hit) {
        clientAntiSpam = hit;
    }
}
