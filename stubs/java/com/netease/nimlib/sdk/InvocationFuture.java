package com.netease.nimlib.sdk;

/**
 * Plain stand-in for the NetEase NIM SDK's pending-request handle.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
