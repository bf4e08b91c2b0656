/*
 * Checks push-token registration for each phone maker. PushTokenModule is expected to start
 * HwActivity for HUAWEI and HONOR, VivoActivity for vivo and nothing for other makers, passing the
 * access token as the "params" extra. Those screens and HwPushService then upload the device token
 * to the local server. setUp queues one response for that upload, and uploaded() checks its path,
 * Authorization header and platform field.
 */
package com.elmenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.elmenex.app.device.LocalServers;
import com.huawei.hms.aaid.HmsInstanceId;
import com.vivo.push.PushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServers.start();
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
    }

    private String uploaded(String platform) throws InterruptedException {
        // Returns null if nothing arrives within five seconds, and getPath then throws, which
        // fails the test.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/ori-push/save-token", request.getPath());
        assertEquals("Bearer acc", request.getHeader("Authorization"));
        String body = request.getBody().readUtf8();
        // The body is used as the assertion message so that a failure shows what was sent.
        assertTrue(body, body.contains("platform=" + platform));
        return body;
    }

    @Test
    public void registrationStartsTheScreenOfTheMakersPushService() {
        PushTokenModule module = new PushTokenModule(new JsSide().context);
        Object[][] makers = {{"HUAWEI", HwActivity.class}, {"HONOR", HwActivity.class}, {"vivo", VivoActivity.class}, {"Xiaomi", null}};
        for (Object[] maker : makers) {
            // MANUFACTURER is static final on Build, so it is set by reflection for each maker;
            // "Xiaomi" has no screen and must start nothing.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker[0]);
            module.registerPushToken("Bearer acc");
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own registerPushToken call.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (maker[1] == null) {
                assertNull(intent);
            } else {
                assertEquals(((Class<?>) maker[1]).getName(), intent.getComponent().getClassName());
                assertEquals("Bearer acc", intent.getStringExtra("params"));
            }
        }
    }

    @Test
    public void huaweiTokenIsUploadedWithTheAccessToken() throws Exception {
        Robolectric.buildActivity(HwActivity.class, new Intent().putExtra("params", "Bearer acc")).setup();
        // The expected token is fetched from HmsInstanceId in the test, and the uploaded body must
        // contain it as device_token.
        String token = HmsInstanceId.getInstance(app).getToken("elmenex", "HCM");
        assertTrue(uploaded("huawei").contains("device_token=" + token));
    }

    @Test
    public void pushServiceUploadsOnlyAGivenToken() throws Exception {
        // The static authorization is set before the service runs, and the upload is expected to
        // send it as the Authorization header.
        HwPushService.authorization = "Bearer acc";
        // An empty token must upload nothing. The first request taken must carry t1, so an upload
        // for "" would fail the check.
        new HwPushService().onNewToken("");
        new HwPushService().onNewToken("t1");
        assertTrue(uploaded("huawei").contains("device_token=t1"));
    }

    @Test
    public void vivoRegIdIsUploadedOncePushIsOn() throws Exception {
        Robolectric.buildActivity(VivoActivity.class, new Intent().putExtra("params", "Bearer acc")).setup();
        // The vivo screen's upload must carry the same reg id that PushClient reports.
        String body = uploaded("vivo");
        assertTrue(body.contains("device_token=" + PushClient.getInstance(app).getRegId()));
    }
}
