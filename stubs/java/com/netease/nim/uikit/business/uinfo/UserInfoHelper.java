package com.netease.nim.uikit.business.uinfo;

import com.hankkin.library.http.HttpConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain stand-in for the NetEase NIM UI kit's name helper. The IM cloud's user names are the app's backend's here:
 * a session is titled with the username that the backend (zhanghuan.backend, asked with the app's session headers)
 * keeps for the account, found by getUserIdByAccid and getUserInRedisInfo; when it has none, with the account.
 */
public class UserInfoHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        try {
            String userId = ask("getUserIdByAccid", "accid", account).getString("data");
            String name = ask("getUserInRedisInfo", "userId", userId).getJSONObject("data").optString("username");
            return name.isEmpty() ? account : name;
        } catch (IOException | JSONException unknown) {
            return account;
        }
    }

    /** The backend's answer to method with the query key=value; an answer whose code is not 200 throws. */
    private static JSONObject ask(String method, String key, String value) throws IOException, JSONException {
        HttpUrl url = NIMClient.backendUrl(method);
        if (url == null) throw new IOException("no backend");
        Request.Builder request = new Request.Builder().url(url.newBuilder().addQueryParameter(key, value).build())
                .post(RequestBody.create(null, new byte[0]));
        for (Map.Entry<String, ?> header : HttpConfig.headers.entrySet()) {
            if (header.getValue() != null) request.header(header.getKey(), header.getValue().toString());
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            JSONObject answer = new JSONObject(response.body() == null ? "" : response.body().string());
            if (answer.optInt("code") != 200) throw new IOException(answer.optString("msg"));
            return answer;
        }
    }
}
