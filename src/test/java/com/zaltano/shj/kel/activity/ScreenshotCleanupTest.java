/*
 * These tests cover the screenshot cleanup screen. Images written under media folders 1 and 2 are
 * listed, and one is selected and deleted after confirming, after which the list and the delete
 * label update. On empty storage the empty state shows and both action buttons are disabled.
 * Showing the non-cancelable dialog twice must leave only the newer one showing.
 */
package com.zaltano.shj.kel.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltano.shj.kel.App;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.TestKit;
import com.zaltano.shj.kel.adapter.ScreenshotAdapter;
import com.zaltano.shj.kel.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotCleanupTest {
    private static File write(int folder, String name, int size) throws Exception {
        // The file goes under App's media path for the given folder; creating the parent
        // directories lets the test write into folders that do not exist yet.
        File f = new File(App.getContext().getMediaPath(folder), name);
        f.getParentFile().mkdirs();
        return Files.write(f.toPath(), new byte[size]).toFile();
    }

    @Test
    public void listsSelectsAndDeletesScreenshots() throws Exception {
        TestKit.mount();
        File a = write(1, "a.png", 1500);
        File b = write(2, "b.jpg", 3000);
        // This text file must not be listed, which is why the count below is 2.
        write(1, "note.txt", 10);
        ScreenshotCleanupActivity act = Robolectric.buildActivity(ScreenshotCleanupActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.recyclerScreenshot);
        ScreenshotAdapter adapter = (ScreenshotAdapter) rv.getAdapter();
        TestKit.await(() -> adapter.getItemCount() > 0);
        assertEquals(2, adapter.getItemCount());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView delete = act.findViewById(R.id.qtvDelete);
        // Row 0 is a.png, 1500 bytes, so the label reads one photo and 1.5 KB.
        assertEquals("删除1张(1.5 KB)", delete.getText().toString());
        delete.performClick();
        ShadowLooper.idleMainLooper();
        TestKit.inDialog("确定").performClick();
        // Waits for the success text in the newest dialog rather than sleeping for a fixed time.
        TestKit.await(() -> TestKit.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除成功~") != null);
        assertFalse(a.exists());
        assertEquals(1, adapter.getItemCount());
        assertEquals(b.getPath(), adapter.getItem(0).getPath());
        // With the selection cleared, the label falls back to plain 删除.
        assertEquals("删除", delete.getText().toString());
    }

    @Test
    public void showsEmptyStateWithoutScreenshots() throws Exception {
        TestKit.mount();
        ScreenshotCleanupActivity act = Robolectric.buildActivity(ScreenshotCleanupActivity.class).setup().get();
        View empty = act.findViewById(R.id.emptyView);
        TestKit.await(() -> TestKit.find(empty, "暂无手机截图") != null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no items, both the select-all and the delete action are disabled.
        assertFalse(act.findViewById(R.id.qtvAllCheck).isEnabled());
        assertFalse(act.findViewById(R.id.qtvDelete).isEnabled());
    }

    @Test
    public void nextDeletingDialogClosesTheOneShowing() throws Exception {
        TestKit.mount();
        ScreenshotCleanupActivity act = Robolectric.buildActivity(ScreenshotCleanupActivity.class).setup().get();
        // The method is declared on BaseActivity and is not public, so it is reached by
        // reflection.
        Method show = BaseActivity.class.getDeclaredMethod("showNonCancelableDialog", String.class);
        show.setAccessible(true);
        show.invoke(act, "正在删除...");
        Dialog first = ShadowDialog.getLatestDialog();
        show.invoke(act, "正在删除...");
        // The second call must dismiss the first dialog rather than stack a new one on top of it.
        assertFalse(first.isShowing());
    }
}
