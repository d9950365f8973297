/*
 * Loads sets on one background HandlerThread, which the first initialize call creates and later
 * calls reuse. Each call queues one load pass, and passes run one after another in the order of
 * the calls. A pass reads the handler field afresh for each message, so setting it to null or
 * calling destroy mutes the later messages without stopping the pass. detach drops queued passes
 * but not one already running. destroy also quits the thread, so the next initialize starts a new
 * one.
 */
package com.lantavel.common.artemojimodule.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lantavel.common.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the art emoji sets on its own thread and tells the handler: 10000 before, 10001 for each
 * set (obj is a LocalEmojiSet), 10002 after. The recent set and the sets in the app's assets
 * (artemoji/, one file a set, titled by its name) come with op bit 1; installed art emoji
 * packages (names starting "com.lantavel.artemoji", asset art_emoji.json, string art_emoji_name)
 * with bit 2.
 */
public class EmojiManager {

    private static final String RECENT_FILE = "art_emoji_recent";
    private static final String RECENT_KEY = ".recent";
    private static final String RECENT_TITLE = "Recent";
    private static final String ASSET_DIR = "artemoji";
    private static final String PACKAGE_PREFIX = "com.lantavel.artemoji";
    private static final String PACKAGE_ASSET = "art_emoji.json";
    private static final String PACKAGE_TITLE = "art_emoji_name";

    private static EmojiManager sInstance = null;

    private final Context mContext;
    private HandlerThread mThread = null;
    private Handler mWorker = null;
    private Handler mHandler = null;

    private EmojiManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized EmojiManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiManager(context);
        }
        return sInstance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public String getRecentFileName() {
        return RECENT_FILE;
    }

    /**
     * op is a bit mask: 1 loads the recent and asset sets, 2 the package sets, 3 both, and 0 still
     * sends the start and end messages.
     */
    public synchronized void initialize(final int op) {
        if (mThread == null) {
            mThread = new HandlerThread("ArtEmojiLoader");
            mThread.start();
            mWorker = new Handler(mThread.getLooper());
        }
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                load(op);
            }
        });
    }

    /**
     * Drops the loads still waiting.
     */
    public synchronized void detach() {
        if (mWorker != null) {
            mWorker.removeCallbacksAndMessages(null);
        }
    }

    public synchronized void destroy() {
        detach();
        if (mThread != null) {
            mThread.quit();
            mThread = null;
            mWorker = null;
        }
        mHandler = null;
    }

    private void load(int op) {
        // Start and end are sent even when op selects nothing or no set is found, so a listener
        // sees the sets between the two.
        send(10000, null);
        if ((op & 1) != 0) {
            send(10001, new LocalEmojiSet(RECENT_KEY, RECENT_TITLE,
                    EmojiFileStore.load(mContext.getFilesDir() + "/" + RECENT_FILE)));
            loadAssetSets();
        }
        if ((op & 2) != 0) {
            loadPackageSets();
        }
        send(10002, null);
    }

    private void loadAssetSets() {
        AssetManager assets = mContext.getAssets();
        try {
            String[] names = assets.list(ASSET_DIR);
            if (names == null) {
                return;
            }
            for (String name : names) {
                try (InputStream in = assets.open(ASSET_DIR + "/" + name)) {
                    // The key is the file name without .json, led by a dot: smile.json becomes set
                    // .smile titled smile.
                    String title = name.replaceFirst("\\.json$", "");
                    send(10001, new LocalEmojiSet("." + title, title, EmojiFileStore.parse(in)));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadPackageSets() {
        PackageManager pm = mContext.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (!app.packageName.startsWith(PACKAGE_PREFIX)) {
                continue;
            }
            // A package without this string takes its package name as the title.
            String title = ResourceUtil.getString(mContext, PACKAGE_TITLE, app.packageName);
            try (InputStream in = ResourceUtil.getPackageResources(mContext, app.packageName)
                    .getAssets().open(PACKAGE_ASSET)) {
                send(10001, new LocalEmojiSet(app.packageName,
                        title != null ? title : app.packageName, EmojiFileStore.parse(in)));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void send(int what, Object obj) {
        // Reading the field once keeps the check and the send on the same handler even if destroy
        // clears it in between.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }
}
