/*
 * Robolectric tests for the select-data screen's top bar, FavoriteAdapter's one-open-row expansion
 * and button callbacks, and WallpaperAdapter's alternating cell heights and rounded corners. show
 * hosts an adapter in a bare activity. row idles the main looper before it fetches a laid-out
 * holder, and assertExpanded checks the action layout of the first three rows.
 */
package com.zaltano.shj.kel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.Request;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zaltano.shj.kel.activity.TransSelectDataActivity;
import com.zaltano.shj.kel.adapter.FavoriteAdapter;
import com.zaltano.shj.kel.adapter.WallpaperAdapter;
import com.zaltano.shj.kel.entity.Tab2ShouCangModel;
import com.zaltano.shj.kel.util.BizhiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void selectDataScreenShowsTitleAndBackCloses() {
        TransSelectDataActivity a = Robolectric.setupActivity(TransSelectDataActivity.class);
        QMUITopBarLayout bar = a.findViewById(R.id.top_bar);
        assertEquals("选择数据", bar.getTopBar().getTitle().toString());
        // performClick returns true only when a click listener is attached; the screen must still
        // be open afterwards.
        assertTrue(a.findViewById(R.id.image_button).performClick());
        assertFalse(a.isFinishing());
        // The id belongs to QMUI's back button, which the top bar adds; clicking it must finish
        // the activity.
        bar.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void favoriteRowsExpandOneAtATime() {
        List<Tab2ShouCangModel> items = Arrays.asList(new Tab2ShouCangModel(), new Tab2ShouCangModel(), new Tab2ShouCangModel());
        List<Object> got = new ArrayList<>();
        // The item listener gets the row's item when a row opens and null when the open row
        // closes, which is why the expected list ends with null.
        FavoriteAdapter adapter = new FavoriteAdapter().setItemClickListener(got::add);
        adapter.setRingtoneListener(p -> got.add("ring " + p));
        adapter.setVideoCutListener(p -> got.add("cut " + p));
        adapter.setList(items);
        RecyclerView rv = show(adapter, null);

        // Tapping row 0 opens it, and then tapping row 2 moves the open state to row 2 and closes
        // row 0.
        row(rv, 0).performClick();
        assertExpanded(rv, 0);
        row(rv, 2).performClick();
        assertExpanded(rv, 2);
        // These buttons live in the open row and report its adapter position, here 2.
        row(rv, 2).findViewById(R.id.setRongtones).performClick();
        row(rv, 2).findViewById(R.id.video_cut).performClick();
        row(rv, 2).performClick();
        // -1 matches no row, so all three must be GONE after the open row is tapped again.
        assertExpanded(rv, -1);
        assertEquals(Arrays.asList(items.get(0), items.get(2), "ring 2", "cut 2", null), got);
    }

    @Test
    @Config(qualifiers = "hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperRowsAlternateHeightsWithRoundedCorners() throws Exception {
        RecyclerView rv = show(new WallpaperAdapter(BizhiUtils.getBizhiList()),
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        float density = rv.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 3; i++) {
            // Even rows are 181 dp and odd rows 208 dp; at hdpi (density 1.5) that is
            // (int)(271.5+0.5)=272 px and (int)(312+0.5)=312 px.
            assertEquals((int) ((i % 2 == 0 ? 181 : 208) * density + 0.5f), row(rv, i).getHeight());
        }
        View cell = row(rv, 0);
        ImageView iv = cell.findViewById(R.id.iv);
        // Waits for the Glide request stored in the view tag, since the cell would otherwise be
        // drawn without its image.
        TestKit.await(() -> ((Request) iv.getTag(R.id.glide_custom_view_target_tag)).isComplete());
        // Native graphics mode makes drawing write real pixels, so the alpha values can be
        // checked.
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(drawn));
        // The image's lowest row the cell shows: its bottom corners must be drawn too, not clipped.
        int bottom = Math.min(iv.getBottom(), cell.getHeight() - cell.getPaddingBottom()) - 1;
        // The image's top-left and bottom-left corners must be transparent because of the
        // rounding, and the cell's centre must be fully opaque.
        assertEquals(0, Color.alpha(drawn.getPixel(iv.getLeft(), iv.getTop())));
        assertEquals(0, Color.alpha(drawn.getPixel(iv.getLeft(), bottom)));
        assertEquals(255, Color.alpha(drawn.getPixel(cell.getWidth() / 2, cell.getHeight() / 2)));
    }

    /**
     * Sets a linear layout manager when none is given; idling the looper runs the layout pass so
     * that view holders exist.
     */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager lm) {
        Activity a = Robolectric.setupActivity(Activity.class);
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(lm != null ? lm : new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null for a position that is not laid out, so the tests use only rows on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertExpanded(RecyclerView rv, int position) {
        for (int i = 0; i < 3; i++) {
            // Checks exactly three rows, matching the three items of the favorites test.
            assertEquals(i == position ? View.VISIBLE : View.GONE, row(rv, i).findViewById(R.id.setLayout).getVisibility());
        }
    }
}
