/*
 * Keeps process-wide keypress sound and vibration settings, plus a list of key-sound assets.
 * getInstance creates one instance on the application context, and it reads sound, vibration,
 * volume and vibration-duration values from default SharedPreferences. Setters write back and
 * update the cached field, and reloadSettings reads all four again. The scan methods fill two
 * lists index by index, with names in soundNames and "package:file" entries in soundFiles, taken
 * from this app and from installed packages whose name starts with a fixed prefix. release() drops
 * the singleton so the next getInstance builds a fresh one.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lantavel.common.remotemodule.core.apps.InstalledAppsProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoundManager {
    public static String vibrateKey = "vibrate_on";
    public static String soundKey = "sound_on";
    public static String keypressVolumeKey = "pref_keypress_sound_volume";
    public static String vibrationDurationKey = "pref_vibration_duration_settings";
    private static SoundManager instance = null;
    /**
     * Runs parallel to soundNames: entry i in each list describes the same asset.
     */
    private ArrayList<String> soundFiles = null;
    private ArrayList<String> soundNames = null;
    private String currentSoundPath = null;
    private PackageManager packageManager = null;
    private boolean vibrateOn;
    private boolean soundOn;
    /**
     * -1 when no volume has been stored.
     */
    private float volume;
    /**
     * -1 when no duration has been stored.
     */
    private int vibrationDuration;
    private Context context;
    private SharedPreferences preferences;
    private AudioManager audioManager;

    /**
     * Resource defaults used while the sound or vibration preference has never been written.
     */
    private boolean defaultSoundEnabled;
    private boolean defaultVibrationEnabled;

    private SoundManager(Context context) {
        // Only the application context is kept, since this instance outlives any single Activity.
        this.context = context.getApplicationContext();
        packageManager = this.context.getPackageManager();
        soundFiles = new ArrayList<String>();
        soundNames = new ArrayList<String>();

        Resources rs = this.context.getResources();
        defaultSoundEnabled = rs.getBoolean(R.bool.config_default_sound_enabled);
        defaultVibrationEnabled = rs.getBoolean(R.bool.config_default_vibration_enabled);

        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        volume = preferences.getFloat(keypressVolumeKey, -1);
        vibrationDuration = preferences.getInt(vibrationDurationKey, -1);
        soundOn = preferences.getBoolean(soundKey, defaultSoundEnabled);
        vibrateOn = preferences.getBoolean(vibrateKey, defaultVibrationEnabled);
    }

    public static SoundManager getInstance(Context context) {
        // Checked a second time inside the lock so two threads racing here build a single
        // instance.
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * After this, the object has no package or audio manager: playKeySound does nothing, and a
     * package scan finds nothing because the failing resource lookup is caught.
     */
    public void release() {
        instance = null;
        if (soundNames != null) {
            soundNames.clear();
        }
        if (soundFiles != null) {
            soundFiles.clear();
        }
        if (packageManager != null) {
            packageManager = null;
        }
        if (audioManager != null) {
            audioManager = null;
        }
    }

    public ArrayList<String> getSoundFiles() {
        return soundFiles;
    }

    public ArrayList<String> getSoundNames() {
        return soundNames;
    }

    public void loadSoundsFromOwnPackage() {
        // Only this method clears the lists, so run it before loadSoundsFromPackages when both are
        // wanted.
        soundFiles.clear();
        soundNames.clear();
        scanSoundPackage(context.getPackageName(), "");
    }

    public void loadSoundsFromPackages() {
        // Appends without clearing, so a second call lists each external sound twice.
        List<String> allSoundPackages = findSoundPackages(context);
        if (allSoundPackages != null) {
            for (String pkg : allSoundPackages) {
                scanSoundPackage(pkg, "");
            }
        }
    }

    /**
     * An empty path lists the package's asset root.
     */
    private void scanSoundPackage(String pkg, String path) {
        Resources r = null;
        try {
            // A package that cannot be resolved is logged and skipped.
            r = packageManager.getResourcesForApplication(pkg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (r != null) {
            AssetManager assets = r.getAssets();

            try {
                String[] list = assets.list(path);
                if (list == null) {
                    return;
                }
                for (int i = 0; i < list.length; i++) {
                    try {
                        // The name is the text between the first "_" and the first ".", e.g.
                        // "sound_click.ogg" gives "click" and "sound_a.b.ogg" gives "a".
                        if (list[i].startsWith("sound_")) {
                            int start = list[i].indexOf("_");
                            int last = list[i].indexOf(".");
                            if (start >= 0 && (start < list[i].length() - 1)) {
                                if (start >= 0 && start < list[i].length()) {
                                    // A file with no dot makes last -1 and substring throws; the
                                    // inner catch skips that file before either list is touched,
                                    // which keeps the lists aligned.
                                    String soundName = list[i].substring(start + 1, last);
                                    soundNames.add(soundName);
                                    String soundFileName = list[i];
                                    if (!TextUtils.isEmpty(path)) {
                                        soundFileName = path + File.separator + soundFileName;
                                    }
                                    // e.g. package p with path "set" gives
                                    // "p:set/sound_click.ogg".
                                    String str = pkg + ":" + soundFileName;
                                    soundFiles.add(str);
                                }
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public static String getSoundPath(Context context) {
        // Returns an empty string when no path has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_keyboard_key_sound_path", "");
    }

    public void setSoundPath(Context context, String path) {
        // path must not be null, since equals is called on it.
        if (!path.equals(currentSoundPath)) {
            currentSoundPath = path;
        }
        // commit() writes synchronously, so getSoundPath sees the new value as soon as this
        // returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_keyboard_key_sound_path", path).commit();

    }

    public List<String> findSoundPackages(Context context) {
        if (context == null)
            return null;

        List<String> packages = new ArrayList<String>();

        context.getPackageManager();

        List<PackageInfo> installedPkgs = InstalledAppsProvider.getInstance().getInstalledPackages(context);

        // Packages whose name starts with the sound prefix are kept, in the order the provider
        // returns them.
        for (int i = 0; i < installedPkgs.size(); i++) {
            PackageInfo pInfo = installedPkgs.get(i);
            String pkgName = pInfo.packageName;
            // Falls back to the applicationInfo name when the PackageInfo name is empty.
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = pInfo.applicationInfo.packageName;
            }

            if (pkgName.startsWith("com.lantavel.application.sound")) {
                packages.add(pkgName);
            }
        }

        return packages;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isVibrateOn() {
        return vibrateOn;
    }

    public float getVolume() {
        return volume;
    }

    public int getVibrationDuration() {
        return vibrationDuration;
    }

    public void setSoundOn(boolean soundOn) {
        // apply() writes in the background, while the cached field changes at once for readers of
        // this instance.
        preferences.edit().putBoolean(SoundManager.soundKey, soundOn).apply();
        this.soundOn = soundOn;
    }

    public void setVibrateOn(boolean vibrateOn) {
        preferences.edit().putBoolean(SoundManager.vibrateKey, vibrateOn).apply();
        this.vibrateOn = vibrateOn;
    }

    public void setVolume(float volume) {
        preferences.edit().putFloat(keypressVolumeKey, volume).apply();
        this.volume = volume;
    }

    public void playKeySound(float fLeftVolume) {
        // The volume goes to AudioManager unchanged; after release() nothing plays.
        if (audioManager != null)
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, fLeftVolume);
    }

    /**
     * Reads the stored values again with the same defaults as the constructor; vibration duration
     * has no setter here, so after construction only this call changes it.
     */
    public void reloadSettings() {
        volume = preferences.getFloat(keypressVolumeKey, -1);
        vibrationDuration = preferences.getInt(vibrationDurationKey, -1);
        soundOn = preferences.getBoolean(soundKey, defaultSoundEnabled);
        vibrateOn = preferences.getBoolean(vibrateKey, defaultVibrationEnabled);
    }
}
