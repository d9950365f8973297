/*
 * Scans for font files on a background thread and reports progress to one callback on the main
 * thread. scan picks a target list by type, clears it, and fills it through scanFlipFonts or the
 * recursive scanDirectory. Each hit goes through addFont, which appends it and posts a copy of the
 * list with the new path. When the walk ends, save writes the list unless cancel was called, and a
 * final copy is posted with the end marker. Both lists belong to the single shared instance, and
 * getFlipFontFiles and getFontFiles hand out these same live lists.
 */
package com.android.keyboard.scanfonts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lantavel.common.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds fonts on its own thread: the "simple" scan lists the fonts in the assets of installed
 * FlipFont packages, any other scan the .ttf and .otf files on the external storage. The callback
 * hears each font as it is found, then "-1" when the scan ends; the list is then kept in the app's
 * private file scan_ttf_fonts_flipfont or scan_ttf_fonts, one "name:path" line a font.
 */
public class FontScanner {

    public interface ScanCallback {
        /**
         * Runs on the main thread; file is the path of the font just found or the end marker, and
         * fonts is a snapshot of the list at that moment.
         */
        void onScanResult(List<FontFile> fonts, String file);
    }

    private static final String SCAN_SIMPLE = "simple";
    private static final String FLIPFONT_PREFIX = "com.monotype.android.font.";
    private static final String FLIPFONT_DIR = "fonts";
    private static final String FILE_FLIPFONT = "scan_ttf_fonts_flipfont";
    private static final String FILE_SDCARD = "scan_ttf_fonts";
    /**
     * End marker posted as the file argument after every scan, including a cancelled one.
     */
    private static final String DONE = "-1";

    private static FontScanner sInstance = null;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FontFile> flipFontFiles = new ArrayList<FontFile>();
    private final List<FontFile> fontFiles = new ArrayList<FontFile>();
    /**
     * Volatile because it is set from one thread and read inside runnables posted to the main
     * thread.
     */
    private volatile ScanCallback callback;
    /**
     * Volatile because the scan thread polls it while another thread sets it.
     */
    private volatile boolean cancelled;

    private FontScanner(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized FontScanner getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FontScanner(context);
        }
        return sInstance;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public List<FontFile> getFlipFontFiles() {
        return flipFontFiles;
    }

    public List<FontFile> getFontFiles() {
        return fontFiles;
    }

    /**
     * Stops the walk at its next check; the end marker is still posted, but the partial list is
     * not saved.
     */
    public void cancel() {
        cancelled = true;
    }

    public void scan(final String type) {
        // Reset before starting, so an earlier cancel does not stop this scan.
        cancelled = false;
        final boolean simple = SCAN_SIMPLE.equalsIgnoreCase(type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FontFile> found = simple ? flipFontFiles : fontFiles;
                // Locking the list makes two scans of the same type run one after the other
                // instead of interleaving their adds; save locks it again, which Java's reentrant
                // monitors allow.
                synchronized (found) {
                    found.clear();
                    if (simple) {
                        scanFlipFonts(found);
                    } else {
                        scanDirectory(Environment.getExternalStorageDirectory(), found);
                    }
                    if (!cancelled) {
                        save(context, simple ? FILE_FLIPFONT : FILE_SDCARD, found);
                    }
                    // A copy is posted because the next scan may clear the list before the main
                    // thread runs the callback.
                    report(new ArrayList<FontFile>(found), DONE);
                }
            }
        }, "FontScanner").start();
    }

    private void scanFlipFonts(List<FontFile> found) {
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // Skips packages without the prefix; after a cancel the loop just runs out without
            // touching more packages.
            if (cancelled || !app.packageName.startsWith(FLIPFONT_PREFIX)) {
                continue;
            }
            Resources res = ResourceUtil.getPackageResources(context, app.packageName);
            try {
                // Only the assets' fonts folder is listed, not its subfolders; a package whose
                // resources cannot be loaded yields no names.
                String[] names = res == null ? null : res.getAssets().list(FLIPFONT_DIR);
                for (String name : names == null ? new String[0] : names) {
                    if (isFontName(name)) {
                        addFont(found, new FontFile(app.packageName, FLIPFONT_DIR + "/" + name));
                    }
                }
            } catch (IOException e) {
                // A listing failure only skips that package; the scan goes on.
                e.printStackTrace();
            }
        }
    }

    private void scanDirectory(File dir, List<FontFile> found) {
        // listFiles gives null for an unreadable folder or a non-folder, so that branch ends here.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Checked for each entry, and each recursion level returns in turn, so a cancel
            // unwinds the whole walk.
            if (cancelled) {
                return;
            }
            if (child.isDirectory()) {
                scanDirectory(child, found);
            } else if (isFontName(child.getName())) {
                // Only the last extension is dropped from the name: "Roboto.Bold.ttf" becomes
                // "Roboto.Bold".
                addFont(found, new FontFile(child.getName().replaceFirst("\\.[^.]*$", ""), child.getPath()));
            }
        }
    }

    private void addFont(List<FontFile> found, FontFile font) {
        found.add(font);
        // Every hit posts its own snapshot, so the callback sees the list grow one font at a time.
        report(new ArrayList<FontFile>(found), font.getPath());
    }

    private void report(final List<FontFile> fonts, final String file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the post runs, not when it was queued, so one set or
                // cleared in between decides who hears it; with none set the result is dropped.
                ScanCallback cb = callback;
                if (cb != null) {
                    cb.onScanResult(fonts, file);
                }
            }
        });
    }

    private static boolean isFontName(String name) {
        // Locale.US keeps the lowering from changing letters under locales such as Turkish; the
        // match is on the suffix only, so "a.TTF" counts.
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".ttf") || lower.endsWith(".otf");
    }

    /**
     * Keeps the list in the app's private file of that name, one "name:path" line a font.
     */
    public void save(Context context, String fileName, List<FontFile> fonts) {
        StringBuilder lines = new StringBuilder();
        // Locked while reading, so a scan of the same list cannot change it mid-loop.
        synchronized (fonts) {
            for (FontFile font : fonts) {
                lines.append(font.getName()).append(':').append(font.getPath()).append('\n');
            }
        }
        // MODE_PRIVATE replaces any earlier file of that name; a failed write is only printed.
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The typeface of a font file, or of a font asset of the package name.
     */
    public static Typeface createTypeface(Context context, String name, String path) {
        File file = new File(path);
        // A path naming an existing file is loaded from storage; otherwise name is taken as a
        // package and path as an asset inside it, matching the package and asset pairs the simple
        // scan stores.
        if (file.isFile()) {
            return Typeface.createFromFile(file);
        }
        Resources res = ResourceUtil.getPackageResources(context, name);
        if (res == null) {
            // Null when that package's resources cannot be loaded.
            return null;
        }
        AssetManager assets = res.getAssets();
        return Typeface.createFromAsset(assets, path);
    }
}
