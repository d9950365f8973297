// Stand-in for Umeng's MobclickAgent (the served release lacks the online-config calls): events
// are logged; the online config is read from the properties file named by the system property
// "umeng.online.config" when updateOnlineConfig runs, and a test may set values directly.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Properties sConfig = new Properties();

    public static void onEvent(Context context, String event, Map<String, String> args) {
        Log.d(TAG, "event " + event + " " + args);
    }

    public static void onPause(Context context) {}

    public static void onResume(Context context) {}

    public static void updateOnlineConfig(Context context) {
        String file = System.getProperty("umeng.online.config");
        if (file == null) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            synchronized (sConfig) {
                sConfig.load(in);
            }
        } catch (IOException e) {
            Log.w(TAG, "online config not read: " + e);
        }
    }

    /** Umeng answers "" for a key it does not have. */
    public static String getConfigParams(Context context, String key) {
        synchronized (sConfig) {
            return sConfig.getProperty(key, "");
        }
    }

    public static void setConfigParams(String key, String value) {
        synchronized (sConfig) {
            sConfig.setProperty(key, value);
        }
    }
}
