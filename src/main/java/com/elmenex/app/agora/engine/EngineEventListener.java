package com.elmenex.app.agora.engine;

/**
 * What an RTC screen hears of the engine.
 */
public interface EngineEventListener {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onUserOffline(int uid, int reason);
}
