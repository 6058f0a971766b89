package com.netease.nim.uikit.api.model.user;

import java.util.List;

/**
 * Plain stand-in for the NetEase NIM UI kit's user-info change observer.
 */
public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
