// Stand-in for Agora's IRtcEngineEventHandler (io.agora.rtc:full-sdk is served, but its engine is
// native Android code that cannot load on the JVM): the callbacks that the app overrides.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
