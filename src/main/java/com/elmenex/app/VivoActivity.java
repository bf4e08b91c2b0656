/*
 * Registers the device with the vivo push service and reports its id to the backend. onCreate
 * passes the access token to a TokenThread and finishes. TokenThread turns on push,
 * TokenStateListener reads the registration id, and uploadToken posts it with the token as
 * Authorization.
 */
package com.elmenex.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.elmenex.app.device.HttpPoster;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invisible activity. It starts push registration on a worker thread, using the "params" extra as
 * the access token, then closes at once. The thread keeps only the application context, so the
 * finished activity is not held while the upload runs.
 */
public class VivoActivity extends AppCompatActivity implements IPushActionListener {

    private static final String TAG = "VivoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String params = intent.getStringExtra("params");


        // Started before finish, so registration continues after the activity closes.
        new TokenThread(this, params).start();

        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only logs the state and current regId; registration through TokenThread reports to
     * TokenStateListener, not to this method.
     */
    @Override
    public void onStateChanged(int state) {
        Log.d(TAG, " onStateChanged= " + state);
        Log.d(TAG, " regId= " + PushClient.getInstance(this).getRegId());
    }

    /**
     * send deviceToken to server
     *
     * @param deviceToken
     */
    static void uploadToken(final String deviceToken, String accessToken) {
        // Posts device_token and the fixed platform value vivo, sending the access token unchanged
        // as the Authorization header; the reply is only logged.
        Log.i(TAG, "sending token to server. token:" + deviceToken);

        Map<String, String> map = new HashMap<>();
        map.put("device_token", deviceToken);
        map.put("platform", "vivo");

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", accessToken);
        HttpPoster.postAsync("https://backend.example/api/ori-push/save-token",
                headers,
                map,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A reply that is not JSON or has no data array only prints a stack trace;
                        // neither a failure nor a bad reply is retried.
                        String result = response.body().string();
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            JSONArray data = jsonObj.getJSONArray("data");
                            Log.d(TAG, "success: "+data);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

}
