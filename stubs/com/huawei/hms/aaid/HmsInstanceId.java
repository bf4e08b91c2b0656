// Stand-in for HMS push's HmsInstanceId (HMS kits are not served): the push server issues one
// token per app id, kept until it is deleted.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HmsInstanceId {
    private static final Map<String, String> TOKENS = new HashMap<>();

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("app id missing");
        }
        synchronized (TOKENS) {
            if (!TOKENS.containsKey(appId)) {
                TOKENS.put(appId, UUID.randomUUID().toString().replace("-", ""));
            }
            return TOKENS.get(appId);
        }
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        synchronized (TOKENS) {
            TOKENS.remove(appId);
        }
    }
}
