/*
 * Holds process-wide RTC engine settings: the SDK version read once when the class loads, mutable
 * static flags for audio, video and beauty, and default beauty values with one shared
 * BeautyOptions built from them.
 */
package com.elmenex.app.r;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;

public class RtcConfig {
    public static final String sdkVersion;

    static {
        String sdkVer = "undefined";
        // Catching Throwable covers Errors as well as exceptions from the SDK call, so class
        // loading never fails here and sdkVersion stays "undefined" instead.
        try {
            sdkVer = RtcEngine.getSdkVersion();
        } catch (Throwable t) {
        }
        sdkVersion = sdkVer;
    }

    public static final String bgmPath = "/assets/qt.mp3";

    public static boolean audioEnabled = true;
    public static boolean videoEnabled = true;
    public static boolean beautyEnabled = true;

    public static final int DEFAULT_BEAUTY_MODE = 1;
    public static final float DEFAULT_SMOOTHNESS = 0.7f;
    public static final float DEFAULT_REDNESS = 0.5f;
    public static final float DEFAULT_SHARPNESS = 0.1f;
    public static final float DEFAULT_GAIN = 1f;
    public static final float DEFAULT_CONTRAST = 1f;
    public static final float DEFAULT_BRIGHTNESS = 1f;

    public static final BeautyOptions beautyOptions = new BeautyOptions(
            DEFAULT_BEAUTY_MODE,
            DEFAULT_SMOOTHNESS,
            DEFAULT_REDNESS,
            DEFAULT_SHARPNESS
    );
}
