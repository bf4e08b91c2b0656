package com.elmenex.app.device;

import com.facebook.react.bridge.ReactContext;

/**
 * Holds the React context through which the app's screens reach JavaScript; AppReactPackage sets
 * it.
 */
public class ReactEventEmitter {
    public static ReactContext reactContext;
}
