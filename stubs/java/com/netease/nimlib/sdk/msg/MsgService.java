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
 * Plain stand-in for the NetEase NIM SDK's message service. No IM cloud here: each account's one-to-one
 * conversations are kept in memory for the life of the process, with a recent-contacts list carrying unread counts.
 * A sent message is delivered at once: stored in the sender's conversation with the recipient, and in the
 * recipient's conversation with the sender as received and unread.
 */
public class MsgService {
    private static final class Store {
        final Map<String, List<IMMessage>> messages = new HashMap<>();
        final Map<String, RecentContact> recents = new HashMap<>();
    }

    private static final Map<String, Store> STORES = new HashMap<>();

    private static Store store() {
        return store(NIMClient.getAccount());
    }

    private static Store store(String account) {
        Store store = STORES.get(account);
        if (store == null) STORES.put(account, store = new Store());
        return store;
    }

    /** Messages here are text only, so no attachment is ever parsed. */
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
    }

    public void sendMessage(IMMessage message, boolean resend) {
        synchronized (STORES) {
            add(message.getFromAccount(), message.getSessionId(), message, false);
            add(message.getSessionId(), message.getFromAccount(), message, true);
        }
    }

    /** Adds message to owner's conversation with peer; unread counts it for that conversation. */
    private static void add(String owner, String peer, IMMessage message, boolean unread) {
        Store store = store(owner);
        List<IMMessage> list = store.messages.get(peer);
        if (list == null) store.messages.put(peer, list = new ArrayList<>());
        list.add(message);
        RecentContact old = store.recents.get(peer);
        int count = (old == null ? 0 : old.getUnreadCount()) + (unread ? 1 : 0);
        store.recents.put(peer, new RecentContact(peer, message.getSessionType(), message.getContent(), message.getTime(), count));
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
