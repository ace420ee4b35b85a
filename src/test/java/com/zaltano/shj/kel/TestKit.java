/*
 * These helpers are shared by the Robolectric tests. await polls a condition every 20 ms for up to
 * 30 seconds and idles the main looper between checks, so work that other threads post to the UI
 * gets applied while the test waits. find walks a view tree depth-first and returns the first view
 * whose text matches, and inDialog runs that search on Robolectric's most recent dialog.
 */
package com.zaltano.shj.kel;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Shared test steps: external storage, waiting for worker threads, views by their text. */
public final class TestKit {
    /**
     * Call this before the screen under test scans storage; it returns the directory that
     * Environment then reports as external storage.
     */
    public static File mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sd");
        return Environment.getExternalStorageDirectory();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            // Fails with "timed out" once 30 s have passed. The condition is checked before any
            // idle, so a condition that is already true returns at once without draining the
            // looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    public static View find(View v, String text) {
        // contentEquals matches only the whole text, so a partial label gives null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog has already been dismissed.
        assertTrue(dialog.isShowing());
        return find(dialog.getWindow().getDecorView(), text);
    }
}
