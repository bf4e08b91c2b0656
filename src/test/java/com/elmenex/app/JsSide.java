/*
 * Plays React Native's JavaScript side in Robolectric tests. The context is initialised with a
 * dynamic proxy for CatalystInstance, and every JS module fetched through it is another proxy
 * whose emit calls are stored as argument arrays, which events() filters by name. Static helpers
 * read MainApplication's package list by reflection and pump the main looper until a condition
 * holds. The nested shadows empty or replace Arguments, ReactBridge and ReactActivityDelegate
 * methods.
 */
package com.elmenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The JS side's part, which cannot run on the JVM: shadows for React Native's native half, and a
 * React context whose JavaScript records each event emitted to it.
 */
public class JsSide {
    /**
     * Each JsSide builds its own context, so events recorded by one instance are never seen by
     * another.
     */
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * The list is synchronized because emit may run on background threads while a test reads it;
     * events() also locks it while iterating, which a synchronized wrapper requires.
     */
    private final List<Object[]> emitted = Collections.synchronizedList(new ArrayList<>());

    public JsSide() {
        // Without an instance, getJSModule calls on the context would not reach the proxy below.
        context.initializeWithInstance(proxy(CatalystInstance.class));
    }

    /** The data of each event of that name, in the order emitted. */
    public List<Object> events(String name) {
        List<Object> data = new ArrayList<>();
        synchronized (emitted) {
            for (Object[] event : emitted) {
                // event[0] is the event name and event[1] the payload, matching the argument order
                // of emit(name, data).
                if (event[0].equals(name)) {
                    data.add(event[1]);
                }
            }
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type) {
        // Calls are answered by method name only, so one handler serves the catalyst instance and
        // any JS module interface it hands out.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Class<?> returnType = method.getReturnType();
            switch (method.getName()) {
                case "emit":
                    emitted.add(args);
                    return null;
                case "getJSModule":
                    // Returning a proxy for the requested module class makes that module's emit
                    // land in the same emitted list.
                    return proxy((Class<?>) args[0]);
                case "hashCode":
                    // Identity-based hashCode and equals let proxies be compared and used as map
                    // keys.
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                default:
                    // Interface return values get nested proxies, so chained calls reach another
                    // proxy instead of null.
                    if (returnType.isInterface()) {
                        return proxy(returnType);
                    }
                    // boolean, long and int returns get false or zero, and every other type gets
                    // null.
                    return returnType == boolean.class ? Boolean.FALSE : returnType == long.class ? 0L
                            : returnType == int.class ? 0 : null;
            }
        });
    }

    /** MainApplication's own package list. */
    @SuppressWarnings("unchecked")
    public static List<ReactPackage> packages(MainApplication application) throws Exception {
        // getPackages is looked up on ReactNativeHost and made accessible before it is invoked on
        // the application's host.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        return (List<ReactPackage>) getPackages.invoke(application.getReactNativeHost());
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before the deadline, so a condition that already holds returns
        // without idling. Each pass runs pending main-looper tasks, then sleeps 10 ms so
        // background threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Implements(Arguments.class)
    public static class ShadowArguments {
        /**
         * Java-only maps and arrays let modules build event payloads without the native library.
         */
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        protected static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    @Implements(ReactBridge.class)
    public static class ShadowReactBridge {
        /**
         * Left empty so that the bridge's native initialisation does nothing.
         */
        @Implementation
        protected static void staticInit() {
        }
    }

    @Implements(ReactActivityDelegate.class)
    public static class ShadowReactActivityDelegate {
        /**
         * Left empty so that activities start without loading a React app.
         */
        @Implementation
        protected void loadApp(String appKey) {
        }
    }
}
