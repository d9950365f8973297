package com.android.inputmethod.latin.setup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.settings.Settings;

/**
 * Shows or hides the setup wizard's launcher icon as the setting says.
 */
public class LauncherIconVisibilityManager {

    /** The launcher entry of SetupWizardActivity, as the manifest names it. */
    private static final String SETUP_WIZARD_ICON = "com.android.inputmethod.latin.setup.SetupWizardIcon";

    public static void updateSetupWizardIconVisibility(Context context) {
        boolean show = Settings.readShowSetupWizardIcon(
                PreferenceManager.getDefaultSharedPreferences(context), context);
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, SETUP_WIZARD_ICON),
                show ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
