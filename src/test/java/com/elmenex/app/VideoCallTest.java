/*
 * Covers the two video call screens opened through MyMapIntentModule.startActivityFromJS, which
 * starts the named activity with the JSON string as its "params" extra. VideoChatViewActivity
 * joins the channel at once when source is 1, or after a button press when source is 0, and drives
 * mute, camera switch, view swap and hang-up on RtcEngine. AgoraVideoActivity joins with a user
 * account, beauty and preview, shows remote video and releases the engine on destroy.
 * RtcEngine.current() exposes the engine a screen created, and setUp destroys it so each test
 * starts without one.
 */
package com.elmenex.app;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmenex.app.agora.AgoraVideoActivity;

import io.agora.rtc.RtcEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * appId is filled in as a string and source as a bare number; for example, format(PARAMS,
     * "app1", 1) gives channel "room", token "tok" and source 1.
     */
    private static final String PARAMS = "{\"appId\":\"%s\",\"channelName\":\"room\",\"token\":\"tok\",\"access_token\":\"acc\",\"source\":%d}";
    private final JsSide js = new JsSide();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RtcEngine.destroy();
    }

    /**
     * When granted is false, no permission is set up, and the test delivers the permission result
     * to the screen itself.
     */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, String params, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(RECORD_AUDIO, CAMERA);
        }
        new MyMapIntentModule(js.context).startActivityFromJS(screen.getName(), params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The JSON must arrive unchanged as the params extra.
        assertEquals(params, intent.getStringExtra("params"));
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void sourceOneJoinsAtOnceAndRunsTheCall() {
        VideoChatViewActivity activity = open(VideoChatViewActivity.class, String.format(PARAMS, "app1", 1), true).get();
        RtcEngine engine = RtcEngine.current();
        assertEquals("room", engine.channel);
        assertEquals("tok", engine.token);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_panel).getVisibility());
        ViewGroup local = activity.findViewById(R.id.local_video_view_container);
        ViewGroup remote = activity.findViewById(R.id.remote_video_view_container);
        // The engine callbacks are driven by hand. uid 8 going offline leaves uid 7's view in
        // place, while uid 7 going offline empties the remote container.
        engine.remoteUserVideo(7);
        assertEquals(7, engine.remoteCanvas.uid);
        engine.remoteUserOffline(8);
        assertEquals(1, remote.getChildCount());
        engine.remoteUserOffline(7);
        assertEquals(0, remote.getChildCount());
        // A new remote user 9 gives the swap below a remote view to exchange.
        engine.remoteUserVideo(9);

        activity.findViewById(R.id.btn_mute).performClick();
        assertTrue(engine.audioMuted);
        ImageView mute = activity.findViewById(R.id.btn_mute);
        // After muting, the button is expected to show the btn_mute drawable.
        assertEquals(R.drawable.btn_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.btn_switch_camera).performClick();
        assertEquals(1, engine.cameraSwitches);
        // Clicking the local container swaps the two views: the local canvas moves into the remote
        // container, and the remote canvas moves into the local one.
        local.performClick();
        assertSame(engine.localCanvas.view, remote.getChildAt(0));
        assertSame(engine.remoteCanvas.view, local.getChildAt(0));

        // The first hang-up leaves the channel and finishes the screen; a second click on the same
        // button joins "room" again.
        activity.findViewById(R.id.btn_call).performClick();
        assertNull(engine.channel);
        assertTrue(activity.isFinishing());
        activity.findViewById(R.id.btn_call).performClick();
        assertEquals("room", engine.channel);
    }

    @Test
    public void sourceZeroJoinsOnStart() {
        VideoChatViewActivity activity = open(VideoChatViewActivity.class, String.format(PARAMS, "app1", 0), false).get();
        // Results 0, 0 and -1 grant audio and camera and deny storage; with source 0 no channel is
        // joined yet.
        activity.onRequestPermissionsResult(22, new String[]{RECORD_AUDIO, CAMERA, WRITE_EXTERNAL_STORAGE}, new int[]{0, 0, -1});
        assertNull(RtcEngine.current().channel);
        ((ViewGroup) activity.findViewById(R.id.control_panel_1)).getChildAt(0).performClick();
        assertEquals("room", RtcEngine.current().channel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_panel).getVisibility());
    }

    @Test
    public void deniedPermissionsOrBadParamsStartNoEngine() {
        VideoChatViewActivity activity = open(VideoChatViewActivity.class, String.format(PARAMS, "app1", 1), false).get();
        // A denied camera, the -1 in the second slot, leads to a "Need permissions" toast once the
        // looper runs, a finishing screen and no engine.
        activity.onRequestPermissionsResult(22, new String[]{RECORD_AUDIO, CAMERA, WRITE_EXTERNAL_STORAGE}, new int[]{0, -1, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Need permissions"));
        assertTrue(activity.isFinishing());
        assertNull(RtcEngine.current());

        // Params with only an appId leave the screen open but create no engine.
        assertFalse(open(VideoChatViewActivity.class, "{\"appId\":\"app1\"}", true).get().isFinishing());
        assertNull(RtcEngine.current());
        // Stale intents are cleared first, so a null result means that the unknown class name
        // really started nothing.
        shadowOf(app).clearNextStartedActivities();
        new MyMapIntentModule(js.context).startActivityFromJS("com.elmenex.app.NoSuchScreen", "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rtcScreenJoinsPreviewsShowsRemoteVideoAndReleases() {
        ActivityController<AgoraVideoActivity> controller = open(AgoraVideoActivity.class, String.format(PARAMS, "app1", 0), true);
        // Advances the main looper clock by 600 ms, so work posted with a delay up to that long
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A denied storage result alone does not finish this screen.
        controller.get().onRequestPermissionsResult(4, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertFalse(controller.get().isFinishing());
        RtcEngine engine = RtcEngine.current();
        assertEquals("room", engine.channel);
        // The engine joins with a user account that begins with "mobile-".
        assertTrue(engine.userAccount.startsWith("mobile-"));
        assertTrue(engine.beautyEnabled);
        assertTrue(engine.previewing);
        // The encoder configuration is expected to be 640 pixels wide.
        assertEquals(640, engine.encoderConfiguration.dimensions.width);
        // The remote video container is the first child of the content view.
        ViewGroup remote = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        engine.remoteUserVideo(5);
        assertSame(engine.remoteCanvas.view, remote.getChildAt(0));
        engine.remoteUserOffline(5);
        // After uid 5 goes offline the container still has one child, unlike
        // VideoChatViewActivity, whose remote container empties.
        assertEquals(1, remote.getChildCount());

        // Destroying the activity must destroy the engine, leave the channel and clear the channel
        // name held in the activity's channel state.
        controller.destroy();
        assertTrue(engine.destroyed);
        assertNull(engine.channel);
        assertNull(controller.get().getChannelState().channelName);
    }

    @Test
    public void rtcScreenNeedsAnAppId() {
        // An empty appId makes opening the screen throw a RuntimeException whose message starts
        // with the App ID hint.
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> open(AgoraVideoActivity.class, String.format(PARAMS, "", 0), true));
        assertTrue(error.getMessage().startsWith("NEED TO use your App ID"));
    }
}
