// Stand-in for the scanner library's entry point (not served). The camera is a device: f shows the
// configured custom layout on the activity and binds it through the view callback; a, e and c turn
// the torch off, on and tell its state; d opens the album; b closes the scanner. A decoded result
// reaches the result callback when the camera side (a test) hands one to result.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.zxing.client.android.i.c_2;

public class b_2 {
    private static Activity scanActivity;
    private static c_2 resultCallback;
    private static boolean torchOn;

    public static void f(Activity activity, com.google.zxing.client.android.h.a_2.b_2 config, c_2 callback) {
        View view = LayoutInflater.from(activity).inflate(config.customLayoutId, null);
        activity.setContentView(view);
        scanActivity = activity;
        resultCallback = callback;
        torchOn = false;
        config.customViewCallback.a(view);
    }

    public static void a() {
        torchOn = false;
    }

    public static void e() {
        torchOn = true;
    }

    public static boolean c() {
        return torchOn;
    }

    public static void d() {
        scanActivity.startActivity(new Intent(Intent.ACTION_PICK).setType("image/*"));
    }

    public static void b() {
        torchOn = false;
        scanActivity = null;
        resultCallback = null;
    }

    /** The camera side: the scanner ends with this result code and data. */
    public static void result(int resultCode, Intent data) {
        if (resultCallback != null) {
            resultCallback.a(resultCode, data);
        }
    }
}
