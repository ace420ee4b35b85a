/*
 * Shows the privacy dialog at startup and opens LauncherActivity once it is accepted. This screen
 * closes itself in every case.
 */
package com.zaltano.shj.kel.activity;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.base.BaseActivity;
import com.zaltano.shj.kel.view.PrivacyDialog;

import android.content.Intent;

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
                // Declining closes this screen without opening LauncherActivity.
                StartActivity.this.finish();
            }

            @Override
            public void onPositiveClick() {
                StartActivity.this.startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                StartActivity.this.finish();
            }
        };
        // When showPrivacy returns false, the screen goes straight to LauncherActivity, the same
        // as accepting.
        if (!PrivacyDialog.showPrivacy(this, onClick)) {
            startActivity(new Intent(this, LauncherActivity.class));
            this.finish();
        }
    }
}
