/*
 * Builds the intents behind the settings' feedback and about entries: an email that carries only a
 * subject, and a store link for this app's own package.
 */
package com.android.inputmethod.latin.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.crazystudio.emoji.kitkat.R;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.utils.AppMetaDataUtils;

/**
 * The settings' feedback entry writes an email about the keyboard; the about entry opens its
 * store page.
 */
public class FeedbackUtils {

    public static boolean isFeedbackFormSupported() {
        return true;
    }

    public static void showFeedbackForm(Activity activity) {
        // ACTION_SENDTO with a bare mailto: URI offers only email apps and leaves the recipient
        // for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject));
        AppMetaDataUtils.startActivity(activity, intent);
    }

    public static int getAboutKeyboardTitleResId() {
        return R.string.about_keyboard_title;
    }

    public static Intent getAboutKeyboardIntent(Activity activity) {
        String pkg = activity.getPackageName();
        return new Intent(Intent.ACTION_VIEW, Uri.parse(AppStoreUtils.buildInstallUrl(pkg, pkg, "about")));
    }
}
