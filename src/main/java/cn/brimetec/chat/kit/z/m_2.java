package cn.brimetec.chat.kit.z;

import com.facebook.react.bridge.ReactContext;

/**
 * Holds the React context through which the kit reaches JavaScript; AppReactPackage sets it.
 */
public class m_2 {
    public static ReactContext a;
}
