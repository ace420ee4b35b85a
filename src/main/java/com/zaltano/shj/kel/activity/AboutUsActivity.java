/*
 * Shows a top bar titled 关于我们 with a back button that finishes the screen, and puts the installed
 * package's version name, prefixed with V, into tv_version.
 */
package com.zaltano.shj.kel.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 关于我们: the app's name and version.
 */
public final class AboutUsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package manager cannot find this package by its own name; the
            // trace is printed and tv_version keeps its layout text.
            e.printStackTrace();
        }
    }
}
