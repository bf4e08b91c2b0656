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
import com.google.zxing.client.android.i.c_2;
import com.elmenex.app.R;
import com.elmenex.app.device.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Des:自定义配置
 */
public class CustomConfigActivity extends AppCompatActivity {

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
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case 0:
                //成功
                String result = data.getStringExtra("INTENT_KEY_RESULT_SUCCESS");
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("sanCodeResult", result);
                EventReporter.sendEvent(this, "sanCodeResult", paramsMap);
                finish();
                break;
            case 1:
                //失败
                String error = data.getStringExtra("INTENT_KEY_RESULT_ERROR");
                showToast(error);
                break;
            case 2:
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
        com.google.zxing.client.android.b_2.f(this, new com.google.zxing.client.android.h.a_2.b_2()
                        .I(true)
                        .E(true)
                        .G(true)
                        .F(true)
                        .L(R.anim.activity_anmie_in)
                        .K(R.anim.activity_anmie_out)
                        .V("")
                        .W(frameColor)
                        .X(14)
                        .T(cornerColor)
                        .a0(true)
                        .J(true)
                        .b0(com.google.zxing.client.android.h.a_2.d_2.Left)
                        .R(com.google.zxing.client.android.h.a_2.c_2.Grid)
                        .M(laserColor)
                        .P(30)
                        .Q(0)
                        .U(0)
                        .O(true)
                        .H(true)
                            .S(36, 12, 3,textColor, rectColor )
                            .Y(maskColor, true)
                        .Z(true)
                        .N(R.layout.layout_custom_view, new com.google.zxing.client.android.i.b_2() {
                            @Override
                            public void a(View view) {
                                if (view == null) return;
                                ImageView ivBack = view.findViewById(R.id.iv_back);
                                final ImageView ivPhoto = view.findViewById(R.id.iv_photo);
                                LinearLayout btnLight = view.findViewById(R.id.btn_scan_light);
                                final ImageView ivScanLight = view.findViewById(R.id.iv_scan_light);
                                final TextView tvScanLight = view.findViewById(R.id.tv_scan_light);
                                ivBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        com.google.zxing.client.android.b_2.b();
                                    }
                                });
                                btnLight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (com.google.zxing.client.android.b_2.c()) {
                                            com.google.zxing.client.android.b_2.a();
                                            ivScanLight.setImageResource(R.drawable.icon_custom_light_close);
                                            tvScanLight.setText("开启手电筒");
                                        } else {
                                            com.google.zxing.client.android.b_2.e();
                                            ivScanLight.setImageResource(R.drawable.icon_custom_light_open);
                                            tvScanLight.setText("关闭手电筒");
                                        }
                                    }
                                });
                                ivPhoto.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        com.google.zxing.client.android.b_2.d();
                                    }
                                });
                            }
                        })
                        .D(),
                new c_2() {
                    @Override
                    public void a(int resultCode, Intent data) {
                        handleScanResult(resultCode, data);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCameraPermissionAndScan();
    }
}
