package com.elmenex.app;

import android.content.Context;
import android.util.Log;

import com.vivo.push.PushClient;

//该线程为若有token上传token
class TokenThread extends Thread {
    /**
     * Holds the application context and the access token that TokenStateListener reads at upload
     * time.
     */
    Context context;
    String token;

    TokenThread(VivoActivity activity, String token) {
        this.context = activity.getApplicationContext();
        this.token = token;
    }

    @Override
    public void run() {
        try {
            // 初始化推送客户端
            PushClient.getInstance(context).initialize();
            // 开启push，等到state为0后，方可getRegId成功
            PushClient.getInstance(context).turnOnPush(new TokenStateListener(this));
        } catch (Exception e) {
            Log.e("VivoActivity", "get token failed, " + e);
        }
    }
}
