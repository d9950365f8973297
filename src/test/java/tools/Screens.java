package tools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import localserver.LocalServer;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;

/**
 * What the screen tests share: finding a shown text, letting a screen's background work finish,
 * and the local server for the remote lists.
 */
public final class Screens {

    private Screens() {
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets the loaders' threads and the main looper run for a while, laying the view out at 720
     * pixels wide and the given height each round.
     */
    public static void settle(View root, int height) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, height);
        }
    }

    /**
     * Drops the process-wide instances of these helper classes, which hold the application they
     * were made with: each test runs in a new application.
     */
    public static void newProcess(Class<?>... types) throws IllegalAccessException {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The local server of stubs/, with the remote layer pointed at it, for one test. */
    public static class LocalServerRule extends ExternalResource {
        private LocalServer server;

        @Override
        protected void before() throws Throwable {
            server = LocalServer.start(0, Paths.get("stubs/data"));
            System.setProperty("remote.server", server.url());
        }

        @Override
        protected void after() {
            System.clearProperty("remote.server");
            server.stop();
        }
    }
}
