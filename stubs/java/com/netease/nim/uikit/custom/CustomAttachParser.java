package com.netease.nim.uikit.custom;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Plain stand-in for the app's custom attachment parser kept in its NIM UI kit fork. Messages here are text only,
 * so nothing is parsed.
 */
public class CustomAttachParser implements MsgAttachmentParser {
}
