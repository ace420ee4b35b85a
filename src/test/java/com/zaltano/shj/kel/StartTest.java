/*
 * Tests the first start through the package's launch intent: agreeing to the terms opens the
 * launcher, and a later start skips the dialog. Declining closes the app without starting
 * anything, and the next start asks again. The agreement is stored in the "privacy" preferences
 * file that PrivacyDialog reads, and the test clears that file after each run.
 */
package com.zaltano.shj.kel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.zaltano.shj.kel.activity.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void forgetAgreement() {
        // commit writes at once, so the next test starts with no stored agreement.
        app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private Activity start() throws Exception {
        // Uses whatever activity the manifest names as the launcher, not a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    private static Dialog choose(String action) {
        // Taken before the click so the dialog that was closed can be returned and compared later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestKit.inDialog(action).performClick();
        shadowOf(getMainLooper()).idle();
        // Both choices must dismiss the dialog.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private static Intent startedLauncher(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // The start screen finishes once it has started the launcher.
        assertTrue(from.isFinishing());
        return next;
    }

    @Test
    public void agreeingReachesHomeAndLaterStartsGoStraightOn() throws Exception {
        Activity first = start();
        Dialog terms = choose("同意");
        Activity home = Robolectric.buildActivity(LauncherActivity.class, startedLauncher(first)).setup().get();
        assertTrue(home.findViewById(R.id.iv_smart_clean).isShown());

        // With the agreement saved, a second start goes straight to the launcher, and the latest
        // dialog is still the first one, so no new dialog was shown.
        startedLauncher(start());
        assertSame(terms, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningClosesAndAsksAgainNextTime() throws Exception {
        Activity first = start();
        Dialog terms = choose("不同意");
        // Declining finishes the start screen without starting any activity.
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        start();
        // Nothing was saved, so a second start shows a new terms dialog.
        assertNotSame(terms, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
