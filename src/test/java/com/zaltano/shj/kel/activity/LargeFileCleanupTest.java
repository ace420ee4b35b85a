/*
 * These tests run the large-file cleanup screen on mounted fake storage. The first checks the 20
 * MiB threshold and that hidden files are left out. It also checks the warning shown when nothing
 * is checked, and deletion after confirming. The second refuses all-files access, checks the empty
 * view's prompt and the settings page its button opens, and then sees the scan run once access is
 * granted on return.
 */
package com.zaltano.shj.kel.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RobolectricTestRunner;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.TestKit;
import com.zaltano.shj.kel.adapter.LargeFileAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LargeFileCleanupTest {
    /**
     * setLength gives the file its size without writing any bytes, so multi-megabyte files are
     * quick to create.
     */
    private static File file(File dir, String name, long size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    @Test
    public void listsFilesOf20MbAndDeletesChecked() throws Exception {
        File root = TestKit.mount();
        // 20L << 20 is 20 MiB, or 20,971,520 bytes.
        File big = file(new File(root, "Movies"), "big.mp4", 20L << 20);
        file(root, "small.bin", (20L << 20) - 1);
        file(root, ".hidden", 20L << 20);
        LargeFileCleanupActivity a = Robolectric.buildActivity(LargeFileCleanupActivity.class).setup().get();
        LargeFileAdapter adapter = (LargeFileAdapter) ((RecyclerView) a.findViewById(R.id.recycler_large_file)).getAdapter();
        TestKit.await(() -> adapter.getItemCount() > 0);
        // Only big.mp4 qualifies: small.bin is one byte short of 20 MiB, and .hidden is large
        // enough but is still left out.
        assertEquals(1, adapter.getItemCount());
        assertEquals(big.getPath(), adapter.getItem(0).getPath());

        a.findViewById(R.id.qib_delete).performClick();
        // Drains the posted main-thread work, so the dialog is in place before it is inspected.
        ShadowLooper.idleMainLooper();
        assertNotNull(TestKit.inDialog("未选择文件！"));
        // With nothing checked, the dialog is only a warning and has no confirm button.
        assertNull(TestKit.inDialog("确定"));

        a.findViewById(R.id.qtv_all_check).performClick();
        a.findViewById(R.id.qib_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(TestKit.inDialog("确定删除这1个文件吗？"));
        // The deletion and the list update finish later, so the wait covers both the file and the
        // empty view.
        TestKit.inDialog("确定").performClick();
        View empty = a.findViewById(R.id.empty_view);
        TestKit.await(() -> !big.exists() && empty.getVisibility() == View.VISIBLE);
        assertNotNull(TestKit.find(empty, "暂无可清理的大文件"));
    }

    @Test
    public void refusedAccessOffersGrantAndScansAfterIt() throws Exception {
        file(TestKit.mount(), "big.bin", 20L << 20);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ShadowAppOpsManager ops = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class));
        // Refuses all-files access for this app, so setup starts the settings page for a result,
        // which the next lines answer with RESULT_CANCELED.
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), pkg, AppOpsManager.MODE_ERRORED);
        LargeFileCleanupActivity a = Robolectric.buildActivity(LargeFileCleanupActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        View empty = a.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNotNull(TestKit.find(empty, "未授予访问存储权限，无法访问本地存储！"));

        TestKit.find(empty, "去授权").performClick();
        Intent settings = sa.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Access is granted before RESULT_OK is delivered, so the check on return passes and the
        // scan finds big.bin.
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        sa.receiveResult(settings, Activity.RESULT_OK, null);
        RecyclerView rv = a.findViewById(R.id.recycler_large_file);
        TestKit.await(() -> rv.getAdapter().getItemCount() == 1);
    }
}
