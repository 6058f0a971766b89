package com.netease.nimlib.sdk;

/**
 * Plain stand-in for the NetEase NIM SDK's event observer.
 */
public interface Observer<T> {
    void onEvent(T event);
}
