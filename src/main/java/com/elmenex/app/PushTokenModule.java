package com.elmenex.app;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Locale;

/**
 * Starts the push-token registration of the device maker's push service.
 */
public class PushTokenModule extends ReactContextBaseJavaModule {

    public PushTokenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PushTokenModule";
    }

    /**
     * Huawei and Honor devices register with HMS, vivo devices with vivo push; the access token
     * goes with the upload of the push token.
     */
    @ReactMethod
    public void registerPushToken(String accessToken) {
        String maker = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        Class<?> screen;
        if (maker.equals("huawei") || maker.equals("honor")) {
            screen = HwActivity.class;
        } else if (maker.equals("vivo")) {
            screen = VivoActivity.class;
        } else {
            Log.i("PushTokenModule", "no push service for " + maker);
            return;
        }
        Intent intent = new Intent(getReactApplicationContext(), screen);
        intent.putExtra("params", accessToken);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }
}
