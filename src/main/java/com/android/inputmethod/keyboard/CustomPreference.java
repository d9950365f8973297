/*
 * Shows a preference row whose preview image displays a selection mark when the stored emoji style
 * matches this preference's key. The row view is built in onCreateView, cached in mView, then
 * marked; getView returns that cached view, or null before the first build.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crazystudio.emoji.kitkat.a.R;

public class CustomPreference extends Preference {
	private View mView = null;
	private String mKey = "";

	public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPreference(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// mView must be assigned before setSelectEmojiPlugin runs, because that method does
		// nothing while mView is null.
		mView = super.onCreateView(parent);
		setSelectEmojiPlugin();
		return mView;
	}

	// True when the stored emoji style matches this preference's key.
	private boolean isSelected() {
		boolean isSelected = false;
		SharedPreferences sharedPreferences = getPreferenceManager()
				.getSharedPreferences();
		// When no style is stored, "kitkat" is used, so a preference keyed "KitKat" still shows as
		// selected.
		String value = sharedPreferences.getString("pref_key_emoji_style",
				"kitkat");
		// A null key never matches, since equalsIgnoreCase returns false for null.
		if (value.equalsIgnoreCase(getKey())) {
			isSelected = true;
		}

		return isSelected;
	}

	private void setSelectEmojiPlugin() {
		if (mView != null) {
			ImageView imageView = (ImageView) mView
					.findViewById(R.id.emoji_preview_id);
			if (imageView != null) {
				if (isSelected()) {
					imageView.setImageResource(R.drawable.theme_setting_selected);
				} else {
					// Unselected rows show no image at all.
					imageView.setImageDrawable(null);
				}
			}

		}
	}

	@Override
	public void setKey(String key) {
		super.setKey(key);
		mKey = key;
	}

	public View getView() {
		return mView;
	}
}
