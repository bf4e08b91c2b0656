/*
 * Covers the two QR scanning paths. QrcodeModule.startScan launches the HMS scan activity for a
 * result from the current React activity, and the promise proxy records each settle call as
 * "method:first argument", so the whole sequence is compared at once. The custom scanner screen's
 * torch button, result callbacks, photo picker and back button are checked through
 * MNScanManager.result, toasts and the "sanCodeResult" events. Camera denial is expected to reject
 * the promise or, on the custom screen, to show a toast and close.
 */
package com.elmenex.app;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.elmenex.app.qrcode.QrcodeModule;
import com.elmenex.app.scanCode.CustomConfigActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.client.android.MNScanManager;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private final JsSide js = new JsSide();
    private final List<String> settled = new ArrayList<>();
    /**
     * Records every Promise call with its first argument; for example, resolve("hello") becomes
     * "resolve:hello".
     */
    private final Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class},
            (self, method, args) -> settled.add(method.getName() + ":" + args[0]));

    /**
     * Takes the intent the activity last started for a result, checks that it is the HMS scan
     * action, and returns an HmsScan wrapping the text through the React context under the same
     * request code.
     */
    private void scanResult(Activity activity, int resultCode, String text) {
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanUtil.ACTION_SCAN, scan.intent.getAction());
        js.context.onActivityResult(activity, scan.requestCode, resultCode, new Intent().putExtra("SCAN_RESULT", new HmsScan(text)));
    }

    @Test
    public void startScanSettlesWithTheScannedTextOrItsError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        QrcodeModule module = new QrcodeModule(js.context);
        // This call happens before any host activity has resumed, so the first entry recorded is
        // reject:ACTIVITY_NOT_AVAILABLE.
        module.startScan(promise);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        js.context.onHostResume(controller.get());
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            module.startScan(promise);
            // Loop trace: on the first pass settled has one entry, so "hello" with RESULT_OK
            // resolves. On the second pass the text is "" with RESULT_OK, which rejects with
            // RESULT_EMPTY. On the third pass "" with RESULT_CANCELED rejects with
            // ACTIVITY_RESULT_ERROR.
            scanResult(controller.get(), resultCode, settled.size() == 1 ? "hello" : "");
        }
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        module.startScan(promise);
        // A denied (-1) CAMERA result is delivered, and the activity is paused and resumed before
        // the check. The expected last entry is reject:PERMISSIONS_MISSING.
        controller.get().onRequestPermissionsResult(920, new String[]{CAMERA}, new int[]{-1});
        controller.pause().resume();
        assertEquals(List.of("reject:ACTIVITY_NOT_AVAILABLE", "resolve:hello", "reject:RESULT_EMPTY",
                "reject:ACTIVITY_RESULT_ERROR", "reject:PERMISSIONS_MISSING"), settled);
    }

    @Test
    public void customScannerShowsItsViewAndHandsOnResults() {
        // Creates the app's native modules on this JsSide context before the screen opens; the
        // sanCodeResult event checked below is read from this context.
        new AppReactPackage().createNativeModules(js.context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Activity activity = Robolectric.buildActivity(CustomConfigActivity.class).setup().get();
        TextView torch = activity.findViewById(R.id.tv_scan_light);
        // Each click on the torch button toggles the label between two texts, so two clicks
        // restore the first one.
        activity.findViewById(R.id.btn_scan_light).performClick();
        assertEquals("关闭手电筒", torch.getText().toString());
        activity.findViewById(R.id.btn_scan_light).performClick();
        assertEquals("开启手电筒", torch.getText().toString());

        // A failed result shows its error text as a toast and leaves the screen open.
        MNScanManager.result(MNScanManager.RESULT_FAIL, new Intent().putExtra(MNScanManager.INTENT_KEY_RESULT_ERROR, "blurred"));
        assertEquals("blurred", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A success emits one sanCodeResult event whose map holds the text under that same key,
        // and the screen finishes.
        MNScanManager.result(MNScanManager.RESULT_SUCCESS, new Intent().putExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS, "code-1"));
        assertEquals("code-1", ((ReadableMap) js.events("sanCodeResult").get(0)).getString("sanCodeResult"));
        assertTrue(activity.isFinishing());
        // A cancel shows a fixed toast message.
        MNScanManager.result(MNScanManager.RESULT_CANCLE, new Intent());
        assertEquals("取消扫码", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_photo).performClick();
        // The photo button starts an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.iv_back).performClick();
        // After the back button, a further success emits no event, so the count stays at 1.
        MNScanManager.result(MNScanManager.RESULT_SUCCESS, new Intent().putExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS, "code-2"));
        assertEquals(1, js.events("sanCodeResult").size());
    }

    @Test
    public void deniedCameraToastsAndCloses() {
        Activity activity = Robolectric.buildActivity(CustomConfigActivity.class).setup().get();
        // Without a camera grant, the screen starts the utility permission activity. That intent
        // is replayed into a UtilsTransActivity so that a denial can be delivered to it.
        Intent request = shadowOf(activity).getNextStartedActivity();
        Activity permissions = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        // Denying the camera is expected to show the refusal toast and finish the scanner screen.
        permissions.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{-1});
        assertEquals("相机授权申请被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
