package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Plain stand-in for the NetEase NIM SDK entry point (IM cloud, not runnable here): hands out one instance of each
 * service class and remembers which account is logged in (set by auto-login at init and by AuthService.login).
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static volatile String account;

    /** A non-null loginInfo is the account saved by an earlier successful login: it becomes the logged-in one. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        if (loginInfo != null) account = loginInfo.getAccount();
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no NIM service " + type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }

    /** Stand-in glue: the logged-in account, "" before any login. */
    public static String getAccount() {
        return account == null ? "" : account;
    }

    /** Stand-in glue: the address of the backend's method (system property zhanghuan.backend), null without it. */
    public static HttpUrl backendUrl(String method) {
        String base = System.getProperty("zhanghuan.backend");
        return base == null ? null : HttpUrl.parse(base.endsWith("/") ? base + method : base + "/" + method);
    }

    /** Stand-in glue: called by AuthService when the backend accepted a login. */
    public static void setAccount(String loggedIn) {
        account = loggedIn;
    }
}
