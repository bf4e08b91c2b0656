package com.elmenex.app;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Lets JavaScript open the app's native screens.
 */
public class MyMapIntentModule extends ReactContextBaseJavaModule {

    public MyMapIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MyMapIntentModule";
    }

    /**
     * Starts the screen of the given class name, handing it params as its "params" extra.
     */
    @ReactMethod
    public void startActivityFromJS(String name, String params) {
        try {
            Intent intent = new Intent(getReactApplicationContext(), Class.forName(name));
            intent.putExtra("params", params);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        } catch (ClassNotFoundException e) {
            Log.e("MyMapIntentModule", "no screen " + name);
        }
    }
}
