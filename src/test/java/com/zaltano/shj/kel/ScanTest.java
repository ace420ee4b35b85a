/*
 * Tests the scan screen: a scanned text that is a valid IPv4 address is returned to the caller, an
 * invalid one shows a toast, and a refused camera permission leads to a dialog that can open the
 * app settings or close the screen. Scan results are fed in by calling the scanner's callback
 * through reflection with a made-up QR Result, so no camera frames are needed.
 */
package com.zaltano.shj.kel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaltano.shj.kel.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scannedIpv4ReturnsAddress() {
        // The grant is made before the activity starts, so it starts without asking for camera
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The scanner field and its scanResultCallback method are looked up by name, so renaming
        // either one breaks this test.
        Object scanner = ReflectionHelpers.getField(scan, "scanner");
        Consumer<String> scanned = text -> ReflectionHelpers.callInstanceMethod(scanner, "scanResultCallback",
                ClassParameter.from(Result.class, new Result(text, null, null, BarcodeFormat.QR_CODE)));

        // 256 is out of the 0 to 255 octet range, so this text is rejected with a toast and the
        // screen stays open.
        scanned.accept("127.0.0.256");
        assertEquals("未识别的设备！", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        scanned.accept("127.0.0.1");
        // A valid address is returned as the "ipAddress" extra with RESULT_OK, and the screen
        // finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("127.0.0.1", shadowOf(scan).getResultIntent().getStringExtra("ipAddress"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void refusedCameraShowsDialog() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // No grant was made here, so the activity requested the permission; the test answers that
        // request with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        TestKit.inDialog("去授权").performClick();
        // The authorise button opens the app details settings page for a result.
        Intent settings = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The user comes back without granting the permission, and cancelling the dialog then
        // finishes the screen.
        shadowOf(scan).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TestKit.inDialog("取消").performClick();
        assertTrue(scan.isFinishing());
    }

}
