package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain stand-in for the NetEase NIM SDK's login service. There is no IM cloud here: the account and token are
 * checked by the app's backend, POST {@code <zhanghuan.backend>nimLogin?accid=..&token=..}; an answer
 * {"code":200} logs in, any other code is passed to onFailed, a network error to onException. Without the
 * system property zhanghuan.backend the login fails with code -1. The callback runs on the main thread.
 */
public class AuthService {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        Pending pending = new Pending(info);
        HttpUrl url = NIMClient.backendUrl("nimLogin");
        if (url == null) {
            pending.finish(-1);
            return pending;
        }
        url = url.newBuilder().addQueryParameter("accid", info.getAccount())
                .addQueryParameter("token", info.getToken()).build();
        Request request = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pending.finish(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code;
                try {
                    code = new JSONObject(body).optInt("code", response.code());
                } catch (Exception notJson) {
                    code = response.code();
                }
                pending.finish(code);
            }
        });
        return pending;
    }

    /** The request's outcome waits (on the main thread) until the caller has set its callback. */
    private static final class Pending implements InvocationFuture<LoginInfo> {
        private final LoginInfo info;
        private RequestCallback<LoginInfo> callback;
        private Object outcome; // Integer code or Throwable

        Pending(LoginInfo info) {
            this.info = info;
        }

        @Override
        public void setCallback(RequestCallback<LoginInfo> callback) {
            MAIN.post(() -> {
                this.callback = callback;
                deliver();
            });
        }

        void finish(Object result) {
            MAIN.post(() -> {
                outcome = result;
                if (Integer.valueOf(200).equals(result)) NIMClient.setAccount(info.getAccount());
                deliver();
            });
        }

        private void deliver() {
            if (callback == null || outcome == null) return;
            if (outcome instanceof Throwable) callback.onException((Throwable) outcome);
            else if ((Integer) outcome == 200) callback.onSuccess(info);
            else callback.onFailed((Integer) outcome);
            outcome = null;
        }
    }
}
