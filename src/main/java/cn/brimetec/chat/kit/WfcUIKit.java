/*
 * Keeps the application and the app's service provider behind a lazily created single instance, so
 * the kit's screens and utilities can read them, and passes call requests to the JavaScript side.
 * init must run before getApplication, getAppServiceProvider or isSupportMoment are used, because
 * until then the application is null. singleCall needs no instance and depends only on
 * ReactContextHolder holding a context.
 */
package cn.brimetec.chat.kit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.brimetec.chat.kit.z.ReactContextHolder;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class WfcUIKit {
    private static final String MOMENT_ACTION = "cn.brimetec.chat.kit.moment";
    private static final String VOIP_EVENT = "onVoipClick";
    private static WfcUIKit wfcUIKit;

    private Application application;
    private AppServiceProvider appServiceProvider;

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static WfcUIKit getWfcUIKit() {
        if (wfcUIKit == null) {
            wfcUIKit = new WfcUIKit();
        }
        return wfcUIKit;
    }

    /**
     * Replaces both values on each call; MainApplication calls it from onCreate.
     */
    public void init(Application application, AppServiceProvider appServiceProvider) {
        this.application = application;
        this.appServiceProvider = appServiceProvider;
    }

    public Application getApplication() {
        return application;
    }

    public AppServiceProvider getAppServiceProvider() {
        return appServiceProvider;
    }

    /**
     * Moments are a separate screen; they are supported only where an installed screen handles
     * the moment action.
     */
    public boolean isSupportMoment() {
        return new Intent(MOMENT_ACTION).resolveActivity(application.getPackageManager()) != null;
    }

    /**
     * Calls are made by the JavaScript side, so the call is handed to it as an onVoipClick event.
     */
    public static void singleCall(Context context, String targetId, boolean isAudioOnly) {
        // If no React context has been set yet, the call request is dropped with a warning and
        // nothing is emitted.
        if (ReactContextHolder.reactContext == null) {
            Log.w("WfcUIKit", "no React context to hand the call to");
            return;
        }
        // The payload carries the target and the flag, for example {userId: "u1", audioOnly: true}
        // for a voice-only call.
        WritableMap params = Arguments.createMap();
        params.putString("userId", targetId);
        params.putBoolean("audioOnly", isAudioOnly);
        ReactContextHolder.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(VOIP_EVENT, params);
    }
}
