package com.netease.nimlib.sdk.msg.attachment;

/**
 * Plain stand-in for the NetEase NIM SDK's custom-message attachment type. Messages here are text only.
 */
public interface MsgAttachment {
}
