/*
 * Runs a video call screen on top of AgoraBaseActivity. onCreate builds a full-screen remote
 * container that holds a small local container, and registers the screen as an engine listener.
 * onLayoutReady sets up the encoder and joins AppConfig.channelName, and onCameraReady starts the
 * local preview. Remote views are added and removed by uid from the engine callbacks, and
 * releaseEngine undoes the registration and the join.
 */
package com.elmenex.app.agora;

import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.elmenex.app.agora.engine.AppConfig;
import com.elmenex.app.agora.engine.EngineEventListener;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The RTC screen: once laid out it joins the channel of its params, once the camera may be used it
 * previews it in the small container, and it shows the remote user's video in the large one.
 */
public class AgoraVideoActivity extends AgoraBaseActivity implements EngineEventListener {
    private FrameLayout remoteContainer;
    private FrameLayout localContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local box is sized in dp: at density 2.0 it becomes 240 by 320 pixels, pinned to the
        // top end corner.
        float density = getResources().getDisplayMetrics().density;
        remoteContainer = new FrameLayout(this);
        localContainer = new FrameLayout(this);
        remoteContainer.addView(localContainer, new FrameLayout.LayoutParams(
                (int) (120 * density), (int) (160 * density), Gravity.END | Gravity.TOP));
        setContentView(remoteContainer);
        addEventListener(this);
    }

    @Override
    protected void onLayoutReady() {
        configureEngine(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, null, null);
        joinChannel(AppConfig.channelName, 0);
    }

    @Override
    protected void onCameraReady() {
        SurfaceView localView = RtcEngine.CreateRendererView(this);
        // Both views are SurfaceViews, so without this the local preview could be drawn beneath
        // the remote video.
        localView.setZOrderMediaOverlay(true);
        localContainer.addView(localView);
        toggleLocalPreview(true, localView, 0);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        runOnUiThread(() -> {
            SurfaceView remoteView = RtcEngine.CreateRendererView(this);
            // The uid tag is what onUserOffline finds the view by.
            remoteView.setTag(uid);
            // Index 0 keeps the remote video below the local box in draw order.
            remoteContainer.addView(remoteView, 0);
            getRtcEngine().setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        runOnUiThread(() -> {
            View remoteView = remoteContainer.findViewWithTag(uid);
            if (remoteView != null) {
                remoteContainer.removeView(remoteView);
            }
        });
    }

    @Override
    protected void releaseEngine() {
        // The listener is removed before leaving, so no later callback reaches the views of a
        // screen being torn down.
        removeEventListener(this);
        leaveChannel(getChannelState().channelName);
        RtcEngine.destroy();
    }
}
