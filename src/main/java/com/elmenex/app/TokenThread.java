package com.elmenex.app;

import android.util.Log;

import com.vivo.push.PushClient;

//该线程为若有token上传token
class TokenThread extends Thread {
    /**
     * Holds the activity and the access token that TokenStateListener reads at upload time.
     */
    VivoActivity activity;
    String token;

    TokenThread(VivoActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            // 初始化推送客户端
            PushClient.getInstance(activity.getApplicationContext()).initialize();
            // 开启push，等到state为0后，方可getRegId成功
            PushClient.getInstance(activity.getApplicationContext()).turnOnPush(new TokenStateListener(this));
        } catch (Exception e) {
            Log.e("VivoActivity", "get token failed, " + e);
        }
    }
}
