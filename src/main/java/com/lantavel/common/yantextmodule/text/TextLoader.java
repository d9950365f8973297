/*
 * Loads named text lists on a private HandlerThread and streams the results to registered
 * Handlers. The constructor starts the thread; callers register Handlers with addHandler and then
 * call requestLoad, whose op bits select entries described by a resource array (bit 1) and entries
 * published by installed packages whose names start with the path (bit 2). Each load sends 10000
 * first, 10001 with a TextHolder per entry, and 10002 last. release stops the thread and drops all
 * Handlers.
 */
package com.lantavel.common.yantextmodule.text;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lantavel.common.util.ResourceUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextLoader {

    private static final String TAG = TextLoader.class.getSimpleName();

    private Context context = null;
    private Paint paint;

    private int category = 0;

    /**
     * Never reassigned, so every entry's enabled flag comes from TextChecker.
     */
    private boolean checkEnabled = true;

    private int group = 0;
    private String path = null;

    private Handler handler = null;
    private HandlerThread thread = null;

    /**
     * Receivers of dispatch; guarded by their own monitor because addHandler may run on a thread
     * other than the loader's.
     */
    private ArrayList<Handler> handlers = null;
    private ArrayList<String> texts;

    public TextLoader(Context ctx, int category, int group, String path, Paint paint) {

        this.context = ctx;
        this.group = group;
        this.path = path;
        this.paint = paint;
        this.category = category;

        handlers = new ArrayList<>();

        startThread();
    }

    /**
     * Packs op into arg1, the group resource id into arg2 and the path into obj. Must not be
     * called after release, which nulls the handler; requests queue on one thread, so loads run
     * one at a time in order.
     */
    public void requestLoad(int op) {

        // 100: request load data
        Message msg = handler.obtainMessage(100, op, group, path);
        handler.sendMessage(msg);
    }

    private void startThread() {

        if (thread == null) {

            thread = new HandlerThread(TAG + hashCode());
            thread.start();

            handler = new Handler(thread.getLooper(), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    boolean handled = true;

                    switch (msg.what) {

                        case 100:

                            // Runs on the loader thread, so every resource, file and package read
                            // below stays off the caller's thread.
                            handleLoad(msg.arg1, msg.arg2, (String) msg.obj);

                            break;

                        default:

                            handled = false;
                            break;
                    }

                    return handled;
                }
            });
        }
    }

    /**
     * Example: op 3 loads the resource group and then the installed packages between one 10000 and
     * one 10002; op 0 sends only the two bracketing messages. The category argument carries the
     * loader's path.
     */
    private void handleLoad(int op, int resGroupId, String category) {

        // 10000: prepare load data
        dispatch(10000, 0, 0, null);

        if ((op & 1) != 0) {

            loadTexts(resGroupId);
        }

        if ((op & 2) != 0) {

            loadInstalledTexts(category);
        }

        // 10002: complete load data
        dispatch(10002, 0, 0, null);
    }

    private void loadTexts(int resGroupId) {

        String[] texts = readNames(context, resGroupId);
        String[] labels = readValues(context, resGroupId);
        String[] keys = readKeys(context, resGroupId);

        // If any read fails the group is skipped with no 10001 messages, though 10000 and 10002
        // are still sent.
        if (texts == null || labels == null || keys == null) {

            return;
        }

        for (int i = 0; i < texts.length; i++) {

            TextHolder holder = new TextHolder();
            holder.entry = new TextEntry();
            holder.entry.name = texts[i];
            holder.entry.key = keys[i];
            holder.entry.label = labels[i];

            // The first entry's list comes from a file in the app's files directory named by that
            // entry, and is also kept in the texts field for getTexts; later entries read an asset
            // of that name.
            if (i == 0) {

                this.texts = TextFileUtil.parse(TextFileUtil.readFile(context.getApplicationContext().getFilesDir() + "/" + texts[0]));
                holder.entry.texts = this.texts;

                if (checkEnabled) {

                    holder.entry.enabled = TextChecker.check(category, paint, holder.entry.texts);
                }

            } else {
                holder.entry.texts = TextFileUtil.parse(readAsset(context, holder.entry.name));

                if (checkEnabled) {

                    holder.entry.enabled = TextChecker.check(category, paint, holder.entry.texts);
                }
            }

            // 10001: loaded one data
            dispatch(10001, 0, 0, holder);
        }
    }

    private void loadInstalledTexts(String category) {

        PackageManager pm = context.getPackageManager();

        // Scans every installed application, including uninstalled ones whose data was kept, on
        // each request.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        for (ApplicationInfo n : packages) {

            String packageName = n.packageName;

            TextEntry entry = new TextEntry();

            try {

                // only packages whose name starts with the given prefix
                if (packageName.startsWith(category)) {
                    entry.key = packageName;
                    // A package contributes only if it defines a yan_name string and ships a
                    // yan_text.json asset; otherwise it is skipped without a message.
                    String displayName = ResourceUtil.getString(context, "yan_name", packageName);

                    if (displayName != null) {

                        entry.label = displayName;

                        String config = readPackageAsset(context, packageName, "yan_text.json");

                        if (config != null) {

                            entry.texts = TextFileUtil.parse(config);

                            if (checkEnabled) {

                                // Checked with the loader's category field, not the prefix
                                // parameter that shadows it.
                                entry.enabled = TextChecker.check(this.category, paint, entry.texts);
                            }

                            TextHolder holder = new TextHolder();
                            holder.entry = entry;

                            // 10001: loaded one data
                            dispatch(10001, 0, 0, holder);
                        }
                    }
                }

            } catch (Exception e) {
                // An exception in one package is printed and the scan moves on to the next.
                e.printStackTrace();
            }
        }

        packages.clear();
    }

    /**
     * Null until a load with op bit 1 has read the first resource entry; after that it returns
     * that same list instance.
     */
    public ArrayList<String> getTexts() {

        if (texts != null) {

            return texts;

        } else {

            return null;
        }
    }

    /**
     * Sends a separate Message to each registered Handler, all carrying the same object, so
     * receivers share one TextHolder instance.
     */
    private void dispatch(int message, int arg1, int arg2, Object o) {

        Handler h = null;
        Message msg = null;

        synchronized (handlers) {

            Iterator<Handler> iterator = handlers.iterator();

            while (iterator.hasNext()) {

                h = iterator.next();
                msg = h.obtainMessage(message, arg1, arg2, o);
                h.sendMessage(msg);
            }
        }
    }

    public void addHandler(Handler handler) {

        synchronized (handlers) {

            // A Handler registered twice still gets each message once.
            if (!handlers.contains(handler)) {

                handlers.add(handler);
            }
        }
    }

    /**
     * The resource array is read as triplets of key, name and label. Example: six items give two
     * entries, the second with key at 3, name at 4 and label at 5. A length not divisible by three
     * yields len/3 null elements.
     */
    private String[] readNames(Context ctx, int resGroupId) {

        String[] names = null;

        try {

            TypedArray ta = ctx.getResources().obtainTypedArray(resGroupId);
            int len = ta.length();
            names = new String[len / 3];

            if (len % 3 == 0) {

                for (int i = 0; i < len; i += 3) {
                    names[i / 3] = ta.getString(i + 1);
                }
            }
            ta.recycle();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return names;
    }

    /**
     * Takes the third item of each triplet as the label.
     */
    private String[] readValues(Context ctx, int resGroupId) {

        String[] values = null;

        try {

            TypedArray ta = ctx.getResources().obtainTypedArray(resGroupId);
            int len = ta.length();
            values = new String[len / 3];

            if (len % 3 == 0) {

                for (int i = 0; i < len; i += 3) {

                    values[i / 3] = ta.getString(i + 2);
                }
            }
            ta.recycle();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return values;
    }

    /**
     * Takes the first item of each triplet as the key.
     */
    private String[] readKeys(Context ctx, int resGroupId) {

        String[] keys = null;

        try {

            TypedArray ta = ctx.getResources().obtainTypedArray(resGroupId);
            int len = ta.length();
            keys = new String[len / 3];

            if (len % 3 == 0) {

                for (int i = 0; i < len; i += 3) {

                    keys[i / 3] = ta.getString(i);
                }
            }
            ta.recycle();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return keys;
    }

    /**
     * Returns the whole asset decoded as UTF-8, read four chars at a time, or null if opening or
     * reading fails.
     */
    private String readAsset(Context ctx, String path) {

        String content = null;

        try {
            InputStream is = ctx.getAssets().open(path, AssetManager.ACCESS_BUFFER);
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            char[] inputBuffer = new char[4];
            String output = new String("");
            int charRead;
            while ((charRead = isr.read(inputBuffer)) > 0) {
                // 字符串追加
                String readString = String.valueOf(inputBuffer, 0, charRead);
                output += readString;
            }
            is.close();
            isr.close();
            content = output.toString();
        } catch (Exception e) {

        }

        return content;
    }

    /**
     * Opens the asset through the other package's Resources, sizes the buffer from available() and
     * decodes one read as UTF-8; returns null if the package or asset can't be opened.
     */
    private String readPackageAsset(Context ctx, String packageName, String path) {

        InputStream testInput = null;
        String output = null;

        PackageManager pm = ctx.getPackageManager();

        if (pm != null) {
            try {
                Resources resources = pm.getResourcesForApplication(packageName);
                AssetManager am = resources.getAssets();
                testInput = am.open(path);
                int size = testInput.available();
                byte[] buffer = new byte[size];
                testInput.read(buffer, 0, size);
                output = new String(buffer, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (testInput != null) {
                    try {
                        testInput.close();
                    } catch (Exception ex) {

                    }
                }
            }
        }

        return output;
    }

    /**
     * Call once, since thread is nulled here. quit discards queued requests that haven't started,
     * and clearing handlers keeps a load already running from reaching anyone.
     */
    public void release() {

        thread.quit();
        synchronized (handlers) {
            handlers.clear();
        }
        thread = null;
        handler = null;
    }
}
