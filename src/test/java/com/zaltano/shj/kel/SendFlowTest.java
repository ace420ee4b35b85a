/*
 * Drives the send flow: the middle screen opens the media picker, the picker lists the images
 * found on storage, and the user picks two and confirms. The middle screen then opens the scanner,
 * and its address result starts the transmission screen. The test registers itself with EventBus
 * and records the store's media paths and host at the first SendFileEvent. A second test makes the
 * hotspot check throw and expects a tip dialog instead.
 */
package com.zaltano.shj.kel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltano.shj.kel.activity.PickerMediaActivity;
import com.zaltano.shj.kel.activity.ScanActivity;
import com.zaltano.shj.kel.activity.SendMiddleActivity;
import com.zaltano.shj.kel.activity.TransmissionActivity;
import com.zaltano.shj.kel.entity.MediaModel;
import com.zaltano.shj.kel.entity.event.SendFileEvent;
import com.zaltano.shj.kel.util.SimilarPhotosStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendFlowTest {
    /**
     * Filled once, at the first SendFileEvent, and compared with the picked items at the end.
     */
    private List<String> sending;
    private String host;

    @Subscribe
    public void onSend(SendFileEvent e) {
        // Later events are ignored, so the snapshot holds the store's contents at the first send.
        if (sending == null) {
            sending = new ArrayList<>();
            // Only the paths are copied, so later changes to the store's list leave this snapshot
            // alone.
            SimilarPhotosStore.mediaToSend.forEach(m -> sending.add(m.getPath()));
            host = SimilarPhotosStore.targetHost;
        }
    }

    @After
    public void reset() {
        EventBus.getDefault().unregister(this);
        // This static flag is reset so a later test starts with the default.
        SimilarPhotosStore.toastOnSendDone = false;
    }

    @Test
    public void picksImagesScansAndSends() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // One-byte files: a.jpg, DCIM/b.png and c.gif qualify as images, d.mp4 is a video and
        // e.jpg lies under a hidden folder, so the picker lists three.
        for (String name : new String[]{"a.jpg", "DCIM/b.png", "c.gif", "d.mp4", ".thumbs/e.jpg"}) {
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1]);
        }
        ActivityController<SendMiddleActivity> middle = Robolectric.buildActivity(SendMiddleActivity.class).setup();
        middle.get().findViewById(R.id.itemPickType1).performClick();
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class,
                shadowOf(middle.get()).getNextStartedActivity()).setup().get();
        // Pauses and stops the middle screen as if the picker covered it; start and resume later
        // let it act on the scan result.
        middle.pause().stop();
        RecyclerView list = picker.findViewById(R.id.recycler_media);
        // Waits for the worker-thread scan to post its results and for the three rows to be laid
        // out.
        TestKit.await(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        TextView confirm = picker.findViewById(R.id.tv_confirm);
        // The confirm label shows the picked count against a limit of 50.
        assertEquals("确定(2/50)", confirm.getText().toString());
        confirm.performClick();
        assertTrue(picker.isFinishing());

        Intent scan = shadowOf(middle.get()).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // Registers before the scan result is delivered, so the SendFileEvent it leads to is
        // caught.
        EventBus.getDefault().register(this);
        shadowOf(middle.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ipAddress", "127.0.0.1"));
        middle.start().resume();
        Intent transmission = shadowOf(middle.get()).getNextStartedActivity();
        assertEquals(TransmissionActivity.class.getName(), transmission.getComponent().getClassName());
        assertTrue(middle.get().isFinishing());
        // Waits until any toast appears and takes that as a sign the send has run.
        TestKit.await(() -> ShadowToast.getTextOfLatestToast() != null);
        BaseQuickAdapter<MediaModel, ?> adapter = (BaseQuickAdapter<MediaModel, ?>) list.getAdapter();
        // The recorded paths must be the items at positions 0 and 2, in the order they were
        // tapped.
        assertEquals(Arrays.asList(adapter.getItem(0).getPath(), adapter.getItem(2).getPath()), sending);
        assertEquals("127.0.0.1", host);
    }

    /**
     * A WifiManager shadow whose hotspot check throws SecurityException.
     */
    @Implements(WifiManager.class)
    public static class BlockedHotspotCheck extends ShadowWifiManager {
        @Implementation
        protected boolean isWifiApEnabled() {
            throw new SecurityException("blocked");
        }
    }

    @Test
    @Config(shadows = BlockedHotspotCheck.class)
    public void blockedHotspotCheckShowsTheTip() {
        Robolectric.buildActivity(SendMiddleActivity.class).setup();
        // With the hotspot check throwing, the middle screen must show the same-network tip
        // dialog.
        assertNotNull(TestKit.inDialog("请在同一网络下进行传输"));
    }
}
