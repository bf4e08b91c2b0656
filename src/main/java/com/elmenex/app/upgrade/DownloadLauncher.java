package com.elmenex.app.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

class DownloadLauncher {

    public static void startDownload(Context activity, String url) {
        Context activityContext = activity.getApplicationContext();
        Intent intent = new Intent(activityContext, DownloadService.class);
        intent.putExtra(UpdateConstants.KEY_URL, url);
        activity.startService(intent);
    }

    private static boolean isActivityValid(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
