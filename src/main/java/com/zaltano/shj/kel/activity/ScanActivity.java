/*
 * Opens the camera to scan codes and returns a scanned IPv4 address to the calling screen.
 * initViews wires the back button and asks for the camera permission. A grant starts the scanner
 * through initScanner, and a denial shows a blocking dialog that either finishes the screen or
 * opens the system permission page. onSystemPermissionBack checks the permission again and takes
 * the same two routes. Each decoded text goes through handleScanResult, which finishes with
 * RESULT_OK only for an address and otherwise shows a toast.
 */
package com.zaltano.shj.kel.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.camera.view.PreviewView;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.ViewIds;
import com.zaltano.shj.kel.base.BaseActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.ICamera;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import com.google.zxing.Result;

import kotlin.text.Regex;

import java.util.HashMap;
import java.util.List;

/**
 * 扫码设备站点
 */
public final class ScanActivity extends BaseActivity {
    /**
     * Created in initScanner, so it stays null until the camera permission has been granted.
     */
    private CameraScan scanner;
    /**
     * Lazily created map from a view id to the view found for it, filled only by getCachedView.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ScanActivity.this.finish();
            }
        });
        XXPermissions permission = XXPermissions.with(this);
        permission.permission("android.permission.CAMERA");
        permission.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                ScanActivity.onCameraGranted(ScanActivity.this);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // The interface's default onDenied runs before this screen shows its own dialog.
                OnPermissionCallback.super.onDenied(permissions, never);
                ScanActivity.onCameraDenied(ScanActivity.this);
            }
        });
    }

    @Override
    protected void onSystemPermissionBack() {
        super.onSystemPermissionBack();
        if (XXPermissions.isGranted(this, "android.permission.CAMERA")) {
            this.initScanner();
        } else {
            this.showCameraPermissionDialog();
        }

    }

    private final void initScanner() {
        // Each call binds a new scan object to the preview view, and the field then points at the
        // latest one.
        CameraScan scanner = new DefaultCameraScan(this, (PreviewView) this.getCachedView(ViewIds.preview_view));
        this.scanner = scanner;
        if (scanner != null) {
            scanner.setOnScanResultCallback(new CameraScan.OnScanResultCallback() {
                @Override
                public final boolean onScanResultCallback(Result result) {
                    String text = result.getText();
                    ScanActivity.dispatchScanResult(ScanActivity.this, text);
                    // Returning true keeps the scanner from setting its own result and finishing,
                    // so each decoded text is handled only by handleScanResult.
                    return true;
                }
            });
        }

        // The result callback is attached before startCamera, so the camera never runs without a
        // handler for decoded text.
        ICamera camera = this.scanner;
        if (camera != null) {
            camera.startCamera();
        }
    }

    private final void showCameraPermissionDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        builder.setMessage("未授予相机权限，无法进行扫描！");
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                ScanActivity.this.finish();
            }
        });
        builder.addAction("去授权", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                // Opens the system settings page for the camera permission; the dialog is already
                // dismissed and the screen stays open.
                XXPermissions.startPermissionActivity(ScanActivity.activityOf(ScanActivity.this), "android.permission.CAMERA");
            }
        });
        // With outside touches and the back key both ignored, the user must pick one of the two
        // actions.
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.show();
    }

    private final void handleScanResult(String result) {
        System.out.println("result=" + result);
        // only an IPv4 address is accepted as a device
        if ((new Regex("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)")).matches(result)) {
            Intent intent = new Intent();
            intent.putExtra("ipAddress", result);
            // The caller reads the address from the "ipAddress" extra.
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else {
            // Text that is not an address only shows a toast; no result is set and the activity
            // stays open.
            Toast.makeText(this, "未识别的设备！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    /**
     * These static helpers let the anonymous listeners reach private methods and the inherited
     * activity field.
     */
    public static final Activity activityOf(ScanActivity activity) {
        return activity.activity;
    }

    public static final void onCameraGranted(ScanActivity activity) {
        activity.initScanner();
    }

    public static final void onCameraDenied(ScanActivity activity) {
        activity.showCameraPermissionDialog();
    }

    public static final void dispatchScanResult(ScanActivity activity, String result) {
        activity.handleScanResult(result);
    }

    /**
     * Looks a view up through findViewById once and serves it from viewCache afterwards, using the
     * boxed id as the key. A null lookup is stored too but reads back as null, so that id is
     * searched again on every call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
