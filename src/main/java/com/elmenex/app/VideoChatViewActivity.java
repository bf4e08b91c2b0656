/*
 * Runs a one-to-one video call through the Agora RtcEngine. onCreate reads appId, channel, channel
 * token, access token and source from the JSON in the params extra and asks for microphone, camera
 * and storage permissions. Once all are granted, it builds the engine, enables video and shows the
 * local preview. The channel is joined at once when source is 1, or later when the start button
 * calls onStartVideo. Engine callbacks place the first remote stream in a second view and remove
 * it when that user leaves; tapping swaps the containers, and ending the call leaves the channel
 * and closes the screen.
 */
package com.elmenex.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatViewActivity extends AppCompatActivity
{
    private static final String TAG = VideoChatViewActivity.class.getSimpleName();
    //声网appId
    private String appId;
    //允许动态链接遍历到相机和麦克风并得到管理权限
    private static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Matched in onRequestPermissionsResult; every permission request here uses it.
     */
    private static final int PERMISSION_REQUEST_CODE = 22;
    //Agora的类，是引擎，控制实际功能。类名为io.agora.rtc.RtcEngine;
    private RtcEngine rtcEngine;
    /**
     * Current microphone state, starting unmuted; each tap flips it, and the engine and icon
     * follow.
     */
    private boolean muted;
    //频道名称
    private String channelName;
    /**
     * Channel token from params; joinChannel turns an empty one into null.
     */
    private String token;
    /**
     * Stays false until the end branch of onCallClicked; onDestroy leaves the channel only while
     * it is false.
     */
    private boolean isCallEnded;
    private String accessToken;
    /**
     * Value 1 joins the channel as soon as the session starts; any other value waits for
     * onStartVideo.
     */
    private int source;
    private ImageView callButton;
    private ImageView muteButton;
    private ImageView switchCameraButton;
    private FrameLayout localContainer;
    private RelativeLayout remoteContainer;
    //相机包装类。作用是区分本地和他人的
    private VideoCanvas localCanvas;
    /**
     * At most one remote view exists; while this is non-null, setupRemoteVideo adds no other.
     */
    private VideoCanvas remoteCanvas;

    /**
     * Returns true when the permission is already granted. Otherwise it requests all three
     * permissions at once, not just the one checked, and returns false so the caller stops. For
     * example, with the microphone granted but not the camera, the first check passes and the
     * second sends the request.
     */
    private boolean checkPermission(String permission, int requestCode) {
        //获取权限
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            //这行代码点进去可以看到，是运行时权限，request.
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果是从点击按钮那进入的，getIntent就是把那种的数据参数取过来。
        Intent intent = getIntent();

//下面初始化相机监听界面
        setContentView(R.layout.activity_video_chat_view);
        //初始化控件
        initViews();
        //params上一步的getIntent()中可以拿到
        String params = intent.getStringExtra("params");
        try {

            // Each getter throws on a missing key, which lands in the catch below; that logs the
            // error and starts no session, so rtcEngine stays null.
            JSONObject jb = new JSONObject(params);
            appId = jb.getString("appId");
            channelName = jb.getString("channelName");
            token = jb.getString("token");
            accessToken = jb.getString("access_token");
            source = jb.getInt("source");

            // Checks stop at the first missing permission. Because that request covers all three,
            // a full grant starts the session from onRequestPermissionsResult instead of here. From
            // API 33 the write-storage permission is never granted, so it is not checked there.
            if (!checkPermission(REQUIRED_PERMISSIONS[0], PERMISSION_REQUEST_CODE)) {
                return;
            }
            if (!checkPermission(REQUIRED_PERMISSIONS[1], PERMISSION_REQUEST_CODE)) {
                return;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && !checkPermission(REQUIRED_PERMISSIONS[2], PERMISSION_REQUEST_CODE)) {
                return;
            }
            // Reached only when every needed permission is already granted.
            startVideoSession();

        } catch (JSONException e) {
            Log.i("videoChat", "exception：" + e.getMessage());
        }


    }

    /**
     * 监听事件发生时
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        // Fires from the engine when the first frame of a remote user arrives; the view is built
        // on the UI thread because views may only be touched there.
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, final int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid);
                }
            });
        }

        //视频通话开始
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        //视频通话结束
        @Override
        public void onUserOffline(final int uid, int reason) {
            // A remote user leaving is handled on the UI thread; only the user currently shown is
            // affected.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserOffline(uid);
                }
            });
        }
    };

    /**
     * 创建声网引擎
     */
    private void createEngine() {
        // Any creation failure is logged and rethrown unchecked, so startVideoSession does not go
        // on to use a null engine.
        try {
            //appId是声网的应用id；eventHandler是上面写的监听器
            rtcEngine = RtcEngine.create(getBaseContext(), appId, eventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * 在初始化好engine后，往频道中加入本人视频流
     */
    private void joinChannel() {
        if (TextUtils.isEmpty(token))
            token = null; // default, no token


        Log.i("johndoe", "token：" + (token == null ? "null" : "***"));

        // Uid 0 lets the SDK assign one; the third argument is an optional info string.
        rtcEngine.joinChannel(token, channelName, "Extra Optional Data", 0);

    }


    /**
     * 在结束通话时使用
     */
    private void leaveChannel() {
        //类变量，在初始化时进行赋值
        rtcEngine.leaveChannel();
    }

    /**
     * 在界面初始化时对控件的初始化执行之后调用
     */
    private void onViewsInitialized() {

    }

    /**
     * 当他人结束通话
     */
    private void onRemoteUserOffline(int uid) {
        // Another user leaving, or no remote view at all, changes nothing.
        if (remoteCanvas != null && remoteCanvas.uid == uid) {
            detachView(remoteCanvas);
            remoteCanvas = null;
        }
    }

    /**
     * 把视频视图从父容器中移除，返回原来的父容器
     *
     * @param view
     */
    private ViewGroup detachView(VideoCanvas view) {
        // Returns the container the view was removed from, which swapViews uses to decide where to
        // put it. Returns null when the canvas is null or its view has no parent.
        if (view != null) {
            View v = view.view;
            ViewParent parent = v.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(v);

                return group;
            }
        }

        return null;
    }

    /**
     * 初始化本地视频容器
     */
    private void setupLocalVideo() {
        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        // Drawn as a media overlay so this surface stays above the remote surface where they
        // overlap.
        view.setZOrderMediaOverlay(true);
        localContainer.addView(view);
        // Uid 0 marks the local user's canvas.
        localCanvas = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        rtcEngine.setupLocalVideo(localCanvas);
    }

    /**
     * 初始化远端视频容器
     */
    private void setupRemoteVideo(int uid) {
        ViewGroup parent = remoteContainer;
        // If a swap has left the local view in the large container, the remote view goes into the
        // small one and gets the overlay flag instead.
        if (parent.indexOfChild(localCanvas.view) > -1) {
            parent = localContainer;
        }

        // only one remote video view is available; skip if
        // one already exists.
        if (remoteCanvas != null) {
            return;
        }

        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        view.setZOrderMediaOverlay(parent == localContainer);
        parent.addView(view);
        remoteCanvas = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        rtcEngine.setupRemoteVideo(remoteCanvas);
    }

    /**
     * 开启视频并设置编码参数
     */
    private void configureEncoder() {
        rtcEngine.enableVideo();

        rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        localContainer = findViewById(R.id.local_video_view_container);
        remoteContainer = findViewById(R.id.remote_video_view_container);

        callButton = findViewById(R.id.btn_call);
        muteButton = findViewById(R.id.btn_mute);
        switchCameraButton = findViewById(R.id.btn_switch_camera);

        //空函数
        onViewsInitialized();
    }

    /**
     * start or end the call
     */
    public void onCallClicked(View view) {
        // The end branch leaves the channel and closes the screen, then still updates the icon and
        // hides the mute and camera buttons.
        if (isCallEnded) {//点击the way of starting call
            restartVideo();
            isCallEnded = false;
            callButton.setImageResource(R.drawable.btn_endcall);
        } else {// end call
            leaveCall();
            finish();
            isCallEnded = true;
            callButton.setImageResource(R.drawable.btn_startcall);
        }

        setControlsVisible(!isCallEnded);

    }

    /**
     * 点击结束通话时，关闭连接
     */
    private void leaveCall() {//退出通话关闭相机
        // Both views are removed and the canvases cleared before leaving, so a later
        // setupRemoteVideo can add a fresh remote view.
        detachView(localCanvas);
        localCanvas = null;
        detachView(remoteCanvas);
        remoteCanvas = null;
        leaveChannel();
    }

    //启动视频配置
    private void startVideoSession() {
        // Order matters: the engine has to exist before video is enabled and before the local
        // canvas is registered with it.
        createEngine();
        configureEncoder();
        setupLocalVideo();

        //source为1时自动加入频道
        if (source == 1) {
            // Hides the start panel and shows the in-call panel, as onStartVideo does for other
            // sources.
            findViewById(R.id.control_panel_1).setVisibility(View.INVISIBLE);
            findViewById(R.id.control_panel).setVisibility(View.VISIBLE);
            joinChannel();
        }


    }

    private void showToast(final String message) {

        // Posted to the UI thread so callers on any thread can show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    //权限请求结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Results are read in REQUIRED_PERMISSIONS order. Any denial (but of write-storage
                // from API 33), or no results from an interrupted request, shows a toast naming all
                // three and closes the screen.
                if (grantResults.length == REQUIRED_PERMISSIONS.length
                        && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED
                        && grantResults[1] ==
                        PackageManager.PERMISSION_GRANTED
                        && (grantResults[2] ==
                        PackageManager.PERMISSION_GRANTED
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        ) {
                    // The session starts here when the permissions were requested from onCreate.
                    startVideoSession();
                } else {
                    showToast("Need permissions ".concat(android.Manifest.permission.RECORD_AUDIO)
                            .concat("/").concat(android.Manifest.permission.CAMERA).concat("/")
                            .concat(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    // rtcEngine is still null here, so onDestroy skips leaving the channel.
                    finish();
                }
                break;

        }
    }

    //加入通话
    private void restartVideo() {
        // Builds a new local view each time, then joins the channel. Used by the restart branch of
        // onCallClicked, after leaveCall has removed the old views.
        setupLocalVideo();
        joinChannel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rtcEngine is null when permissions were refused or params failed to parse, so leaving is
        // skipped then. RtcEngine.destroy is static and runs in every case.
        if (!isCallEnded && rtcEngine != null) {
            leaveChannel();
        }
        RtcEngine.destroy();
    }

    public void onSwitchCameraClicked(View view) {
        rtcEngine.switchCamera();
    }

    public void onLocalAudioMuteClicked(View view) {
        muted = !muted;
        // Only the local microphone stream is muted; video keeps sending.
        rtcEngine.muteLocalAudioStream(muted);
        int res = muted ? R.drawable.btn_mute : R.drawable.btn_unmute;
        muteButton.setImageResource(res);
    }

    private void setControlsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden buttons take no space.
        int visibility = visible ? View.VISIBLE : View.GONE;

        muteButton.setVisibility(visibility);
        switchCameraButton.setVisibility(visibility);
    }

    public void onLocalContainerClick(View view) {
        // Swaps the two views between containers. For example, local small and remote large
        // becomes local large without the overlay flag and remote small with it. With no remote
        // view, detachView returns null and the second swap does nothing.
        swapViews(localCanvas);
        swapViews(remoteCanvas);
    }

    private void swapViews(VideoCanvas canvas) {
        ViewGroup parentViews = detachView(canvas);

        // The overlay flag follows the container: off in the large remote container, on in the
        // small local one.
        if (parentViews == localContainer) {
            View view = canvas.view;
            if (view instanceof SurfaceView) {
                ((SurfaceView) view).setZOrderMediaOverlay(false);
            }

            remoteContainer.addView(view);
        } else if (parentViews == remoteContainer) {
            View view = canvas.view;
            if (view instanceof SurfaceView) {
                ((SurfaceView) view).setZOrderMediaOverlay(true);
            }

            localContainer.addView(view);
        }
    }

    /**
     * Start button for sessions that did not auto-join, switching to the in-call panel before
     * joining.
     */
    public void onStartVideo(View view) {

        findViewById(R.id.control_panel_1).setVisibility(View.INVISIBLE);
        findViewById(R.id.control_panel).setVisibility(View.VISIBLE);
        // The local preview is already up from startVideoSession.
        joinChannel();
    }

    public void onEndVideo(View view) {
        // Closing triggers onDestroy, which leaves the channel if the call is still on and
        // releases the engine.
        finish();
    }


}
