package com.elmenex.app;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;

/**
 * Receives HMS push tokens that HMS delivers later than HwActivity asks, and uploads them.
 */
public class HwPushService extends HmsMessageService {
    /** The access token that uploads go with; HwActivity sets it. */
    static String authorization;

    @Override
    public void onNewToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            HwActivity.uploadToken(token, authorization);
        }
    }
}
