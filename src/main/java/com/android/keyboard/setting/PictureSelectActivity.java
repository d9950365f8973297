/*
 * Launches the system content picker for an image. On a result it decodes the image, scales its
 * centered crop into a bitmap of the requested size and writes it as PNG into the app's files.
 * onActivityResult sets the result code from keep's outcome and clears the stored wallpaper URL
 * only on success. The static loaders read the same file back later, at full size or subsampled.
 */
package com.android.keyboard.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.lantavel.barley.common.KeyboardPrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture, crops it to the size the extras "width" and "height" give and
 * keeps it in the app's files under the extra "filename". The result is OK once it is kept; the
 * store's wallpaper then gives way to it.
 */
public class PictureSelectActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final int PREVIEW_SAMPLE = 4;

    private int width;
    private int height;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        width = intent.getIntExtra("width", 0);
        height = intent.getIntExtra("height", 0);
        fileName = intent.getStringExtra("filename");
        // The picker is started only on a fresh create, so a recreation after rotation does not
        // open a second one; the extras are still read again each time.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                // With no app able to pick an image, the activity ends at once as cancelled.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks short-circuit, so keep runs only for an OK pick that carries a URI.
        boolean kept = requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null
                && data.getData() != null && keep(data);
        if (kept) {
            KeyboardPrefsManager.getInstance(this).setWallpaperUrl(null);
        }
        setResult(kept ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean keep(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            // A zero or missing size extra fails here, before centerCrop divides by width or
            // height.
            if (picture == null || fileName == null || width <= 0 || height <= 0) {
                return false;
            }
            Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The crop rectangle is scaled into the whole target, so the picture fills it without
            // stretching.
            new Canvas(cropped).drawBitmap(picture, centerCrop(picture.getWidth(), picture.getHeight()),
                    new Rect(0, 0, width, height), null);
            try (OutputStream out = new FileOutputStream(new File(getFilesDir(), fileName))) {
                // The quality value is ignored for PNG; the result is whatever compress reports.
                return cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /**
     * The middle part of the picture with the target's shape.
     */
    private Rect centerCrop(int pictureWidth, int pictureHeight) {
        // Compares aspect ratios by cross-multiplying in long, so large sizes do not overflow. For
        // a 1000x500 picture and a 300x200 target, 200000 > 150000, so the width is cut: w =
        // 500*300/200 = 750, giving columns 125 to 875.
        if ((long) pictureWidth * height > (long) pictureHeight * width) {
            int w = (int) ((long) pictureHeight * width / height);
            return new Rect((pictureWidth - w) / 2, 0, (pictureWidth + w) / 2, pictureHeight);
        }
        // Otherwise the height is cut: a 400x800 picture for a 300x200 target gives h = 266 and
        // rows 267 to 533.
        int h = (int) ((long) pictureWidth * height / width);
        return new Rect(0, (pictureHeight - h) / 2, pictureWidth, (pictureHeight + h) / 2);
    }

    /**
     * The kept picture, or null when none was kept.
     */
    public static Drawable getWallpaperDrawable(Context context, String fileName) {
        return load(context, fileName, 1);
    }

    /**
     * A small copy of the kept picture for a tile, or null.
     */
    public static Drawable getPreviewDrawable(Context context, String fileName) {
        return load(context, fileName, PREVIEW_SAMPLE);
    }

    private static Drawable load(Context context, String fileName, int sample) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample of 4 decodes about a quarter of each side, so about a sixteenth of the pixels;
        // 1 keeps full size.
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // Also null when the file exists but cannot be decoded.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
