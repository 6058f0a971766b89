package com.netease.nimlib.sdk.msg.attachment;

/**
 * Plain stand-in for the NetEase NIM SDK's attachment parser type. Messages here are text only, nothing is parsed.
 */
public interface MsgAttachmentParser {
}
