/*
 * Fetches staff info for the chat kit by posting the given params as a form to a fixed URL through
 * HttpPoster, with the saved token as the Authorization header. The response's data object becomes
 * a StaffInfoResult. OkHttp delivers results on its own threads, so every outcome is handed to the
 * callback through a main-looper Handler.
 */
package com.elmenex.app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.brimetec.chat.kit.AppServiceProvider;
import cn.brimetec.chat.kit.callback.SimpleCallback;
import cn.brimetec.chat.kit.net.base.StaffInfoResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own service for the chat kit. Answers reach the callback on the main thread.
 */
public class AppService implements AppServiceProvider {
    private static final String STAFF_INFO_URL = "https://backend.example/api/staff/info";
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppService(Context context) {
        this.context = context;
    }

    /**
     * Posts the params with the saved access token and hands on the response's "data" object.
     */
    @Override
    public void getStaffInfo(Map<String, String> params, SimpleCallback<StaffInfoResult> callback) {
        Map<String, String> headers = new HashMap<>();
        String oksToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("oksToken", null);
        // Without a saved token the request goes out with no Authorization header; the value is
        // sent as stored, for example a full "Bearer tok".
        if (oksToken != null) {
            headers.put("Authorization", oksToken);
        }
        HttpPoster.postAsync(STAFF_INFO_URL, headers, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures report code -1; String.valueOf turns a null message into the
                // text "null".
                mainHandler.post(() -> callback.onFailure(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    // A body without a data object, or one that is not JSON at all, throws here
                    // and is reported with the HTTP status, such as 200.
                    JSONObject data = new JSONObject(body).getJSONObject("data");
                    mainHandler.post(() -> callback.onSuccess(new StaffInfoResult(data)));
                } catch (JSONException e) {
                    mainHandler.post(() -> callback.onFailure(response.code(), String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
