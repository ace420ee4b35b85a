package com.zaltano.shj.kel.ad;

import android.view.ViewGroup;

import com.zaltano.shj.kel.base.BaseActivity;

/**
 * Ad stand-in: no ad network is wired into this app, so no ad shows, and an action that waits
 * for an ad runs at once, as after an ad that closed straight away.
 */
public abstract class AdActivity extends BaseActivity {

    /**
     * Empty: nothing is shown and nothing is called back.
     */
    protected void showInterstitialAd() {
    }

    protected void showBannerAd(ViewGroup container) {
    }

    /** Shows an ad, then runs the pending action. */
    protected void showAdBeforeAction() {
        // Runs the action at once, on the caller's thread.
        performPendingAction();
    }

    /** The action that waits for the ad; nothing by default. */
    protected void performPendingAction() {
    }
}
