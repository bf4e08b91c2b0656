// Stand-in for the scanner library's entry point (not served). The camera is a device: startScan
// shows the configured custom layout on the activity and binds it through the view callback; the
// light calls turn the torch off, on and tell its state; openAlbumPage opens the album;
// closeScanPage closes the scanner. A decoded result reaches the result callback when the camera
// side (a test) hands one to result.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.zxing.client.android.model.MNScanConfig;
import com.google.zxing.client.android.other.MNScanCallback;

public class MNScanManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCLE = 2;
    public static final String INTENT_KEY_RESULT_SUCCESS = "intent_key_result_success";
    public static final String INTENT_KEY_RESULT_ERROR = "intent_key_result_error";

    private static Activity scanActivity;
    private static MNScanCallback resultCallback;
    private static boolean torchOn;

    public static void startScan(Activity activity, MNScanConfig config, MNScanCallback callback) {
        View view = LayoutInflater.from(activity).inflate(config.customShadeViewLayoutID, null);
        activity.setContentView(view);
        scanActivity = activity;
        resultCallback = callback;
        torchOn = false;
        config.customViewBindCallback.onBindView(view);
    }

    public static void closeScanLight() {
        torchOn = false;
    }

    public static void openScanLight() {
        torchOn = true;
    }

    public static boolean isLightOn() {
        return torchOn;
    }

    public static void openAlbumPage() {
        scanActivity.startActivity(new Intent(Intent.ACTION_PICK).setType("image/*"));
    }

    public static void closeScanPage() {
        torchOn = false;
        scanActivity = null;
        resultCallback = null;
    }

    /** The camera side: the scanner ends with this result code and data. */
    public static void result(int resultCode, Intent data) {
        if (resultCallback != null) {
            resultCallback.onActivityResult(resultCode, data);
        }
    }
}
