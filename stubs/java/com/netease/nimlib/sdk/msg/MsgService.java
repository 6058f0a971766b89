package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the NetEase NIM SDK's message service. No IM cloud here: each logged-in account's
 * one-to-one conversations are kept in memory for the life of the process (a sent message is stored at once),
 * with a recent-contacts list carrying unread counts.
 */
public class MsgService {
    private static final class Store {
        final Map<String, List<IMMessage>> messages = new HashMap<>();
        final Map<String, RecentContact> recents = new HashMap<>();
    }

    private static final Map<String, Store> STORES = new HashMap<>();

    private static Store store() {
        Store store = STORES.get(NIMClient.getAccount());
        if (store == null) STORES.put(NIMClient.getAccount(), store = new Store());
        return store;
    }

    /** Messages here are text only, so no attachment is ever parsed. */
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
    }

    public void sendMessage(IMMessage message, boolean resend) {
        add(message, false);
    }

    /** Stores a message as received; with notify it counts as unread for its conversation. */
    public void saveMessageToLocal(IMMessage message, boolean notify) {
        add(message, notify && !NIMClient.getAccount().equals(message.getFromAccount()));
    }

    private static void add(IMMessage message, boolean unread) {
        synchronized (STORES) {
            Store store = store();
            String id = message.getSessionId();
            List<IMMessage> list = store.messages.get(id);
            if (list == null) store.messages.put(id, list = new ArrayList<>());
            list.add(message);
            RecentContact old = store.recents.get(id);
            int count = (old == null ? 0 : old.getUnreadCount()) + (unread ? 1 : 0);
            store.recents.put(id, new RecentContact(id, message.getSessionType(), message.getContent(), message.getTime(), count));
        }
    }

    /** The conversation with account, oldest first. */
    public List<IMMessage> queryMessageListBlock(String account) {
        synchronized (STORES) {
            List<IMMessage> list = store().messages.get(account);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /** Recent contacts, latest message first. */
    public List<RecentContact> queryRecentContactsBlock() {
        synchronized (STORES) {
            List<RecentContact> list = new ArrayList<>(store().recents.values());
            Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            return list;
        }
    }

    public void clearUnreadCount(String account) {
        synchronized (STORES) {
            RecentContact old = store().recents.get(account);
            if (old != null) {
                store().recents.put(account, new RecentContact(account, old.getSessionType(), old.getContent(), old.getTime(), 0));
            }
        }
    }

    /** Deletes the logged-in account's messages; with clearRecent also its recent contacts. */
    public void clearMsgDatabase(boolean clearRecent) {
        synchronized (STORES) {
            store().messages.clear();
            if (clearRecent) store().recents.clear();
        }
    }

    /** No anti-spam lexicon is downloaded here, so nothing hits it: operator 0, content unchanged. */
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        return new LocalAntiSpamResult(0, content);
    }
}
