/*
 * Turns call-state broadcasts into showing and hiding the caller overlay in PhoneAlertWindow.
 * Outgoing-call broadcasts are only logged. For any other broadcast, the current state is read
 * from TelephonyManager rather than from the intent.
 */
package com.elmenex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class PhoneStateReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "WindowsUtils";
    private Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        //如果是拨打电话
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            Log.d(LOG_TAG,"当前状态：去电");
        }else {
            //如果是来电

            TelephonyManager telephonyManager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = telephonyManager.getCallState();

            // Ringing shows the overlay, while answering (OFFHOOK) and hanging up (IDLE) both
            // remove it.
            switch (state){
                case TelephonyManager.CALL_STATE_RINGING:
                    String phoneNumber=intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    Log.d(LOG_TAG,"当前状态：响铃");
                    Log.d(LOG_TAG,"电话号码："+phoneNumber);
                    // A broadcast without a number is skipped, so a lookup only runs when the
                    // number is known.
                    if (!TextUtils.isEmpty(phoneNumber)){
                        // From Android 6 the overlay is shown only if the user has granted drawing
                        // over other apps; earlier versions grant that permission at install.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                            if (Settings.canDrawOverlays(mContext)){
                                PhoneAlertWindow.showAlert(mContext, phoneNumber);
                            }
                        }else {
                            PhoneAlertWindow.showAlert(mContext, phoneNumber);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d(LOG_TAG,"当前状态：接听");
                    PhoneAlertWindow.hideAlert();

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(LOG_TAG,"当前状态：挂断");
                    PhoneAlertWindow.hideAlert();

                    break;
            }
        }
    }
}
