/*
 * Supplies React Native with one native module, MyMapIntentModule, and with no view managers or
 * JavaScript modules. While building the module list, it also stores the bridge's context in two
 * static fields, ReactEventEmitter.reactContext and ReactContextHolder.reactContext, so code
 * outside React can reach it.
 */
package com.elmenex.app;

import cn.brimetec.chat.kit.z.ReactContextHolder;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.elmenex.app.device.ReactEventEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppReactPackage implements ReactPackage {

    public List<Class<? extends JavaScriptModule>> getJavaScriptModuleClasses() {
        return Collections.emptyList();
    }

    /**
     * Both static fields are written before the module is created, and each later call overwrites
     * them with the newer context.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        /**设定上下文*/
        ReactEventEmitter.reactContext = reactContext;
        /**
         * 工具设定上下文
         */
        ReactContextHolder.reactContext = reactContext;
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new MyMapIntentModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
