package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

/**
 * Plain stand-in for the NetEase NIM UI kit's per-session options. The stand-in message screen has no stickers.
 */
public class SessionCustomization implements Serializable {
    public boolean withSticker = true;
}
