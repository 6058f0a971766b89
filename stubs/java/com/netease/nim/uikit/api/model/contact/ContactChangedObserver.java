package com.netease.nim.uikit.api.model.contact;

import java.util.List;

/**
 * Plain stand-in for the NetEase NIM UI kit's friend/blacklist change observer.
 */
public interface ContactChangedObserver {
    void onAddedOrUpdatedFriends(List<String> accounts);

    void onDeletedFriends(List<String> accounts);

    void onAddUserToBlackList(List<String> accounts);

    void onRemoveUserFromBlackList(List<String> accounts);
}
