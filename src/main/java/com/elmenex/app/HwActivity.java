package com.elmenex.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.elmenex.app.device.HttpPoster;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwActivity extends AppCompatActivity {
    private static final String TAG = "HwActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String params = getIntent().getStringExtra("params");
        fetchHmsToken(params);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 删除TOKEN
     */
    private void deleteHmsToken() {
        // 在非UI线程中执行
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(HwActivity.this).getString("client/app_id");
                    HmsInstanceId.getInstance(HwActivity.this).deleteToken(appId, "HCM");
                    Log.i(TAG, "deleteToken success.");
                } catch (ApiException e) {
                    Log.e(TAG, "deleteToken failed." + e);
                }
            }
        }.start();
    }

    /**
     * 异步获取TOKEN
     */
    private void fetchHmsToken(final String authorization) {
        // 在非UI线程中执行
        new Thread() {
            @Override
            public void run() {
                try {
                    HwPushService.authorization = authorization;
                    String appId = AGConnectServicesConfig.fromContext(HwActivity.this).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(HwActivity.this).getToken(appId, "HCM");
                    Log.i(TAG, "get token:" + token);
                    if(!TextUtils.isEmpty(token)) {
                        uploadToken(token, authorization);
                    } else {
                        new HwPushService().onNewToken(token);
                    }
                } catch (ApiException e) {
                    Log.e(TAG, "get token failed, " + e);
                }
            }
        }.start();


    }

    static void uploadToken(String token, String authorization) {
        Map<String, String> rawParams = new HashMap<>();
        rawParams.put("device_token", token);
        rawParams.put("platform", "huawei");
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Authorization", authorization);

        HttpPoster.postAsync("https://push.company.example/api/ori-push/save-token", headParams, rawParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    JSONArray data = jsonObject.getJSONArray("data");
                    Log.d(TAG, "success: " + data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
