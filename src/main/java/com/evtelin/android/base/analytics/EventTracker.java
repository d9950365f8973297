/*
 * Static helpers that send Google Analytics hits through a Tracker supplied by the caller. Each
 * one does nothing when the tracker is null. The app-start hit carries the device model as custom
 * dimension 1, the screen-view hit sets the tracker's screen name first, and the five switch
 * helpers send a personal category event whose action names what was switched and whose label is
 * the chosen name.
 */
package com.evtelin.android.base.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public abstract class EventTracker {

    private static int counter = 0;
    private static int limit = 100;

    /**
     * targetId becomes the event label and model fills custom dimension index 1.
     */
    public static void sendAppStart(Tracker tracker, String targetId, String model) {
        if (tracker != null) {

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory("launch").setAction("app_start").setLabel(targetId);
            builder.setCustomDimension(1, model);
            Map<String, String> hitPair = builder.build();
            tracker.send(hitPair);
        }
    }

    public static void sendScreenView(Tracker tracker, String name) {
        if (tracker != null) {
            try {
                // The screen name stays set on the tracker, so later hits from the same tracker
                // carry it too. Any exception is printed and swallowed so the caller keeps
                // running.
                tracker.setScreenName(name);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The online and local theme switches differ only in action, so reports can tell the two
     * sources apart within one category.
     */
    public static void sendOnlineThemeSwitch(Tracker tracker, String themeName) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("personal")
                    .setAction("switch_online_theme")
                    .setLabel(themeName).build());
        }
    }

    public static void sendLocalThemeSwitch(Tracker tracker, String themeName) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("personal")
                    .setAction("switch_local_theme")
                    .setLabel(themeName).build());
        }
    }

    public static void sendEmojiSwitch(Tracker tracker, String emojiName) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("personal")
                    .setAction("switch_emoji")
                    .setLabel(emojiName).build());
        }
    }

    public static void sendFontSwitch(Tracker tracker, String fontName) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("personal")
                    .setAction("switch_font")
                    .setLabel(fontName).build());
        }
    }

    public static void sendSoundSwitch(Tracker tracker, String soundName) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("personal")
                    .setAction("switch_sound")
                    .setLabel(soundName).build());
        }
    }

    public static void sendWallpaperSwitch(Tracker tracker, String wpName) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("personal")
                    .setAction("switch_wallpaper")
                    .setLabel(wpName).build());
        }
    }

}
