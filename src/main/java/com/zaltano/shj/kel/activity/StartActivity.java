package com.zaltano.shj.kel.activity;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.base.BaseActivity;
import com.zaltano.shj.kel.view.PrivacyDialog;

import g.i_2;

/**
 * The entry screen; it goes on to the launcher only after the privacy terms are accepted, and
 * declining closes the app screen.
 */
public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        PrivacyDialog.OnClickBottomListener onClick = new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }

            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.c.a.c(StartActivity.this, LauncherActivity.class, new i_2[0]);
                StartActivity.this.finish();
            }
        };
        // When showPrivacy returns false no dialog was shown, so the launcher is opened directly.
        if (!PrivacyDialog.showPrivacy(this, onClick)) {
            org.jetbrains.anko.c.a.c(this, LauncherActivity.class, new i_2[0]);
            this.finish();
        }
    }
}
