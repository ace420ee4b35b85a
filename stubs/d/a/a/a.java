package d.a.a;

import android.app.WallpaperManager;
import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for an unidentified helper library, under the name the code calls: sets an image file
 * as the phone's wallpaper. The file is read directly, so the file provider authority is not used.
 */
public class a {

    public static void a(Context context, String filePath, String authority) {
        try (InputStream in = new FileInputStream(filePath)) {
            WallpaperManager.getInstance(context).setStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
