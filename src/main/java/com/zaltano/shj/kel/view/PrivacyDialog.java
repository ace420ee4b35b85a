package com.zaltano.shj.kel.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zaltano.shj.kel.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * The privacy terms shown at the first start, until they are agreed to.
 */
public final class PrivacyDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Shows the terms and returns true, or returns false without a dialog when they were agreed
     * to before.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        // The "privacy" file with its "agreed" key is the only record of consent. StartTest clears
        // it between runs.
        SharedPreferences preferences = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (preferences.getBoolean("agreed", false)) {
            return false;
        }
        // Neither back nor an outside touch closes the dialog, so one of the two actions must be
        // chosen.
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle(activity.getString(R.string.privacy_title))
                .setMessage(activity.getString(R.string.privacy_message))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addAction("不同意", (dialog, index) -> {
                    dialog.dismiss();
                    // Declining stores nothing, so the terms are shown again at the next start.
                    listener.onNegtiveClick();
                })
                .addAction("同意", (dialog, index) -> {
                    dialog.dismiss();
                    // The flag is stored before the listener runs, so anything the listener starts
                    // already sees the agreement.
                    preferences.edit().putBoolean("agreed", true).apply();
                    listener.onPositiveClick();
                })
                .show();
        // True tells the caller to wait for the listener instead of going on.
        return true;
    }
}
