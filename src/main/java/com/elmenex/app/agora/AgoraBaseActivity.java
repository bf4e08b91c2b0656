/*
 * Hosts a real-time video session on the Agora RtcEngine for subclasses to build on. onCreate
 * reads a JSON "params" extra into the static AppConfig fields, and initEngine then builds the
 * engine from them. A one-shot layout listener calls onLayoutReady. Half a second after
 * onPostCreate, the record-audio, camera and write-storage permissions are asked for one at a
 * time; onRequestPermissionsResult carries the chain on, and onCameraReady fires once the camera
 * is granted. Subclasses call joinChannel and leaveChannel, which keep ChannelState and the beauty
 * effect in step with the engine, and they supply releaseEngine, which runs from onDestroy.
 */
package com.elmenex.app.agora;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elmenex.app.agora.engine.ActivityController;
import com.elmenex.app.agora.engine.AgoraEventHandler;
import com.elmenex.app.agora.engine.AppConfig;
import com.elmenex.app.agora.engine.ChannelState;
import com.elmenex.app.agora.engine.EngineEventListener;
import com.elmenex.app.r.RtcConfig;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.EncryptionConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AgoraBaseActivity extends AppCompatActivity
{

    //永远保留一个日志记录器
    private static final Logger LOG = LoggerFactory.getLogger(AgoraBaseActivity.class);



    /*rtc能力使用*/
    private AgoraEventHandler eventHandler;
    /**
     * Created in initEngine during onCreate, so every helper that calls getRtcEngine expects
     * onCreate to have run first.
     */
    private RtcEngine rtcEngine;
    private ChannelState channelState;
    private ActivityController controller = new ActivityController();


    // 依次检查必要的权限，缺少时申请
    private boolean checkRequiredPermissions() {
        // The && chain stops at the first missing permission, because ensurePermission then starts
        // a request and returns false. The remaining permissions are asked for from
        // onRequestPermissionsResult under the same request codes 2, 3 and 4.
        return ensurePermission(Manifest.permission.RECORD_AUDIO,2)
                && ensurePermission(Manifest.permission.CAMERA,3)
                && ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,4);
    }

    //初始化rtc引擎
    private void initEngine() {
        Context context = getApplicationContext();
        String appId = AppConfig.appId;
        // appId comes from the params extra parsed in onCreate, so an empty value ends here with
        // an exception instead of a half-built engine.
        if (TextUtils.isEmpty(appId))
        {
            throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
        }
        eventHandler = new AgoraEventHandler();
        try {
            // Any failure while creating the engine is logged and rethrown as a RuntimeException
            // that carries the stack trace, so setup never continues with a null engine.
            rtcEngine = RtcEngine.create(context, appId, eventHandler);
        }catch (Exception e)
        {
            LOG.error(Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        rtcEngine.setChannelProfile(0);
        rtcEngine.enableVideo();
        // Volume indication is turned on with a 200 ms reporting interval.
        rtcEngine.enableAudioVolumeIndication(200,3,false);
        // ChannelState is created only after the engine exists, so getChannelState returns null
        // until onCreate has run.
        channelState = new ChannelState();
    }

    /**
     * Valid only after onCreate, since eventHandler is set in initEngine.
     */
    public void addEventListener(EngineEventListener listener) {
        eventHandler.addListener(listener);
    }

    // 利用该函数检查权限
    public boolean ensurePermission(String permission,int requestCode) {
        LOG.debug("checkSelfPermission " + permission + " " + requestCode);
        // 未给予此权限则申请权限
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }else
        {
            if (Manifest.permission.CAMERA.equals(permission)) {
                onCameraReady();
            }
        }
        return true;
    }

    /**
     * Hook for subclasses, called when the camera permission is seen as granted: either at once
     * from ensurePermission or after the dialog in onRequestPermissionsResult.
     */
    protected void onCameraReady() {
    }

    public ChannelState getChannelState() {
        return channelState;
    }

    /**
     * Encryption is turned on only for a non-empty key, and its mode is set only for the exact
     * strings AES-128-XTS or AES-256-XTS; any other mode string leaves the EncryptionConfig
     * default. The encoder then gets the given size and frame rate, with the standard bitrate and
     * a fixed portrait orientation.
     */
    protected void configureEngine(VideoEncoderConfiguration.VideoDimensions resolution, VideoEncoderConfiguration.FRAME_RATE fps, String encKey, String encKeyMode) {
        EncryptionConfig cfg = new EncryptionConfig();
        if (!TextUtils.isEmpty(encKey)) {
            cfg.encryptionKey = encKey;
            if (TextUtils.equals(encKeyMode, "AES-128-XTS")) {
                cfg.encryptionMode = EncryptionConfig.EncryptionMode.AES_128_XTS;
            } else if (TextUtils.equals(encKeyMode, "AES-256-XTS")) {
                cfg.encryptionMode = EncryptionConfig.EncryptionMode.AES_256_XTS;
            }
            getRtcEngine().enableEncryption(true, cfg);
        } else {
            // An empty or null key switches encryption off, so a later call without a key undoes
            // an earlier encrypted setup.
            getRtcEngine().enableEncryption(false, cfg);
        }

        LOG.debug("configEngine " + resolution + " " + fps + " " + encKeyMode);

        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                resolution,
                fps,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ));
    }


    protected void disableBeautyEffect() {
        // Uses the same shared RtcConfig.beautyOptions object that applyBeautyEffect and
        // setBeautyLevels work on.
        getRtcEngine().setBeautyEffectOptions(false, RtcConfig.beautyOptions);
    }

    protected void applyBeautyEffect() {
        // Nothing is sent while RtcConfig.beautyEnabled is false, so the engine keeps whatever
        // beauty state it already had.
        if (RtcConfig.beautyEnabled) {
            getRtcEngine().setBeautyEffectOptions(true, RtcConfig.beautyOptions);
        }
    }

    /* Helper */


    protected final int getActionBarHeight() {
        // Reads the theme's actionBarSize attribute in pixels, which is 0 when the theme does not
        // define it; the TypedArray is recycled as the framework requires.
        TypedArray tv = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight = (int) tv.getDimension(0, 0);
        tv.recycle();

        if (actionBarHeight == 0) {
            LOG.error("Can not get height of action bar");
        }

        return actionBarHeight;
    }

    protected final int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when the dimension is absent, and the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;

        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        if (statusBarHeight == 0) {
            LOG.error("Can not get height of status bar");
        }

        return statusBarHeight;
    }

    /**
     * 加入频道入口函数
     * @param channelName 频道名
     */
    public final void joinChannel (String channelName,int selectedUid)
    {
        // An empty token, or one equal to the exact literal below, is passed to the engine as
        // null.
        String token = AppConfig.token;
        if (TextUtils.equals(token, "") || TextUtils.equals(token, "<#YOUR ACCESS TOKEN#>"))
        {
            token = null;
        }
        // Each join uses a fresh user account, "mobile-" followed by a random 36-character UUID,
        // so two joins never share an account; selectedUid is only logged.
        UUID uuid = UUID.randomUUID();
        getRtcEngine().joinChannelWithUserAccount(
                token,
               channelName,
               "mobile-" + uuid
        );
        // The name is recorded as soon as the join is requested, and applyBeautyEffect then sends
        // the current beauty levels.
        getChannelState().channelName = channelName;
        applyBeautyEffect();
        LOG.debug("joinChannel " + channelName + " " + selectedUid);
    }
    /*离开频道*/
    public final void leaveChannel(String channelName)
    {
        // The channelName argument is only logged; the engine leaves whatever channel it is in.
        LOG.debug("leaveChannel " + channelName);
        // Clears the name and turns the beauty effect off before leaving, then resets the rest of
        // ChannelState after the engine call.
        getChannelState().channelName = null;
        disableBeautyEffect();
        getRtcEngine().leaveChannel();
        getChannelState().reset();
    }

    // 预览视频
    protected void toggleLocalPreview(boolean configured, SurfaceView local, int uid) {
        // When configured is true, the given view becomes the local canvas in hidden render mode
        // and preview starts. When it is false, only the preview stops and the canvas stays set.
        if (configured) {
            getRtcEngine().setupLocalVideo(new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            getRtcEngine().startPreview();
        } else {
            getRtcEngine().stopPreview();
        }
    }

    public void removeEventListener(EngineEventListener listener) {
        eventHandler.removeListener(listener);
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /* Beauty Effect */

    public final void setBeautyLevels(float lighteningLevel, float smoothnessLevel, float rednessLevel)
    {
        // Writes straight into the shared static options object; the new levels are passed to the
        // engine only by the next applyBeautyEffect, as in joinChannel.
        BeautyOptions options = RtcConfig.beautyOptions;
        options.lighteningLevel = lighteningLevel;
        options.smoothnessLevel = smoothnessLevel;
        options.rednessLevel = rednessLevel;
    }

    /** Toast消息 */
    public final  void showToast(final String toastText)
    {
        // Posted to the UI thread so it can be called from any thread, such as engine callbacks.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
            }
        });
    }

    public ActivityController getController() {
        return controller;
    }

    protected ActivityController getControllerCompat() {
        return getController();
    }

    public final void closeIME(View v)
    {
        // Hides the soft keyboard for the view's window and then drops the view's focus.
        InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.clearFocus();
    }

    /* UI helper */
    protected abstract void onLayoutReady();

    protected int getNavigationBarHeight() {

        // Devices with a hardware menu key are treated as having no navigation bar, so 0 is
        // returned.
        boolean hasMenuKey = ViewConfiguration.get(getApplication()).hasPermanentMenuKey();
        if (hasMenuKey)
        {
            return 0;
        }
        // Compares the full screen size with the usable display size, both turned to portrait with
        // the long side as height. For example, a real size of 1080x2340 and a display size of
        // 1080x2210 give 130. When the heights match, the width difference is returned instead,
        // which may be 0.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // getRealMetrics exists only from API 17; below that, both sizes come from getMetrics
            // and the result is 0.
            display.getRealMetrics(metrics);
        }
        else {
            display.getMetrics(metrics);
        }
        int realHeight = metrics.heightPixels;
        int realWidth = metrics.widthPixels;
        // Swapped so the longer side is always the height, whatever the current orientation.
        if (realHeight < realWidth) {
            int el = realHeight;
            realHeight = realWidth;
            realWidth = el;
        }
        DisplayMetrics metrics2 = new DisplayMetrics();
        display.getMetrics(metrics2);
        int displayHeight = metrics2.heightPixels;
        int displayWidth = metrics2.widthPixels;
        if (displayHeight < displayWidth) {
            int el = displayHeight;
            displayHeight = displayWidth;
            displayWidth = el;
        }
        int result = realHeight - displayHeight;
        if (result > 0) return result;
        result = realWidth - displayWidth;
        return result;
    }

    /* Android System Things */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 获取传递过来的对象

        Intent intent = getIntent();

        // 获取intent里的put过来的json的参数
        String str = intent.getStringExtra("params"); // 以键值对的方式获取参数

        // The extra is parsed into static AppConfig fields that initEngine and joinChannel read.
        // getString and getInt throw on a missing key, so parsing stops at the first bad key and
        // later fields keep their earlier values; the error is only logged.
        try {

            JSONObject jsonObject = new JSONObject(str);
            AppConfig.appId = jsonObject.getString("appId");

            AppConfig.channelName = jsonObject.getString("channelName");

            AppConfig.token = jsonObject.getString("token");

            AppConfig.source = jsonObject.getInt("source");

            Log.i("zhangsan", "appid：" + AppConfig.appId);
            Log.i("zhangsan", "channelName：" + AppConfig.channelName);
            Log.i("zhangsan", "token：" + (TextUtils.isEmpty(AppConfig.token) ? "" : "******"));

        } catch (JSONException e) {
            // 参数解析失败
            Log.i("zhangsan", "exception：" + e.getMessage());

        }
        // Runs after the params are read, since it takes the appId from AppConfig.
        initEngine();
        /* Add Layout lifecycle listener */
        final View contentView = findViewById(android.R.id.content);
        // The listener removes itself on its first callback, so onLayoutReady runs once, after the
        // first layout pass, when view sizes are known.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                    // deprecated name.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else
                {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                onLayoutReady();
            }
        });
    }

    @Override
    protected  void onDestroy()
    {
        // Subclasses release the engine before the activity's own teardown runs.
        releaseEngine();
        super.onDestroy();
    }

    protected abstract void releaseEngine();

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // The permission chain starts 500 ms after creation, and not at all if the activity is
        // already finishing by then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isFinishing())
                {
                    return;
                }
                checkRequiredPermissions();
            }
        }, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LOG.debug("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        // Each grant starts the next request in the chain, past a permission already held. Any
        // denial, or an empty result from an interrupted dialog, closes the activity, but that of
        // write-storage from API 33, which is never granted there.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ensurePermission(Manifest.permission.CAMERA,3)) {
                        ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,4);
                    }
                }
                else
                {
                    finish();
                }
                break;
            }
            case 3:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,4);
                    // onCameraReady is called here because this camera grant came from the dialog,
                    // not through ensurePermission.
                    onCameraReady();
                }
                else
                {
                    finish();
                }
                break;
            }
            case 4:
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    finish();
                }
                break;
            }
        }
    }
}
