/*
 * Gives activities shared setup and dialog helpers. onCreate runs in a fixed order: status bar
 * mode from isStatusBarLight, the context fields, the enter animation, the beforeSetContent hook,
 * the layout from getLayoutId, ButterKnife binding and then initViews, so views are already bound
 * when initViews runs. Only one loading dialog is kept at a time, each tip dialog closes itself
 * after a second, and onDestroy cancels both. finish plays a back animation, and a result with
 * request code 1025 calls the onSystemPermissionBack hook.
 */
package com.zaltano.shj.kel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.zaltano.shj.kel.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public abstract class BaseActivity extends QMUIActivity {
    protected Context context;
    protected Activity activity;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Hook that runs before setContentView, for work needed before the layout is inflated.
     */
    protected void beforeSetContent() {
    }

    /**
     * Return false to get dark status bar mode instead of the default light mode.
     */
    protected boolean isStatusBarLight() {
        return true;
    }

    protected void showLoadingDialog(String tip) {
        // Closes an earlier loading dialog first, so it can't be left on screen.
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tip);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Like showLoadingDialog, but the dialog is built with create(false), the non-cancelable form,
     * and it stays until dismissLoadingDialog closes it.
     */
    protected void showNonCancelableDialog(String tip) {
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tip);
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    protected void showTipDialog(View decorView, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(tip);
        // dialog keeps this instance for the delayed close, while tipDialog always holds the
        // latest tip for onDestroy to cancel.
        QMUITipDialog dialog = tipDialog = builder.create();
        tipDialog.show();
        // Closes this tip after 1 s, even when a newer tip has replaced tipDialog by then.
        decorView.postDelayed(() -> dismissTipDialog(dialog), 1000);
    }

    protected void showSuccessTip(View decorView, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(tip);
        QMUITipDialog dialog = tipDialog = builder.create();
        tipDialog.show();
        decorView.postDelayed(() -> dismissTipDialog(dialog), 1000);
    }

    /**
     * The isShowing check means a tip that is already closed, for example by onDestroy's cancel,
     * is not dismissed again.
     */
    private void dismissTipDialog(QMUITipDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void onSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back animations replace the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1025 reaches onSystemPermissionBack; every other result goes only to
        // the superclass.
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusBarLight()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        beforeSetContent();
        setContentView(getLayoutId());
        ButterKnife.bind(this);// bind it first
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are cancelled and cleared here so neither outlives the activity window.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
