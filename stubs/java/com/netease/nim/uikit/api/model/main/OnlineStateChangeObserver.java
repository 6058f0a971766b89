package com.netease.nim.uikit.api.model.main;

import java.util.Set;

/**
 * Plain stand-in for the NetEase NIM UI kit's online-state observer.
 */
public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
