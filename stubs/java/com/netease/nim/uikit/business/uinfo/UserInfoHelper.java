package com.netease.nim.uikit.business.uinfo;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Plain stand-in for the NetEase NIM UI kit's name helper. Nicknames live in the IM cloud, which is not here, so a
 * session is titled with its account.
 */
public class UserInfoHelper {
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        return account;
    }
}
