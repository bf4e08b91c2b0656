package cn.brimetec.chat.kit.z;

import com.facebook.react.bridge.ReactContext;

/**
 * Holds the React context through which the kit reaches JavaScript; AppReactPackage sets it.
 */
public class ReactContextHolder {
    public static ReactContext reactContext;
}
