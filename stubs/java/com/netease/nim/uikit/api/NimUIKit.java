package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Plain stand-in for the NetEase NIM UI kit's entry point. User info, contacts and online state come from the IM
 * cloud, which is not here: no change is ever reported, so registering observers keeps nothing, and online
 * state is off. The stand-in message screen shows text messages only and offers no forward or revoke.
 */
public class NimUIKit {
    private static final UserInfoObservable USER_INFO = new UserInfoObservable();
    private static final ContactChangedObservable CONTACTS = new ContactChangedObservable();
    private static final OnlineStateChangeObservable ONLINE = new OnlineStateChangeObservable();

    public static void init(Context context) {
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment, Class<?> viewHolder) {
    }

    public static UserInfoObservable getUserInfoObservable() {
        return USER_INFO;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return CONTACTS;
    }

    public static boolean enableOnlineState() {
        return false;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return ONLINE;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
    }

    public interface MsgForwardFilter {
        boolean shouldIgnore(IMMessage message);
    }

    public interface MsgRevokeFilter {
        boolean shouldIgnore(IMMessage message);
    }

    public static class UserInfoObservable {
        public void registerObserver(UserInfoObserver observer, boolean register) {
        }
    }

    public static class ContactChangedObservable {
        public void registerObserver(ContactChangedObserver observer, boolean register) {
        }
    }

    public static class OnlineStateChangeObservable {
        public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        }
    }
}
