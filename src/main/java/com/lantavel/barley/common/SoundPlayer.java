/*
 * Plays keyboard key feedback: onKeyFeedback runs the haptic step first and then the click sound,
 * both driven by settings in the SoundManager singleton. Before each sound it reloads those
 * settings and recomputes soundOn, which needs both the sound setting and a normal ringer mode.
 * The click comes from an asset named by the stored "package:assetPath" sound path, loaded into a
 * lazily created SoundPool and cached by path. When no asset can be played, it comes from the
 * system key-press effects.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.lantavel.common.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {

    private static SoundPlayer instance;
    private Context context = null;
    private SoundPool soundPool;
    /**
     * Maps a sound path to its SoundPool id, so each asset is opened and loaded only the first
     * time it plays. The "default" path is never stored here.
     */
    private Map<String, Integer> soundIdCache = new HashMap<String, Integer>();

    private AudioManager audioManager;
    private boolean soundOn;
    private final VibratorHelper hapticHelper;

    private SoundManager soundSettings;
    /**
     * soundOn starts from the sound_on setting and the ringer mode; refreshSoundState reads them
     * again.
     */
    private SoundPlayer(Context context) {
        hapticHelper = VibratorHelper.getInstance(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        soundSettings = SoundManager.getInstance(context);
        soundOn = isRingerNormal();
        Log.e(SoundPlayer.class.getSimpleName(), "mSoundOn: " + soundOn);
        this.context = context;
    }

    public static SoundPlayer getInstance(Context context) {
        if (null == instance) {
            synchronized (SoundPlayer.class) {
                instance = new SoundPlayer(context);
            }
        }
        return instance;
    }

    private void playKeySound(int primaryCode) {
        String soundPath = SoundManager.getSoundPath(context);
        if (!TextUtils.isEmpty(soundPath)) {
            try {
                if (soundPool == null) {
                    // Created on first use, with a limit of one simultaneous stream.
                    soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
                }
                //cache
                if (soundIdCache.containsKey(soundPath)) {
                    int soundId = soundIdCache.get(soundPath);
                    // A cached id that is not positive skips the return and falls through to the
                    // system sound at the end.
                    if (soundId > 0) {
                        playLoadedSound(primaryCode, soundId);
                        return;
                    }
                } else {

                    // The "default" path, which SoundActivity lists first, plays the system effect
                    // and is not cached.
                    if (soundPath.equals("default")) {
                        playSystemSound(primaryCode);
                        return;
                    }

                    String packageName = null;
                    String assetsPath = null;
                    Resources rs = null;

                    // sound path has the form "package:assetPath"
                    String[] paths = soundPath.split(":");
                    // A path that does not split into exactly two parts, or whose package has no
                    // resources, leaves rs null and ends in the system sound. For example,
                    // "pkg.sounds:clicks/tap.ogg" gives package "pkg.sounds" and asset
                    // "clicks/tap.ogg".
                    if (paths.length == 2) {
                        packageName = paths[0];
                        assetsPath = paths[1];
                        rs = ResourceUtil.getPackageResources(context,
                                packageName);
                    }
                    if (rs != null) {
                        AssetManager am = rs.getAssets();
                        AssetFileDescriptor descriptor = am.openFd(assetsPath);
                        int soundId = soundPool.load(descriptor, 1);
                        descriptor.close();
                        // SoundPool.load returns before the sample is ready, and the 100 ms pause
                        // comes before the first play of the new id. The id is cached whether or
                        // not loading succeeds.
                        Thread.sleep(100);
                        soundIdCache.put(soundPath, soundId);
                        playLoadedSound(primaryCode, soundId);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Reached when no path is stored, the path cannot be resolved, the cached id is not
        // positive, or a step above threw.
        playSystemSound(primaryCode);
    }

    private void playSystemSound(int primaryCode) {
        // Delete, Enter and Space get their own system effects; every other code gets the standard
        // key press, played at the stored volume.
        int sound = AudioManager.FX_KEYPRESS_STANDARD;
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                sound = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case '\n':
                sound = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case ' ':
                sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                sound = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        audioManager.playSoundEffect(sound, soundSettings.getVolume());
    }
    private void playLoadedSound(int primaryCode, int soundId) {
        // A stored volume of zero or less plays at 0.15 instead; for example, 0 plays at 0.15 and
        // 0.6 plays at 0.6.
        float leftVolume = 0.15f;
        float rightVolume = 0.15f;
        if (soundSettings.getVolume() > 0) {
            leftVolume = soundSettings.getVolume();
            rightVolume = soundSettings.getVolume();
        }

        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                soundPool.play(soundId, rightVolume, leftVolume, 0, 0, 1);
                break;
            case '\n':
                soundPool.play(soundId, rightVolume, leftVolume, 0, 0, 1);
                break;
            case ' ':
                soundPool.play(soundId, rightVolume, leftVolume, 0, 0, 1);
                break;
            default:
                soundPool.play(soundId, rightVolume, leftVolume, 0, 0, 1);
                break;
        }
    }

    public void onKeyFeedback(int primaryCode, View view) {

        performHaptic(view);
        playIfEnabled(primaryCode);

    }

    private boolean isRingerNormal() {
        return soundSettings.isSoundOn() && audioManager != null && audioManager
                .getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private void playIfEnabled(int primaryCode) {
        // The sound setting and the ringer mode are read again on every key click.
        soundSettings.reloadSettings();
        refreshSoundState();
        if (null != audioManager && soundOn) {
            playKeySound(primaryCode);
        }
    }

    public void performHaptic(View view) {
        if (soundSettings.isVibrateOn()) {
            int duration = soundSettings.getVibrationDuration();
            // A negative duration uses the view's keyboard-tap haptic and ignores the system
            // haptic setting; zero or more goes to VibratorHelper with that duration.
            if (duration < 0) {
                if (view != null) {
                    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            } else if (hapticHelper != null) {
                hapticHelper.vibrate(duration);
            }
        }
    }

    public boolean isHapticReady() {
        return hapticHelper == null ? false : hapticHelper.hasVibrator();
    }

    public void refreshSoundState() {
        soundOn = isRingerNormal();
    }
}
