/*
 * The SDK declares RecentContact as an interface; this stub is an immutable class built by
 * constructor.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Plain stand-in for the NetEase NIM SDK's recent-contact entry: a conversation's last message and unread count.
 */
public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final String content;
    private final long time;
    private final int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType, String content, long time, int unreadCount) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.content = content;
        this.time = time;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
