/*
 * Builds, on request, a settings entry that opens the system's input-language page for this app's
 * own keyboard. The two setters pick optional string resources for the category and entry titles,
 * and must be called before initSubtypeEnabler to take effect.
 */
package com.android.imesettings;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * A settings fragment with an entry, under its own category, that opens the system page of the
 * keyboard's input languages.
 */
public abstract class BaseFragment extends PreferenceFragment {

    /**
     * 0 means no title resource was set, and the title is then left unset.
     */
    private int categoryTitleRes = 0;
    private int subtypeEnablerTitleRes = 0;

    public void setInputMethodSettingsCategoryTitle(int resId) {
        categoryTitleRes = resId;
    }

    public void setSubtypeEnablerTitle(int resId) {
        subtypeEnablerTitleRes = resId;
    }

    /**
     * Adds the input languages entry at the top of the screen.
     */
    public void initSubtypeEnabler(PreferenceScreen screen) {
        // Needs the fragment attached to an activity, since the context comes from getActivity.
        Context context = getActivity();
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Input methods are matched by package name against this app. If several match, the last
        // one listed supplies the id; if none does, the intent carries no id.
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, info.getId());
            }
        }
        PreferenceCategory category = new PreferenceCategory(context);
        if (categoryTitleRes != 0) {
            category.setTitle(categoryTitleRes);
        }
        category.setOrder(0);
        screen.addPreference(category);
        Preference enabler = new Preference(context);
        if (subtypeEnablerTitleRes != 0) {
            enabler.setTitle(subtypeEnablerTitleRes);
        }
        enabler.setIntent(intent);
        category.addPreference(enabler);
    }
}
