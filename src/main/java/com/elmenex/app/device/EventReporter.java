/*
 * Copies a string map into a React WritableMap and emits it to JavaScript under the given name;
 * ReactEventEmitter.reactContext must be set before any call.
 */
package com.elmenex.app.device;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

public class EventReporter {
    /**
     * Emits the params to JavaScript as the named device event, through ReactEventEmitter's
     * context.
     */
    public static void sendEvent(Context context, String eventName, Map<String, String> params) {
        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, String> param : params.entrySet()) {
            map.putString(param.getKey(), param.getValue());
        }
        // The event goes through the static React context, not the Context argument.
        ReactEventEmitter.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, map);
    }
}
