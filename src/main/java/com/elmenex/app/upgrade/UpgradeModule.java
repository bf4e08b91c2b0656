/*
 * React Native module registered as "upgrade": JavaScript calls upgrade(url) to start the download
 * service, and sendProgress pushes progress integers back as LOAD_PROGRESS events.
 */
package com.elmenex.app.upgrade;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class UpgradeModule  extends ReactContextBaseJavaModule {

    private static final String EVENT_NAME = "LOAD_PROGRESS";
    /**
     * Static and overwritten by each new instance, so the static sendProgress uses the most
     * recently constructed module's context and needs a module to have been constructed first.
     */
    private static ReactApplicationContext context;

    public UpgradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    /**
     * 发送下载进度给RN
     * @param progress 下载进度
     */
    public static void sendProgress(int progress) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME, progress);
    }

    @ReactMethod
    public void upgrade(String url) {
        DownloadLauncher.startDownload(context, url);
    }

    @Override
    public String getName() {
        return "upgrade";
    }
}
