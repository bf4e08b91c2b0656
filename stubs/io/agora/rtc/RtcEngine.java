// Stand-in for Agora's RtcEngine (io.agora.rtc:full-sdk is served, but its engine is native Android
// code that cannot load on the JVM). It records what it is told in public fields and calls its
// handler back as the server would: join success on a join, and a remote user's video or leaving
// when the remote side (a test) calls remoteUserVideo or remoteUserOffline.
package io.agora.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.internal.EncryptionConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

public class RtcEngine {
    private static RtcEngine current;

    private final IRtcEngineEventHandler handler;
    public final String appId;
    public String channel;
    public String token;
    public String userAccount;
    public int uid;
    public int channelProfile;
    public int volumeIndicationInterval;
    public boolean videoEnabled;
    public boolean previewing;
    public boolean audioMuted;
    public boolean beautyEnabled;
    public boolean encryptionEnabled;
    public boolean destroyed;
    public int cameraSwitches;
    public BeautyOptions beautyOptions;
    public EncryptionConfig encryptionConfig;
    public VideoEncoderConfiguration encoderConfiguration;
    public VideoCanvas localCanvas;
    public VideoCanvas remoteCanvas;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new Exception("invalid app id");
        }
        current = new RtcEngine(appId, handler);
        return current;
    }

    /** The engine created last and not yet destroyed. */
    public static synchronized RtcEngine current() {
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.destroyed = true;
            current = null;
        }
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        this.token = token;
        this.channel = channelName;
        this.uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        this.userAccount = userAccount;
        return joinChannel(token, channelName, null, 0);
    }

    public int leaveChannel() {
        channel = null;
        remoteCanvas = null;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    public int enableEncryption(boolean enabled, EncryptionConfig config) {
        encryptionEnabled = enabled;
        encryptionConfig = config;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int switchCamera() {
        cameraSwitches++;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        return 0;
    }

    /** The remote side: the user's first video frame has been decoded. */
    public void remoteUserVideo(int remoteUid) {
        handler.onFirstRemoteVideoDecoded(remoteUid, 640, 360, 0);
    }

    /** The remote side: the user has left the channel. */
    public void remoteUserOffline(int remoteUid) {
        handler.onUserOffline(remoteUid, 0);
    }
}
