/*
 * Starts DownloadService with an explicit Intent that carries the download URL under KEY_URL and
 * is built from the application context.
 */
package com.elmenex.app.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

class DownloadLauncher {

    public static void startDownload(Context context, String url) {
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra(UpdateConstants.KEY_URL, url);
        context.startService(intent);
    }

    /**
     * True only for an Activity that is not finishing; any other Context type gives false.
     */
    private static boolean isActivityValid(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
