/*
 * Follows a wallpaper pick from start to finish. Turning the checkbox on stores the wallpaper
 * setting. A tile tap starts the picture picker for a result, with a file name and a size. The
 * picker builds a content request, gets a file URI back and keeps the picture at the requested
 * size. Once the page receives the result, the tile shows a background.
 */
package com.android.keyboard.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics make the PNG encoding, the decode and the crop produce real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPagesViewerTest {

    @Test
    public void aPickedPictureIsKeptCroppedAndShownOnItsTile() throws Exception {
        WallpaperPagesViewer page = Robolectric.setupActivity(WallpaperPagesViewer.class);
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();

        ((CheckBox) root.findViewById(R.id.enablewallpaper)).setChecked(true);
        // Checking the box writes the setting straight away, with no save step.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(page)
                .getBoolean("pref_key_conv_enable_bkimage", false));
        GridView tiles = root.findViewById(R.id.gridview);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        // The pick is started for a result, so the page's result handler runs when receiveResult
        // is called below.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("conv_bk_image.png", pick.getStringExtra("filename"));

        // the picker asks for a picture, and keeps the one it gets at the size it was asked
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A 400×300 picture that differs in size from the requested one, so the size check below
        // shows it was resized or cropped.
        picture.eraseColor(Color.RED);
        File source = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker is built from the page's intent, so it sees the filename, width and height
        // extras.
        ActivityController<PictureSelectActivity> picker =
                Robolectric.buildActivity(PictureSelectActivity.class, pick).setup();
        // The picker starts its own request for a picture. Its result carries the URI of the file
        // written above.
        Intent getContent = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        shadowOf(picker.get()).receiveResult(getContent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(source)));
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        // Reads the kept picture back under the file name the page asked for.
        Bitmap kept = ((android.graphics.drawable.BitmapDrawable) PictureSelectActivity
                .getWallpaperDrawable(page, "conv_bk_image.png")).getBitmap();
        // A missing extra would read as 0 and fail against a real bitmap.
        assertEquals(pick.getIntExtra("width", 0), kept.getWidth());
        assertEquals(pick.getIntExtra("height", 0), kept.getHeight());

        // Passes the picker's OK back to the page with no data.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Lays the page out again so the grid rebinds the tile.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertNotNull(tiles.getChildAt(0).findViewById(R.id.theme_preview_icon).getBackground());
    }
}
