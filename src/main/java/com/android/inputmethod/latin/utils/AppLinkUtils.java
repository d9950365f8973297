/*
 * Builds intents that launch an installed app, open a configured social page or share text.
 * initConfig copies the page and share strings from resources into static fields just once, while
 * sFacebookPkg is still null. It must run before assembleFacebookIntent or assembleShareIntent,
 * because both read those fields.
 */
package com.android.inputmethod.latin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.utils.AppMetaDataUtils;

public class AppLinkUtils
{
    private static String sFacebookPkg = null;
    private static String sFacebookId;
    private static String sFacebookPage;
    private static String sShareTitle;
    private static String sShareText;
    private static String sShareChoose;

    private static final String FACEBOOK_ID_URL = "fb://page/";

    public static void initConfig(Context context)
    {
        if (sFacebookPkg == null)
        {
            Resources res = context.getResources();
            sFacebookPkg = res.getString(R.string.tpd_facebook_pkg);
            sFacebookId = res.getString(R.string.tpd_facebook_id);
            sFacebookPage = res.getString(R.string.tpd_facebook_emoji_keyboard_page);
            sShareChoose = res.getString(R.string.tpd_share_choose);
            sShareTitle = res.getString(R.string.tpd_share_title);
            sShareText = res.getString(R.string.tpd_share_text);

            String url;
            if (PublishUtils.isRelease(context))
            {
                url = res.getString(R.string.tpd_share_link);
            }
            else
            {
                url = res.getString(R.string.tpd_share_link_preview);
            }
            // The share text ends with a space and then the release or preview link, as
            // PublishUtils.isRelease decides.
            sShareText += " " + url;
        }
    }

    public static void launchAppMainActivity(Context context, String packageName)
    {
        // A null result means the package has no launcher entry, and then nothing is started.
        Intent launch_intent = assembleIntent(context, packageName);
        if (launch_intent != null) {
            launch_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch_intent.addCategory(Intent.CATEGORY_LAUNCHER);
            AppMetaDataUtils.startActivity(context, launch_intent);
        }
    }

    public static void launchActivityFromToolBar(Context context, Intent intent) {
        // The flag is added to the caller's own intent. Android requires it when an activity is
        // started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppMetaDataUtils.startActivity(context, intent);
    }

    private static Intent assembleIntent(Context context, String pkg_name){
        PackageManager pm = context.getPackageManager();
        Intent launch_intent = pm.getLaunchIntentForPackage(pkg_name);

        if (launch_intent != null) {
            String class_name = "";
            // The launch intent is used only for its class name, which stays empty if it has no
            // component. A new MAIN/LAUNCHER intent then names that package and class explicitly.
            if (launch_intent.getComponent() != null) {
                class_name = launch_intent.getComponent().getClassName();
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(pkg_name, class_name));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        return null;
    }

    public static Intent assembleFacebookIntent(Context context)
    {
        Intent intent;
        try
        {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(sFacebookPkg, 0);
            String uri = FACEBOOK_ID_URL + sFacebookId;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sFacebookPage));
        }
        return intent;
    }

    public static Intent assembleShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, sShareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, sShareText);
        // The plain-text send is wrapped in a chooser titled sShareChoose, so the user picks the
        // target app.
        return Intent.createChooser(intent, sShareChoose);
    }
}
