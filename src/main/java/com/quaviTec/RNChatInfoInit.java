/*
 * Exposes a module named ChatInfoModule to JavaScript; its three callable methods each take a
 * ReadableArray and have empty bodies, so calls from JavaScript return without any effect.
 */
package com.quaviTec;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

/**
 * Package-private, so only code in com.quaviTec can create and register this module.
 */
class RNChatInfoInit extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNChatInfoInit(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript finds this module as NativeModules.ChatInfoModule, so renaming this string
        // breaks every lookup made from the JavaScript side.
        return "ChatInfoModule";
    }

    @ReactMethod
    public void RNChatConnect(ReadableArray args){
    }

    @ReactMethod
    public void RNChatDisConnect(ReadableArray args){
    }

    @ReactMethod
    public void initInfo(ReadableArray args){

    }



}
