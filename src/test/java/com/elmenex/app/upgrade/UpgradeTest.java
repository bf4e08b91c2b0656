/*
 * Robolectric tests of the in-app upgrade path. UpgradeModule.upgrade starts DownloadService with
 * the URL, and the test runs that service's work itself against a local MockWebServer. It then
 * checks the installer activity for the APK type and a FileProvider content URI. Download progress
 * reaches JS as LOAD_PROGRESS events, which JsSide collects. Further tests cover the installer
 * module on an existing file, the retry limit on server errors, and UpdateFetcher's body-or-null
 * fetch.
 */
package com.elmenex.app.upgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.cynotro.apkinstallern.RNApkInstallerNModule;
import com.elmenex.app.JsSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private final JsSide js = new JsSide();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void forgetPathsOfEarlierTests() {
        // FileProvider caches its roots statically, while each test has a data dir of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Drives one upgrade against the server. It checks that the service intent carries the URL,
     * runs the download, and returns the next started activity, which is null when no installer
     * was opened.
     */
    private Intent upgrade() {
        String url = server.url("/app.apk").toString();
        new UpgradeModule(js.context).upgrade(url);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(url, intent.getStringExtra("url"));
        // buildService only creates the service. Calling onHandleIntent directly runs the download
        // on the test thread, so its file, events and started activity exist before the asserts.
        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void upgradeDownloadsReportsProgressAndOpensTheInstaller() throws Exception {
        // 100,000 zero bytes, the exact length the cached update.apk must have afterwards.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100_000])));
        Intent installer = upgrade();
        assertEquals(APK_TYPE, installer.getType());
        // The download goes to the cache dir as update.apk, and the installer receives it through
        // the provider's download path rather than as a file URI.
        assertEquals("content://com.elmenex.app.updateFileProvider/download/update.apk", installer.getDataString());
        assertEquals(100_000, new File(app.getCacheDir(), "update.apk").length());
        List<Object> progress = js.events("LOAD_PROGRESS");
        assertTrue(progress.size() > 2);
        // Progress must rise strictly, for example 12, 47, 100, and must end at 100. A repeated
        // percentage fails the check.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue((int) progress.get(i) > (int) progress.get(i - 1));
        }
        assertEquals(100, progress.get(progress.size() - 1));
    }

    @Test
    public void failingServerIsRetriedThenGivenUp() {
        // Four queued 500 replies are meant to answer the first try and each retry. The test then
        // expects no installer and exactly 1 + MAX_RETRIES requests.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        assertNull(upgrade());
        assertEquals(1 + UpdateConstants.MAX_RETRIES, server.getRequestCount());
    }

    @Test
    public void installerModuleOpensTheInstallerForTheFile() throws Exception {
        File apk = new File(app.getFilesDir(), "given.apk");
        Files.write(apk.toPath(), new byte[]{1});
        // A file in the files dir is offered under the provider's files path.
        new RNApkInstallerNModule(js.context).install(apk.getPath());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(APK_TYPE, installer.getType());
        assertEquals("content://com.elmenex.app.updateFileProvider/files/given.apk", installer.getDataString());
        // The read grant lets the installer open the content URI that the provider serves.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void fetchContentReturnsTheBodyOrNull() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"versionCode\":2}"));
        String url = server.url("/update.json").toString();
        assertEquals("{\"versionCode\":2}", UpdateFetcher.fetchContent(url));
        // Once the server is shut down the connection fails, and fetchContent must answer null
        // instead of throwing.
        server.shutdown();
        assertNull(UpdateFetcher.fetchContent(url));
    }
}
