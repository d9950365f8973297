/*
 * Starts MoreAppActivity against a local server the rule runs and fakes one installed app with a
 * launcher activity. It waits for the list to fill, then taps the second row's button and checks
 * that the started intent targets the installed package. The package and its launcher resolve info
 * are registered before the list loads, so the row can find the app already installed.
 */
package com.android.inputmethod.latin.settings.moreapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.app.R;

import org.junit.Rule;
import org.junit.Test;
import tools.Screens;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class MoreAppActivityTest {

    private static final String WEATHER = "com.lantavel.app.weather";
    @Rule
    public final Screens.LocalServerRule server = new Screens.LocalServerRule();

    @Test
    public void listsTheServersAppsAndATapLaunchesAnInstalledOne() throws Exception {
        MoreAppActivity activity = Robolectric.setupActivity(MoreAppActivity.class);
        // Registers the package and a ResolveInfo for a launcher intent limited to it, so a launch
        // query for that package resolves to WEATHER + ".Main".
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo weather = new PackageInfo();
        weather.packageName = WEATHER;
        pm.installPackage(weather);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(WEATHER);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = WEATHER;
        resolve.activityInfo.name = WEATHER + ".Main";
        pm.addResolveInfoForIntent(launcher, resolve);

        MoreAppListView list = activity.findViewById(R.id.more_app_list);
        // Polls up to 100 times, 20 ms apart, until the list has any item, then expects exactly
        // three.
        for (int i = 0; i < 100 && list.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getItemCount());

        View root = activity.getWindow().getDecorView();
        // Lays the window out at 720×2000 so the list has child views before getChildAt(1) is
        // read.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2000);
        list.getChildAt(1).findViewById(R.id.download_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent may name a component or only a package; either must be the installed
        // one.
        assertEquals(WEATHER, started.getComponent() != null ? started.getComponent().getPackageName() : started.getPackage());
    }
}
