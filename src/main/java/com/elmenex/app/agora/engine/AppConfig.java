package com.elmenex.app.agora.engine;

/**
 * The RTC session that the screen was started for.
 */
public class AppConfig {
    public static String appId;
    public static String channelName;
    public static String token;
    public static int source;
}
