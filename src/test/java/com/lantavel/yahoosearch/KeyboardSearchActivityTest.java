/*
 * Tests the search path from the keyboard's toolbar to the search library's activity. The toolbar
 * search icon must start KeyboardSearchActivity with the app's search app id as an extra. That
 * intent is then used to build the activity, whose trends popup, filled from the local server, is
 * polled until the keyword "weather today" shows. Tapping the keyword must make it the library
 * controller's query.
 */
package com.lantavel.yahoosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.res.R;
import com.yahoo.mobile.client.share.search.ui.activity.SearchController;

import org.junit.Rule;
import org.junit.Test;
import tools.KeyboardHost;
import tools.Screens;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class KeyboardSearchActivityTest {

    /**
     * Serves the remote data from stubs/data for this test and points the remote.server property
     * at it.
     */
    @Rule
    public final Screens.LocalServerRule server = new Screens.LocalServerRule();

    @Test
    public void theSearchIconStartsItAndTheTrendsComeFromTheServerAndATapSearchesTheKeyword()
            throws Exception {
        // The popup returned by openPanel is ignored; only the activity start the click records is
        // checked.
        new KeyboardHost().openPanel(R.id.tool_bar_item_search);
        Intent intent = KeyboardHost.nextStarted();
        assertEquals(KeyboardSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(LatinApplication.getAppIconYahooId(),
                intent.getStringExtra(KeyboardSearchActivity.YAHOO_SEARCH_APPID_KEY));
        // The activity is built from the recorded intent, so it gets the same app id extra; setup
        // runs create, start and resume.
        KeyboardSearchActivity activity = Robolectric.buildActivity(KeyboardSearchActivity.class, intent)
                .setup().get();
        PopupWindow trends = null;
        TextView keyword = null;
        // Up to 100 rounds of 25 ms, about 2.5 seconds, ending as soon as the keyword is found.
        for (int i = 0; i < 100 && keyword == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            trends = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (trends != null) {
                View content = trends.getContentView();
                // Lays the popup's content out at 720 by 1200 each round, because adapter-backed
                // lists create their rows only during layout.
                content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
                content.layout(0, 0, 720, 1200);
                keyword = Screens.findText(content, "weather today");
            }
        }
        assertNotNull("a trend from the server", keyword);
        keyword.performClick();

        // Reads the private field d_2 of the library's SearchActivity, which the test casts to
        // SearchController to get the query.
        Field controller = com.yahoo.mobile.client.share.search.ui.activity.SearchActivity.class
                .getDeclaredField("d_2");
        controller.setAccessible(true);
        assertEquals("weather today", ((SearchController) controller.get(activity)).getQuery());
    }
}
