/*
 * Runs on the IntentService worker thread. It reads the url extra, streams the file into a fixed
 * name in the download cache dir, sends whole-percent progress through UpgradeModule, and opens
 * the package installer through a FileProvider content URI. An IOException from the download
 * starts it over after a growing pause, until MAX_RETRIES retries are used.
 */
package com.elmenex.app.upgrade;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at the "url" extra into the download cache dir, reporting its progress in
 * percent to JavaScript, then opens the installer for it. A failed download is tried again, each
 * time RETRY_STEP seconds later than the last, at most MAX_RETRIES times.
 */
public class DownloadService extends IntentService {
    private static final String APK_NAME = "update.apk";
    private static final String FILE_PROVIDER = "com.elmenex.app.updateFileProvider";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(UpdateConstants.KEY_URL);
        File apk = new File(CacheDirUtils.getDownloadCacheDir(this), APK_NAME);
        // retries counts failures so far, so up to MAX_RETRIES + 1 attempts are made; installing
        // happens only after a complete download.
        for (int retries = 0; ; retries++) {
            try {
                download(url, apk);
                installApk(apk);
                return;
            } catch (IOException e) {
                Log.w(UpdateConstants.LOG_TAG, "download failed: " + e.getMessage());
                if (retries >= UpdateConstants.MAX_RETRIES) {
                    Log.e(UpdateConstants.LOG_TAG, "download given up: " + url);
                    return;
                }
                // Pauses grow linearly: RETRY_STEP seconds after the first failure, twice that
                // after the second, and so on; sleeping is acceptable here because this runs off
                // the main thread.
                SystemClock.sleep((retries + 1) * UpdateConstants.RETRY_STEP * 1000L);
            }
        }
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The length is -1 when the server sends none; then every computed progress is 0, so 0
            // is sent once and the final 100 later.
            long total = connection.getContentLengthLong();
            int reported = -1;
            // FileOutputStream truncates the file, so a retry overwrites the partial file of the
            // failed attempt.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is sent only when it rises, so at most 101 events go out: 8,192 of
                    // 1,000,000 bytes gives 0, then 1 once 10,000 bytes are done.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress > reported) {
                        reported = progress;
                        UpgradeModule.sendProgress(progress);
                    }
                }
            }
            // Ensures a closing 100 when the per-chunk values stopped below it, as with an unknown
            // length.
            if (reported < 100) {
                UpgradeModule.sendProgress(100);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void installApk(File apk) {
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer runs in its own task and gets read access to the content URI through the
        // grant flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
