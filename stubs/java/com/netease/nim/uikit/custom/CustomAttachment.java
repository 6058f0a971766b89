package com.netease.nim.uikit.custom;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Plain stand-in for the app's custom (gift) message attachment kept in its NIM UI kit fork. Messages here are
 * text only, so none is ever created.
 */
public class CustomAttachment implements MsgAttachment {
}
