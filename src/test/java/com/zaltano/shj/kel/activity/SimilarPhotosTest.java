/*
 * These tests check similar-photo grouping with real bitmaps. png() draws 64×64 horizontal grey
 * gradients, mirrored or not, each with its own corner pixel. The screen must group the three
 * unmirrored images and leave the mirrored one out. Groups and scan state live in
 * SimilarPhotosStore's static fields, which resetStore clears both before and after each test. The
 * test then checks that a check mark survives a rebind, deletes photos until the group is gone,
 * and reopens the screen to confirm the store is empty.
 */
package com.zaltano.shj.kel.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.TestKit;
import com.zaltano.shj.kel.entity.MediaModel;
import com.zaltano.shj.kel.util.FileSizeFormat;
import com.zaltano.shj.kel.util.SimilarPhotosStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotosTest {
    @Before
    @After
    public void resetStore() {
        SimilarPhotosStore.similarPhotosState = 0;
        SimilarPhotosStore.similarGroups.clear();
    }

    private static File png(File dir, String name, boolean flip, int corner) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // The grey level rises from 0 at x = 0 to 252 at x = 63 in steps of 4. With flip,
                // x = 0 gets 252 instead, so the image is mirrored.
                int v = (flip ? 63 - x : x) * 4;
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        // Among the unflipped images, this corner pixel is the only difference.
        bitmap.setPixel(0, 0, corner);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // GregorianCalendar months are zero-based, so 2 is March; every file gets 2024-03-05 12:00
        // as its modification time.
        f.setLastModified(new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis());
        return f;
    }

    private static View firstPhoto(RecyclerView rv) {
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // Each group row holds its own nested RecyclerView, and this returns the first photo cell
        // inside the first group.
        return ((RecyclerView) row.findViewById(R.id.recycler_item)).findViewHolderForAdapterPosition(0).itemView;
    }

    // Selects the group's first photo, deletes it and confirms; the label counts only that photo.
    private static File deleteFirst(SimilarPhotosActivity act, RecyclerView rv) throws Exception {
        // The path is read before the click, because the delete removes this photo from the group.
        File picked = new File(SimilarPhotosActivity.getAdapter(act).getItem(0).get(0).getPath());
        firstPhoto(rv).performClick();
        // The expected size comes from the same FileSizeFormat and the real encoded PNG length.
        assertEquals("删除1张(" + FileSizeFormat.format(picked.length()) + ")",
                ((TextView) act.findViewById(R.id.qtv_delete)).getText().toString());
        act.findViewById(R.id.qtv_delete).performClick();
        ShadowLooper.idleMainLooper();
        TestKit.inDialog("确定").performClick();
        // The label returning to 删除 shows that the selection was cleared after the delete.
        TestKit.await(() -> !picked.exists() && ((TextView) act.findViewById(R.id.qtv_delete)).getText().toString().equals("删除"));
        return picked;
    }

    @Test
    public void groupsSimilarPhotosAndDropsGroupAfterDelete() throws Exception {
        File root = TestKit.mount();
        File a = png(root, "a.png", false, Color.BLACK);
        File b = png(new File(root, "DCIM"), "b.png", false, Color.WHITE);
        File d = png(new File(root, "Pictures"), "d.png", false, Color.GRAY);
        // c.png is the mirrored gradient and must fall outside every group, so only one group of
        // three is expected.
        png(root, "c.png", true, Color.BLACK);
        ActivityController<SimilarPhotosActivity> controller = Robolectric.buildActivity(SimilarPhotosActivity.class).setup();
        SimilarPhotosActivity act = controller.get();
        RecyclerView rv = act.findViewById(R.id.recycler_similar_photos);
        // Polls until the results layout is visible before reading the list.
        TestKit.await(() -> act.findViewById(R.id.ll_similar_photos).getVisibility() == View.VISIBLE);
        assertEquals(1, rv.getAdapter().getItemCount());
        List<MediaModel> group = SimilarPhotosActivity.getAdapter(act).getItem(0);
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath(), d.getPath())),
                group.stream().map(MediaModel::getPath).collect(Collectors.toSet()));
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // The month is printed without padding and the day with padding, so 5 March 2024 appears
        // as 2024-3-05.
        assertNotNull(TestKit.find(row, "2024-3-05"));
        // A check survives the row's rebind (scrolled out and back), and a second tap clears it.
        firstPhoto(rv).performClick();
        // Rebinding row 0 acts like scrolling it out and back; the check icon must still show the
        // kept selection.
        rv.getAdapter().notifyItemChanged(0);
        ShadowLooper.idleMainLooper();
        ImageView check = firstPhoto(rv).findViewById(R.id.iv_check);
        // Drawables from the same resource share a ConstantState, so this confirms the checked
        // icon is the one shown.
        assertSame(act.getDrawable(R.mipmap.ic_all_check_t).getConstantState(), check.getDrawable().getConstantState());
        firstPhoto(rv).performClick();
        assertEquals("删除", ((TextView) act.findViewById(R.id.qtv_delete)).getText().toString());

        File picked = deleteFirst(act, rv);
        assertFalse(picked.exists());
        // group is the same list the adapter holds, so the delete shrinks it from three photos to
        // two.
        assertEquals(2, group.size());
        // Waits for row 0 to be laid out again before the second delete.
        TestKit.await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        picked = deleteFirst(act, rv);
        // After the second delete a single photo is left, so the whole group is dropped and the
        // empty view shows.
        TestKit.await(() -> act.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertFalse(picked.exists());
        assertEquals(0, rv.getAdapter().getItemCount());
        controller.destroy();

        // A reopened screen shows what the delete left in the store: nothing.
        SimilarPhotosActivity again = Robolectric.buildActivity(SimilarPhotosActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.recycler_similar_photos)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_empty).getVisibility());
    }
}
