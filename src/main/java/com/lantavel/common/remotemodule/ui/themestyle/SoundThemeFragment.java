/*
 * A DoubleThemeAdsFragment page whose view is built in code: sound and vibration checkboxes and a
 * volume bar sit above the grid that super.createView makes, and the grid takes the height left
 * over. Only user actions reach the SoundListener: a checkbox change while the button is pressed,
 * and the volume when a drag ends, scaled to 0..1. The setters move the controls without reporting
 * back, and they do nothing before createView has run.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lantavel.common.remotemodule.core.model.ThemeInfo;

import java.util.ArrayList;

/**
 * The key sounds page: the sound and vibration switches and the volume over the grid of sounds.
 * A change of a switch or of the volume goes to the sound listener.
 */
public class SoundThemeFragment extends DoubleThemeAdsFragment {

    public interface SoundListener {
        void onSoundOnChanged(boolean soundOn);

        void onVibrateChanged(boolean vibrateOn);

        void onVolumeChanged(float volume);
    }

    /**
     * Slider range 0..100; a progress of 50 is reported as 0.5.
     */
    private static final int MAX_VOLUME = 100;

    private SoundListener soundListener;
    private CheckBox soundSwitch;
    private CheckBox vibrateSwitch;
    private SeekBar volumeBar;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        soundSwitch = new CheckBox(inflater.getContext());
        soundSwitch.setText("Sound");
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // When setSoundOn calls setChecked, the button is not pressed, so the value is not
                // echoed back to the listener.
                if (soundListener != null && button.isPressed()) {
                    soundListener.onSoundOnChanged(isChecked);
                }
            }
        });
        root.addView(soundSwitch);
        vibrateSwitch = new CheckBox(inflater.getContext());
        vibrateSwitch.setText("Vibrate");
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (soundListener != null && button.isPressed()) {
                    soundListener.onVibrateChanged(isChecked);
                }
            }
        });
        root.addView(vibrateSwitch);
        volumeBar = new SeekBar(inflater.getContext());
        volumeBar.setMax(MAX_VOLUME);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs once when a drag ends, not on each step. setVolumeAndVibration does not
                // trigger it.
                if (soundListener != null) {
                    soundListener.onVolumeChanged(seekBar.getProgress() / (float) MAX_VOLUME);
                }
            }
        });
        root.addView(volumeBar);
        // The grid gets root as its container, and height 0 with weight 1 gives it all the space
        // below the controls.
        root.addView(super.createView(inflater, root, savedInstanceState), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * Shows the sounds, and takes their taps. The list is whole: sound packages are not scanned
     * for themes, so prefix is not used.
     */
    public void setSoundList(String prefix, ArrayList<ThemeInfo> sounds) {
        // The sounds go in as the info list with an empty package list, and then loading starts.
        showThemes(new ArrayList<String>(), sounds);
        startLoading();
    }

    public void setSoundOn(boolean soundOn) {
        if (soundSwitch != null) {
            soundSwitch.setChecked(soundOn);
        }
    }

    public void setVibrateOn(boolean vibrateOn) {
        if (vibrateSwitch != null) {
            vibrateSwitch.setChecked(vibrateOn);
        }
    }

    /** The volume in percent; the vibration length stays the stored one. */
    public void setVolumeAndVibration(int volume, int vibration) {
        if (volumeBar != null) {
            // SeekBar clamps the value to 0..MAX_VOLUME.
            volumeBar.setProgress(volume);
        }
    }

    public void setSoundListener(SoundListener listener) {
        // Read each time a control fires, so the listener can be set before or after the view
        // exists.
        soundListener = listener;
    }
}
