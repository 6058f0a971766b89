package com.netease.nim.uikit.custom;

/**
 * Plain stand-in for the app's gift-message row kept in its NIM UI kit fork. Messages here are text only, so no
 * gift row is ever shown.
 */
public class MsgViewHolderGift {
}
