/*
 * Exposes a promise-based QR code scan to React Native JavaScript through startScan. The call
 * stores the promise, checks the camera and storage permissions, and asks for any missing ones
 * with request code 920. It then starts the HMS scan activity with request code 211. Because the
 * module listens to activity results, onActivityResult picks up that code, resolves the stored
 * promise with the scanned text or rejects it, and clears it. A permission denial or an error
 * while starting the scan rejects the same promise instead.
 */
package com.elmenex.app.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class QrcodeModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Ties the scan activity's result to this module; onActivityResult ignores every other request
     * code.
     */
    private static final int REQUEST_CODE_SCAN = 211;

    /**
     * The promise of the scan in progress, set in startScan and cleared once onActivityResult
     * settles it. A second startScan replaces it, so only the latest call is answered there.
     */
    private Promise mPromise;

    public QrcodeModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here routes the host's activity results to onActivityResult.
        reactContext.addActivityEventListener(this);

    }
    /**
     * Runs callback once every needed permission is held, either at once or after the dialog, and
     * rejects the promise on any denial or callback exception. The activity must implement
     * PermissionAwareActivity for the request. For example, on API 33 the list [CAMERA,
     * READ_EXTERNAL_STORAGE] shrinks to [CAMERA], and if the camera is already granted the scan
     * starts without a dialog.
     */
    private  void permissionsCheck(Activity activity, Promise promise, List<String> requestPermissions, Callable<Void> callback) {
        List<String> applyPermissionList = new ArrayList<>();
        // Copied because an Arrays.asList list rejects remove. Above API 28 the write-storage
        // permission is dropped, and from API 33 the read-storage one, which is never granted there.
        List<String> permissions = new ArrayList<>(requestPermissions);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        for (String perm :
                permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                applyPermissionList.add(perm);
            }
        }

        if (!applyPermissionList.isEmpty()) {
            ((PermissionAwareActivity) activity).requestPermissions(
                    applyPermissionList.toArray(new String[0]),
                    920,
                    new PermissionListener() {
                        @Override
                        public boolean onRequestPermissionsResult(
                                int requestCode,
                                String[] permissions,
                                int[] grantResults) {

                            // Only answers to this module's 920 request are handled.
                            if (requestCode == 920) {
                                // An interrupted request gives no results, and rejects too.
                                if (grantResults.length == 0) {
                                    promise.reject(
                                            "PERMISSIONS_MISSING",
                                            "Required permission missing");
                                    return true;
                                }
                                for (int ret :
                                        grantResults) {
                                    if (ret == PackageManager.PERMISSION_DENIED) {
                                        promise.reject(
                                                "PERMISSIONS_MISSING",
                                                "Required permission missing");
                                        return true;
                                    }
                                }
                                // Every permission was granted, so the scan is started; a failure
                                // there rejects with its own code.
                                try {
                                    callback.call();
                                } catch (Exception e) {
                                    promise.reject(
                                            "PERMISSION_CALLBACK_ERROR",
                                            e.getMessage());
                                }
                            }
                            return true;
                        }
                    });
        } else {
            try {
                callback.call();
            } catch (Exception e) {
                promise.reject(
                        "CALLBACK_ERROR",
                        e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        if (REQUEST_CODE_SCAN == requestCode) {
            if (mPromise != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // The scan kit returns an HmsScan under SCAN_RESULT. Anything else, or an
                    // empty original value, leaves result null and rejects with RESULT_EMPTY.
                    Object obj = data.getParcelableExtra("SCAN_RESULT");
                    String result = null;
                    if (obj instanceof HmsScan) {
                        HmsScan hmsScan = (HmsScan)obj;
                        if (!TextUtils.isEmpty(hmsScan.getOriginalValue())) {
                            result = hmsScan.getOriginalValue();
                        }
                    }
                    if (result == null || result.isEmpty()) {
                        mPromise.reject("RESULT_EMPTY", "Scan result is empty");
                    } else {
                        mPromise.resolve(result);
                    }
                } else {
                    // Any result code other than RESULT_OK, such as a cancelled scan, rejects.
                    mPromise.reject("ACTIVITY_RESULT_ERROR", "Activity result error");
                }
                // Cleared so a later result cannot settle the same promise twice.
                mPromise = null;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // unused
    }

    @ReactMethod
    public void startScan(Promise promise) {
        // Without a current activity nothing can be shown, so the promise is rejected at once.
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            mPromise = promise;
            permissionsCheck(activity, promise, Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), new Callable<Void>() {
                @Override
                public Void call() {
                    final HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().create();
                    // The result comes back through onActivityResult under REQUEST_CODE_SCAN.
                    ScanUtil.startScan(activity, REQUEST_CODE_SCAN, options);
                    return null;
                }
            });
        } else {
            promise.reject("ACTIVITY_NOT_AVAILABLE", "Activity not available");
        }
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript finds the module under this name.
        return "QrcodeModule";
    }


}
