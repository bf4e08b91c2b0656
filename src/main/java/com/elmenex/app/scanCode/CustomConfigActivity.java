/*
 * Opens a code scanner when this activity is created: onCreate asks for camera permission, a grant
 * calls startScan, and startScan launches the MNScanManager scan page with a built MNScanConfig
 * and a callback that hands each result to handleScanResult. A successful scan is reported through
 * EventReporter as the sanCodeResult event carrying the scanned text, and the activity then
 * finishes; a cancel also finishes it. The custom overlay layout gets back, flashlight and album
 * buttons in onBindView, and each of them drives MNScanManager directly.
 */
package com.elmenex.app.scanCode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.zxing.client.android.MNScanManager;
import com.google.zxing.client.android.model.MNScanConfig;
import com.google.zxing.client.android.other.MNCustomViewBindCallback;
import com.google.zxing.client.android.other.MNScanCallback;
import com.elmenex.app.R;
import com.elmenex.app.device.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Des:自定义配置
 */
public class CustomConfigActivity extends AppCompatActivity {

    /**
     * Each color's role comes from the builder call it feeds, not from its name: frameColor colors
     * the hint text, cornerColor is the scan color, laserColor the background, maskColor the
     * status bar, and textColor and rectColor go to the result points.
     */
    private String frameColor = "#22CE6B";
    private String cornerColor = "#22CE6B";
    private String laserColor = "#22FF0000";
    private String maskColor = "#00000000"; // 透明
    private String rectColor = "#CC22CE6B";
    private String textColor = "#FFFFFFFF";

    /**
     * 处理扫描结果
     */
    private void handleScanResult(int resultCode, Intent data) {
        // Without an Intent every result code is ignored, cancel included, so this activity is not
        // finished on that path.
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case MNScanManager.RESULT_SUCCESS:
                //成功
                String result = data.getStringExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS);
                Map<String, String> paramsMap = new HashMap<>();
                // The event name and the map key are both the literal "sanCodeResult", so whatever
                // handles the event must use this exact spelling for both.
                paramsMap.put("sanCodeResult", result);
                EventReporter.sendEvent(this, "sanCodeResult", paramsMap);
                finish();
                break;
            case MNScanManager.RESULT_FAIL:
                //失败
                String error = data.getStringExtra(MNScanManager.INTENT_KEY_RESULT_ERROR);
                // Failure only shows the error text and, unlike success and cancel, leaves this
                // activity open.
                showToast(error);
                break;
            case MNScanManager.RESULT_CANCLE:
                //取消扫码
                showToast("取消扫码");
                finish();
                break;
            default:
                break;
        }
    }

    private void showToast(String content){
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
    }

    private void requestCameraPermissionAndScan(){
        // Scanning starts only from onGranted; a denial shows a toast and finishes, so the scanner
        // never opens without camera access.
        PermissionUtils permission = PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                startScan();
            }
            @Override
            public void onDenied() {
                showToast("相机授权申请被拒绝");
                finish();
            }
        });
        permission.request();
    }

    public void startScan() {
        // Results come back through the MNScanCallback passed last, not through this activity's
        // own onActivityResult, so handleScanResult is where every outcome is handled.
        MNScanManager.startScan(this, new MNScanConfig.Builder()
                        .isShowVibrate(true)
                        .isShowBeep(true)
                        .isShowPhotoAlbum(true)
                        .isShowLightController(true)
                        .setActivityOpenAnime(R.anim.activity_anmie_in)
                        .setActivityExitAnime(R.anim.activity_anmie_out)
                        .setScanHintText("")
                        .setScanHintTextColor(frameColor)
                        .setScanHintTextSize(14)
                        .setScanColor(cornerColor)
                        .setSupportZoom(true)
                        .isShowZoomController(true)
                        .setZoomControllerLocation(MNScanConfig.ZoomControllerLocation.Left)
                        .setLaserStyle(MNScanConfig.LaserStyle.Grid)
                        .setBgColor(laserColor)
                        .setGridScanLineColumn(30)
                        .setGridScanLineHeight(0)
                        .setScanFrameHeightOffsets(0)
                        .setFullScreenScan(true)
                        .isShowResultPoint(true)
                            .setResultPointConfigs(36, 12, 3,textColor, rectColor )
                            .setStatusBarConfigs(maskColor, true)
                        .setSupportMultiQRCode(true)
                        .setCustomShadeViewLayoutID(R.layout.layout_custom_view, new MNCustomViewBindCallback() {
                            @Override
                            public void onBindView(View view) {
                                // A null view leaves every overlay button without a listener.
                                if (view == null) return;
                                ImageView ivBack = view.findViewById(R.id.iv_back);
                                final ImageView ivPhoto = view.findViewById(R.id.iv_photo);
                                LinearLayout btnLight = view.findViewById(R.id.btn_scan_light);
                                final ImageView ivScanLight = view.findViewById(R.id.iv_scan_light);
                                final TextView tvScanLight = view.findViewById(R.id.tv_scan_light);
                                ivBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Finishing this host and then closing the scan page
                                        // removes both screens with one tap.
                                        finish();
                                        MNScanManager.closeScanPage();
                                    }
                                });
                                btnLight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The light state is read from MNScanManager on every tap
                                        // rather than kept here, so the icon and label switch to
                                        // the opposite of the light's current state: with the
                                        // light on, a tap turns it off and shows the turn-on icon
                                        // and label.
                                        if (MNScanManager.isLightOn()) {
                                            MNScanManager.closeScanLight();
                                            ivScanLight.setImageResource(R.drawable.icon_custom_light_close);
                                            tvScanLight.setText("开启手电筒");
                                        } else {
                                            MNScanManager.openScanLight();
                                            ivScanLight.setImageResource(R.drawable.icon_custom_light_open);
                                            tvScanLight.setText("关闭手电筒");
                                        }
                                    }
                                });
                                ivPhoto.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MNScanManager.openAlbumPage();
                                    }
                                });
                            }
                        })
                        .builder(),
                new MNScanCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        handleScanResult(resultCode, data);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set; the activity exists only to host the permission request and the
        // scan page it opens.
        requestCameraPermissionAndScan();
    }
}
