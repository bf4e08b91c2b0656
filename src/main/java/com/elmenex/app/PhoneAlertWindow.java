/*
 * Shows a full-width overlay window naming an incoming caller, and removes it when the call is
 * answered or ends. PhoneStateReceiver calls showAlert on ringing. showAlert posts the number to
 * the backend on a worker thread, builds callerInfo from the reply, then inflates the view on the
 * main thread and adds it through the WindowManager. hideAlert removes it. All state is static and
 * shared between these calls: the view, window manager, application context, caller text, the
 * number still ringing and the isShowing flag.
 */
package com.elmenex.app;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elmenex.app.device.HttpPoster;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAlertWindow {
    private static final String TAG = "WindowsUtils";
    /**
     * Assigned only inside the branch guarded by isShowing being false, so hideAlert removes the
     * same view that was added.
     */
    private static View phoneAlertView;
    /**
     * Set by showAlert just before dpToPx is first used there; dpToPx called before any overlay
     * was shown would have no context to read.
     */
    private static Context appContext;
    private static WindowManager windowManager;
    /**
     * Text for the overlay, written by both lookup methods; showAlert adds no overlay while it is
     * null.
     */
    public static String callerInfo;
    /**
     * Cleared by hideAlert and overwritten by each showAlert, so comparing it with the number a
     * lookup started for tells whether that call is still ringing.
     */
    private static String ringingNumber;

    /**
     * Checked and set only on the main thread, inside showAlert's posted task and in hideAlert as
     * called from PhoneStateReceiver.
     */
    public static Boolean isShowing = false;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 200 dp gives
     * 550.5 and so 550 px.
     */
    public static int dpToPx(float dpValue) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Unlike fetchCompanyInfo, this returns at once; the text is built later in the callback, with
     * the name taken from the first entry and a company and position pair appended for each entry.
     */
    public static void fetchCompanyInfoAsync(String phone){
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);

        HttpPoster.postAsync("https://backend.example/api/multi-account/user",
                null,
                map,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read in full before parsing; a reply that is not JSON or
                        // lacks one of the expected keys only prints a stack trace, leaving
                        // whatever text was built so far.
                        String result = response.body().string();
                        try {
                            callerInfo = null;
                            JSONObject jsonObj = new JSONObject(result);
                            JSONArray data = jsonObj.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                String temp_info = "公司："+data.getJSONObject(i).get("company_name")+"\n职位："+data.getJSONObject(i).get("position");
                                // For two entries the result is the name line, then company and
                                // position of the first, then company and position of the second,
                                // each on its own line.
                                if (callerInfo == null){
                                    callerInfo = "姓名："+data.getJSONObject(i).get("name")+"\n"+temp_info;
                                }else{
                                    callerInfo += "\n"+temp_info;
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Blocking lookup that showAlert runs on a worker thread. Each entry overwrites callerInfo, so
     * only the last entry's name, master and company remain. An empty data array leaves it null.
     */
    public static void fetchCompanyInfo(String phone){
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);

        // Blocks until the reply arrives, which is why showAlert calls this from its own thread.
        String result = HttpPoster.postSync("https://backend.example/api/multi-account/user",null, map);
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONArray data = jsonObj.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                String temp_info = data.getJSONObject(i).get("name")+"\n"+data.getJSONObject(i).get("master")+"\n"+data.getJSONObject(i).get("company_name");
                    callerInfo = temp_info;
            }
            Log.d(TAG, "onResponse: "+callerInfo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Removes the view only while one is showing, so the OFFHOOK then IDLE sequence removes it
     * once. A lookup still running then shows nothing.
     */
    public static void hideAlert(){
        ringingNumber = null;
        if (isShowing) {
            if (phoneAlertView != null) {
                Log.d(TAG,"隐藏弹出框");
                windowManager.removeView(phoneAlertView);
                isShowing = false;
            }
        }
    }
    private static View createAlertView(Context context,String name) {
        // Inflated with no parent, so the layout root's own size is ignored; the window parameters
        // set in showAlert decide width and height.
        View phoneAlertview = LayoutInflater.from(context).inflate(R.layout.phone_alert, null);
        TextView tvName = phoneAlertview.findViewById(R.id.tvName);

        tvName.setText(name);
        return phoneAlertview;
    }
    /**
     * callerInfo is cleared before the lookup, so a failed or empty lookup shows nothing rather
     * than the previous caller. The lookup runs on a worker thread and the overlay is shown on the
     * main thread, unless the call was answered or ended meanwhile. Nothing new is shown while an
     * overlay is already up.
     */
    public static void showAlert(Context context,String phoneNumber){
        callerInfo = null;
        ringingNumber = phoneNumber;
        // Window and view calls are posted back to the main looper because they belong on the main
        // thread, while the network lookup runs on the new thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            fetchCompanyInfo(phoneNumber);
            mainHandler.post(() -> {
                // Comparing with ringingNumber also drops this reply if a different number rang in
                // the meantime, since each showAlert overwrites it.
                if (!isShowing && phoneNumber.equals(ringingNumber)){
                    if (callerInfo != null){
                        isShowing = true;
                        // The application context is kept for dpToPx and the window manager rather
                        // than the context the receiver passed in.
                        appContext = context.getApplicationContext();

                        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                        phoneAlertView = createAlertView(context,callerInfo);

                        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                        // 系统级别提示窗口
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            // Overlay windows below Android 8 use the system-alert type; from
                            // Android 8 apps must use the application-overlay type instead.
                            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        } else {
                            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        }
                        // Not focusable and not touch-modal, so key input stays with the window
                        // underneath and touches outside the overlay pass through to it.
                        mLayoutParams.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        mLayoutParams.gravity = Gravity.CENTER;
                        // 指定视图宽度和高度
                        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

                        // A fixed 200 dp band, centred on screen across the full width.
                        mLayoutParams.height = dpToPx(200);

                        // 设置效果为背景透明
                        mLayoutParams.format = PixelFormat.RGBA_8888;
                        // Needs the draw-over-apps permission that PhoneStateReceiver checks from
                        // Android 6 onward.
                        windowManager.addView(phoneAlertView, mLayoutParams);
                    }
                }
            });
        }).start();
    }
}
