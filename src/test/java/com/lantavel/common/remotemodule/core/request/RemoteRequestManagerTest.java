/*
 * Tests RemoteRequestManager against the local server started from stubs/data for each test. A
 * Recorder is registered as a listener before each test and removed after it, and every test
 * issues a request and then polls with waitFor until the matching Recorder field fills. The
 * replies are decoded with RemoteRawDecoder into themes or posters, a cached reply is compared
 * with the live one, and an unknown path must come back as an error carrying a 404.
 */
package com.lantavel.common.remotemodule.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.inputmethod.latin.TestLatinApplication;
import com.android.volley.VolleyError;
import com.lantavel.common.remotemodule.core.model.SuggestInfo;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.RemoteRawDecoder;
import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import tools.Screens;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class RemoteRequestManagerTest {

    /**
     * Starts the server on a free port before each test, puts its URL in the remote.server system
     * property, and clears the property and stops the server afterwards.
     */
    @Rule
    public final Screens.LocalServerRule server = new Screens.LocalServerRule();
    private final Recorder recorder = new Recorder();
    private RemoteRequestManager manager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The manager is obtained through getInstance, so the listener removed in tearDown keeps a
        // finished test's Recorder from being called by a later test if the same instance is
        // handed back.
        manager = RemoteRequestManager.getInstance(context);
        manager.addListener(recorder);
    }

    @After
    public void tearDown() {
        manager.removeListener(recorder);
    }

    @Test
    public void themePageComesFromTheServerThenFromTheCache() throws Exception {
        String url = RemoteUrlFactory.assembleGetThemeListUrl("kitkat_theme", 2, 2);
        manager.request(url, false, true);
        waitFor(() -> recorder.response != null);
        // The listener receives the request URL as its key.
        assertEquals(url, recorder.key);
        List<ThemeInfo> themes = new ArrayList<>();
        // The test expects two themes, "Wood" first, and the second marked selected, given the
        // package name passed here.
        RemoteRawDecoder.decodeThemeListRaw(themes, (JSONObject) recorder.response,
                RuntimeEnvironment.getApplication(), "com.lantavel.themestudio.sunset");
        assertEquals(2, themes.size());
        assertEquals("Wood", themes.get(0).title);
        assertTrue(themes.get(1).selected);

        manager.saveCache(url, (JSONObject) recorder.response);
        manager.requestCache(url);
        waitFor(() -> recorder.cached != null);
        // Compared as strings because org.json's JSONObject does not override equals.
        assertEquals(recorder.response.toString(), recorder.cached.toString());
    }

    @Test
    public void posterListDecodesAndAMissingListIsAnError() throws Exception {
        manager.request(RemoteUrlFactory.assembleGetAdsListUrl("kitkat_artemoji"), false, true);
        waitFor(() -> recorder.response != null);
        List<SuggestInfo> posters = new ArrayList<>();
        RemoteRawDecoder.decodeRemoteListRaw(posters, (JSONObject) recorder.response);
        assertEquals(3, posters.size());
        assertEquals("com.lantavel.app.notes", posters.get(0).pluginKey);

        // A path the server does not serve; the error must carry the network response and its 404
        // status.
        manager.request("http://apis.themes-server.example/v2/none", false, true);
        waitFor(() -> recorder.error != null);
        assertNotNull(recorder.error.networkResponse);
        assertEquals(404, recorder.error.networkResponse.statusCode);
    }

    /**
     * Polls the condition for up to 10 seconds (10_000_000_000 ns). Each round idles the main
     * looper, where Volley delivers its callbacks by default, then sleeps 20 ms so the network
     * threads can progress.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            // Checked before the idle, so the test fails on the first round past the deadline.
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Keeps only the last key, response, cached response and error it was given; each test gets a
     * new Recorder because JUnit builds a new test instance for each test.
     */
    private static class Recorder implements RemoteRequestManager.ResponseListener {
        String key;
        Object response;
        Object cached;
        VolleyError error;

        @Override
        public void onResponse(String key, Object response) {
            this.key = key;
            this.response = response;
        }

        @Override
        public void onCacheResponse(String key, Object response) {
            cached = response;
        }

        @Override
        public void onErrorResponse(String key, VolleyError error) {
            this.error = error;
        }
    }
}
