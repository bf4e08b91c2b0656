// Stand-in for vivo push's PushClient (vivo push is not served): turning push on registers the
// device with the push server, which assigns it a regId.
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private static final int STATE_OK = 0;
    private static final int STATE_NOT_INITIALIZED = 1;

    private boolean initialized;
    private String regId;

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
        initialized = true;
    }

    public synchronized void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(STATE_NOT_INITIALIZED);
            return;
        }
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        listener.onStateChanged(STATE_OK);
    }

    public synchronized String getRegId() {
        return regId;
    }
}
