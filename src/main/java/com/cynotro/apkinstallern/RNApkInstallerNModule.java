/*
 * A React Native module, registered under the name RNApkInstallerN, whose install method starts
 * the system package installer for a file path passed in from JavaScript.
 */
package com.cynotro.apkinstallern;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

/**
 * Opens the system installer for an APK file, shared through the app's update FileProvider.
 */
public class RNApkInstallerNModule extends ReactContextBaseJavaModule {

    public RNApkInstallerNModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNApkInstallerN";
    }

    @ReactMethod
    public void install(String path) {
        Context context = getReactApplicationContext();
        // The file must lie in a directory that the FileProvider with this authority (package name
        // plus .updateFileProvider) is set up to share; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the application context is not an Activity; the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
