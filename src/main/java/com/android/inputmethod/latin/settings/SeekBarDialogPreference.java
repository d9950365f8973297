/*
 * Converts between a stored setting value and slider progress, so the slider runs from 0 to (max -
 * min) / step. The ValueProxy given to setInterface does all reading, writing and text formatting.
 * setInterface must be called before the dialog opens, because onBindDialogView, onClick and the
 * slider callbacks all use the proxy. OK writes the slider's value, the neutral button writes the
 * default, and cancel writes nothing.
 */
package com.android.inputmethod.latin.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crazystudio.emoji.kitkat.R;

/**
 * A setting chosen on a slider in a dialog, from minValue to maxValue in steps of stepValue. The
 * value is read, written and shown through the ValueProxy that the settings screen hands in.
 */
public final class SeekBarDialogPreference extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener {

    public interface ValueProxy {
        void writeValue(int value, String key);

        void writeDefaultValue(String key);

        int readValue(String key);

        int readDefaultValue(String key);

        void feedbackValue(int value);

        String getValueText(int value);
    }

    private final int mMinValue;
    private final int mMaxValue;
    private final int mStepValue;
    private TextView mValueView;
    private SeekBar mSeekBar;
    private ValueProxy mValueProxy;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarDialogPreference, 0, 0);
        mMinValue = a.getInt(R.styleable.SeekBarDialogPreference_minValue, 0);
        mMaxValue = a.getInt(R.styleable.SeekBarDialogPreference_maxValue, 100);
        // Kept at 1 or more, so the division in getProgressFromValue never divides by zero and
        // never runs backwards on a negative step.
        mStepValue = Math.max(1, a.getInt(R.styleable.SeekBarDialogPreference_stepValue, 1));
        a.recycle();
        setDialogLayoutResource(R.layout.seek_bar_dialog);
    }

    public void setInterface(ValueProxy proxy) {
        mValueProxy = proxy;
        setSummary(proxy.getValueText(proxy.readValue(getKey())));
    }

    /**
     * Turns progress into a value. With min 10, max 95 and step 10, progress 9 gives 100 before
     * the clamp and 95 after it, so the last step can be shorter than the others.
     */
    private int getValueFromProgress(int progress) {
        return Math.min(mMaxValue, mMinValue + progress * mStepValue);
    }

    /**
     * Turns a value into progress: the value is first clamped into range, then rounded down to a
     * whole step. With min 10 and step 10, a value of 37 gives (37 - 10) / 10 = 2.
     */
    private int getProgressFromValue(int value) {
        return (Math.max(mMinValue, Math.min(mMaxValue, value)) - mMinValue) / mStepValue;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mValueView = (TextView) view.findViewById(R.id.seek_bar_dialog_value);
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_dialog_bar);
        // The slider's maximum is the progress of maxValue itself, so the bar cannot go past the
        // last step it can reach.
        mSeekBar.setMax(getProgressFromValue(mMaxValue));
        mSeekBar.setOnSeekBarChangeListener(this);
        int value = mValueProxy.readValue(getKey());
        mSeekBar.setProgress(getProgressFromValue(value));
        mValueView.setText(mValueProxy.getValueText(value));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setNeutralButton(R.string.button_default, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        String key = getKey();
        // Only the neutral and positive buttons go on to refresh the summary. Any other button,
        // cancel included, returns early, so the stored value and the summary stay as they were.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            mValueProxy.writeDefaultValue(key);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            mValueProxy.writeValue(getValueFromProgress(mSeekBar.getProgress()), key);
        } else {
            return;
        }
        setSummary(mValueProxy.getValueText(mValueProxy.readValue(key)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mValueView.setText(mValueProxy.getValueText(getValueFromProgress(progress)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Feedback fires once, when the finger lifts, rather than on every progress change.
        mValueProxy.feedbackValue(getValueFromProgress(seekBar.getProgress()));
    }
}
