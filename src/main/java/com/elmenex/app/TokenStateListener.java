/*
 * Callback for the PushClient.turnOnPush call that TokenThread makes. Once the push service
 * reports state 0, it reads the registration id and uploads it with the thread's access token
 * through VivoActivity.uploadToken.
 */
package com.elmenex.app;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

//推送开启后获取regId，若不为空则上传
class TokenStateListener implements IPushActionListener {
    TokenThread thread;

    TokenStateListener(TokenThread thread) {
        this.thread = thread;
    }

    @Override
    public void onStateChanged(int state) {
        Log.d("janedoe", " state= " + state);
        if (state == 0) {//这一步是获取id
            String regId = PushClient.getInstance(thread.context).getRegId();
            // Other states, and an empty id, upload nothing.
            if (!TextUtils.isEmpty(regId)) {
                VivoActivity.uploadToken(regId, thread.token);
            }
        }
    }
}
