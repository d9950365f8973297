/*
 * Handles a font pick: a non-empty name is stored under the TTF font setting, marked in the
 * picker, applied to the keyboard and shown in a preview.
 */
package com.android.inputmethod.latin.settings.theme;

import android.text.TextUtils;

import com.lantavel.barley.common.FontActivity;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.barley.common.SettingsStore;

public class InternalFontActivity extends FontActivity {

    @Override
    public void fontItemClick(String font) {
        if (!TextUtils.isEmpty(font)) {
            SettingsStore.getInstance(this).putSetting("pref_key_ttffont_select", font);
            mFontPickerFragment.setSelectedFont(font);
            KeyboardPrefsManager.getInstance(this).setKeyboardFont(this, font);
            showKeyboardPreview(font, "font");
        }
    }

}
