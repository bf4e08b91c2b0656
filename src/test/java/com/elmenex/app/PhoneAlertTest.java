/*
 * Checks the caller-ID overlay. A phone-state broadcast goes to PhoneStateReceiver after the call
 * state is set on the shadow TelephonyManager, the lookup is answered by a local MockWebServer,
 * and overlays are observed as views added to the shadow window manager. Ringing is expected to
 * post the number and show one overlay for a known caller, answering or ending the call removes
 * it, and unknown or empty numbers show nothing.
 */
package com.elmenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.elmenex.app.device.LocalServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneAlertTest {
    /**
     * Two entries for one number. The overlay is expected to show the second entry's name, master
     * and company, while the async lookup lists the first name followed by each company and
     * position.
     */
    private static final String TWO_ENTRIES = "{\"data\":[{\"name\":\"Li\",\"master\":\"Boss\",\"company_name\":\"Acme\",\"position\":\"CEO\"},"
            + "{\"name\":\"Li Lei\",\"master\":\"Chair\",\"company_name\":\"Beta\",\"position\":\"CTO\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Requests from the receiver and from PhoneAlertWindow are expected to arrive at this
        // server, as takeRequest below confirms.
        server = LocalServers.start();
        // Overlay permission is granted so the receiver is able to add its window.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * The intent carries only the incoming number and no EXTRA_STATE, so the call state is set on
     * the shadow TelephonyManager first.
     */
    private void call(int state, String number) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    @Test
    public void ringingShowsTheLookedUpCallerUntilAnsweredOrEnded() throws Exception {
        server.enqueue(new MockResponse().setBody(TWO_ENTRIES));
        server.enqueue(new MockResponse().setBody(TWO_ENTRIES));
        call(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        // Nothing shows at once; the overlay appears only after the lookup response arrives, which
        // is why the test awaits it.
        assertEquals(0, overlays().size());
        // The number is posted as a form body with the single field "phone".
        assertEquals("phone=13800000000", server.takeRequest().getBody().readUtf8());
        JsSide.await(() -> overlays().size() == 1);
        // The three lines shown are the second entry's name, master and company_name.
        assertEquals("Li Lei\nChair\nBeta", ((TextView) overlays().get(0).findViewById(R.id.tvName)).getText().toString());

        // Ringing again while the overlay is up still leaves exactly one overlay.
        call(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        assertEquals(1, overlays().size());
        call(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(0, overlays().size());
        call(TelephonyManager.CALL_STATE_IDLE, null);
        // Once the call goes idle, the static showing flag is expected to be false.
        assertFalse(PhoneAlertWindow.isShowing);
    }

    @Test
    public void unknownOrEmptyNumbersShowNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        // "10000" receives an empty data array. The empty number is expected never to reach the
        // server, since the request count stays at 1.
        call(TelephonyManager.CALL_STATE_RINGING, "10000");
        call(TelephonyManager.CALL_STATE_RINGING, "");
        server.takeRequest();
        // The sleep and looper idle give a late response and any posted UI task time to run before
        // the test asserts that nothing appeared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, overlays().size());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void asyncLookupListsTheNameThenEveryCompany() throws Exception {
        server.enqueue(new MockResponse().setBody(TWO_ENTRIES));
        // The result lands in the static callerInfo; the test waits for "Beta" because the text is
        // complete only once every entry has been appended.
        PhoneAlertWindow.fetchCompanyInfoAsync("13800000000");
        JsSide.await(() -> PhoneAlertWindow.callerInfo != null && PhoneAlertWindow.callerInfo.contains("Beta"));
        assertEquals("姓名：Li\n公司：Acme\n职位：CEO\n公司：Beta\n职位：CTO", PhoneAlertWindow.callerInfo);
    }
}
