/*
 * Registers the native modules JavaScript can call: the QR scan module and two app modules, each
 * built with the same React context. No view managers are added.
 */
package com.elmenex.app.qrcode;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.elmenex.app.ChatBadgeModule;
import com.elmenex.app.PushTokenModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QrcodePackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A new list of fresh module instances is built on each call.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new QrcodeModule(reactContext));
        modules.add(new ChatBadgeModule(reactContext));
        modules.add(new PushTokenModule(reactContext));

        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
