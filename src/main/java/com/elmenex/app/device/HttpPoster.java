/*
 * Builds form-encoded POST requests from a parameter map plus optional headers and runs them on
 * one shared OkHttpClient, either queued with a callback or blocking the calling thread.
 */
package com.elmenex.app.device;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts form parameters, with optional headers, to the app's servers.
 */
public class HttpPoster {
    private static final String TAG = "HttpPoster";
    static OkHttpClient client = new OkHttpClient();

    private static Request buildRequest(String url, Map<String, String> headers, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        // Headers may be null but params must not be; header() replaces any earlier value of the
        // same name.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        return request.build();
    }

    public static void postAsync(String url, Map<String, String> headers, Map<String, String> params, Callback callback) {
        client.newCall(buildRequest(url, headers, params)).enqueue(callback);
    }

    /**
     * Returns the response body, or an empty string when the request fails.
     */
    public static String postSync(String url, Map<String, String> headers, Map<String, String> params) {
        // try-with-resources closes the response; a failed request and an empty body both return
        // an empty string.
        try (Response response = client.newCall(buildRequest(url, headers, params)).execute()) {
            return response.body().string();
        } catch (IOException e) {
            Log.d(TAG, "post failed: " + e.getMessage());
            return "";
        }
    }
}
