/*
 * This test drives the wallpaper detail screen end to end. It opens ImgDetailActivity at position
 * 1 through its start helper and downloads the shown image. It then scrolls to image 2 and sets
 * that image as the wallpaper. Each result is checked by comparing the colour of pixel (5, 5) with
 * the same pixel in the matching bundled asset, which color(i) decodes. Native graphics mode is
 * needed so that bitmaps hold real pixels.
 */
package com.zaltano.shj.kel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltano.shj.kel.activity.ImgDetailActivity;
import com.zaltano.shj.kel.util.BizhiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @Test
    public void downloadsAndSetsTheShownWallpaper() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ImgDetailActivity.start(host, 1);
        ImgDetailActivity a = Robolectric.buildActivity(ImgDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvImage);
        // The list must open at the position passed to start.
        assertEquals(1, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());

        a.findViewById(R.id.ivDownload).performClick();
        TestKit.await(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertEquals(color(1), BitmapFactory.decodeStream(new FileInputStream(saved[0])).getPixel(5, 5));
        // The last dialog shown must be closed once the download is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        rv.smoothScrollToPosition(2);
        // Lets the smooth scroll finish, so image 2 is the one shown when the setting is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(R.id.ivSetting).performClick();
        TestKit.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The WallpaperManager shadow keeps the bitmap that was set, so its pixel must match asset
        // 2.
        assertEquals(color(2), shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));

        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    private static int color(int i) throws Exception {
        String img = BizhiUtils.getBizhiList().get(i).getImg();
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets()
                .open(img.replace("file:///android_asset/", ""))).getPixel(5, 5);
    }
}
