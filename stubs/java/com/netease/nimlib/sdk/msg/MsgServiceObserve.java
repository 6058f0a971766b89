package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * Plain stand-in for the NetEase NIM SDK's message observers. Custom notifications come only from the IM cloud,
 * which is not here, so none is ever delivered and registering keeps nothing.
 */
public class MsgServiceObserve {
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
    }
}
