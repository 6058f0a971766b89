package com.netease.nimlib.sdk;

/**
 * Plain stand-in for the NetEase NIM SDK's request callback; called on the main thread.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
