package com.netease.nimlib.sdk.auth;

/**
 * Plain stand-in for the NetEase NIM SDK's login credentials: the IM account and token the app's backend issued.
 */
public class LoginInfo {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
