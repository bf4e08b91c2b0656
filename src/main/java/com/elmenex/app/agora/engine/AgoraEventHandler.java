/*
 * Passes the engine's video-decoded and user-offline callbacks on to every registered
 * EngineEventListener, in the order they were added.
 */
package com.elmenex.app.agora.engine;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's handler: hands each callback on to the listeners added.
 */
public class AgoraEventHandler extends IRtcEngineEventHandler {
    private final List<EngineEventListener> listeners = new ArrayList<>();

    public void addListener(EngineEventListener listener) {
        // Duplicates are kept, so a listener added twice is called twice; remove drops one
        // occurrence.
        listeners.add(listener);
    }

    public void removeListener(EngineEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // Iterating a copy lets a listener remove itself during the callback without a
        // ConcurrentModificationException.
        for (EngineEventListener listener : new ArrayList<>(listeners)) {
            listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (EngineEventListener listener : new ArrayList<>(listeners)) {
            listener.onUserOffline(uid, reason);
        }
    }
}
