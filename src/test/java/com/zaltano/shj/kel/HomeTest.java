/*
 * Tests the launcher activity: the home and mine tabs switch and survive a recreate, the
 * used-storage percent comes from the storage stats, and each home button opens a screen or shows
 * a toast depending on the all-files access mode and the shared transfer state in
 * SimilarPhotosStore. tap clicks a view, idles the main looper and returns the activity it
 * started, or null. Those static store fields are cleared after each test and again in the middle
 * of the transfer-state test.
 */
package com.zaltano.shj.kel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zaltano.shj.kel.activity.*;
import com.zaltano.shj.kel.entity.MediaModel;
import com.zaltano.shj.kel.fragment.HomeFragment;
import com.zaltano.shj.kel.util.SimilarPhotosStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Each test sets this before calling tap, which reads it.
     */
    private LauncherActivity launcher;

    @After
    public void resetStore() {
        // The store's fields are static and outlive the activity, so leftover values would leak
        // into the next test.
        SimilarPhotosStore.mediaToSend.clear();
        SimilarPhotosStore.targetHost = null;
        SimilarPhotosStore.transferState = 0;
    }

    private Intent tap(int id) {
        launcher.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity consumes the intent and returns null when a click only shows a
        // toast.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private void assertOpens(int id, Class<?> screen) {
        assertEquals(screen.getName(), tap(id).getComponent().getClassName());
    }

    private void assertToasts(int id, String text) {
        assertNull(tap(id));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsSwitchBetweenHomeAndMine() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher = controller.get();
        View home = launcher.findViewById(R.id.iv_smart_clean), mine = launcher.findViewById(R.id.recycler_mine);
        View homeTab = launcher.findViewById(R.id.tv_tab_home), mineTab = launcher.findViewById(R.id.tv_tab_mine);
        // isShown is true only when the view and all of its ancestors are visible, so this checks
        // which fragment is on screen.
        assertTrue(home.isShown() && !mine.isShown() && homeTab.isSelected());
        tap(R.id.tv_tab_mine);
        assertTrue(!home.isShown() && mine.isShown() && mineTab.isSelected() && !homeTab.isSelected());

        // A recreate keeps the restored pair and the tab of the one shown.
        launcher = controller.recreate().get();
        // After a recreate exactly one HomeFragment must exist: the restored one and not a second
        // added copy.
        assertEquals(1, launcher.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
        home = launcher.findViewById(R.id.iv_smart_clean);
        mine = launcher.findViewById(R.id.recycler_mine);
        homeTab = launcher.findViewById(R.id.tv_tab_home);
        mineTab = launcher.findViewById(R.id.tv_tab_mine);
        assertTrue(!home.isShown() && mine.isShown() && mineTab.isSelected() && !homeTab.isSelected());
        tap(R.id.tv_tab_home);
        assertTrue(home.isShown() && !mine.isShown() && homeTab.isSelected() && !mineTab.isSelected());
    }

    @Test
    public void homeShowsUsedStorageAndOpensScreensByTransferState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        // Registers 100 total, 20 free and 25 available blocks; the expected "75.0" equals
        // (100-25)/100, so the percent is based on available blocks (the 20 free would give 80.0).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 25);
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals("75.0", ((TextView) launcher.findViewById(R.id.tv_used_percent)).getText().toString());

        AppOpsManager appOps = launcher.getSystemService(AppOpsManager.class);
        // While all-files access is refused, smart clean sends the user to that access settings
        // page rather than opening a screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), launcher.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, tap(R.id.iv_smart_clean).getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), launcher.getPackageName(), AppOpsManager.MODE_ALLOWED);

        // With access granted and nothing in the store, the three buttons open send, waiting and
        // large-cleanup screens.
        assertOpens(R.id.iv_smart_clean, SendMiddleActivity.class);
        assertOpens(R.id.iv_share, WaitingConnectionActivity.class);
        assertOpens(R.id.iv_large_cleanup, LargeFileCleanupActivity.class);

        // Pending media plus a target host mean a send is running: smart clean reopens the
        // transmission screen, and share only shows a toast.
        SimilarPhotosStore.mediaToSend.add(new MediaModel());
        SimilarPhotosStore.targetHost = "127.0.0.1";
        assertOpens(R.id.iv_smart_clean, TransmissionActivity.class);
        assertToasts(R.id.iv_share, "正在发送中，请稍后...");

        resetStore();
        // transferState 1 with an empty send list makes smart clean show the receiving toast
        // instead of opening anything.
        SimilarPhotosStore.transferState = 1;
        assertToasts(R.id.iv_smart_clean, "正在接收中，请稍后...");
    }
}
