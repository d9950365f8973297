/*
 * Starts one screen under Robolectric and reports it: an activity named by -Dscreen, or the
 * package's first launcher activity when none is named, or, for an input method service, its input
 * view. A local server on stubs/data is started unless remote.server is already set. After ten
 * seconds of main looper time the root is measured at 720 pixels wide, drawn into a bitmap and
 * written as a PNG, and the visible texts are printed depth first.
 */
package tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.TestLatinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.LocalServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * The README's start command: starts one screen under Robolectric (-Dscreen=class name, the
 * launcher by default; a keyboard service shows its input view), with the remote lists served
 * by stubs/server (unless -Dremote.server names a server), prints the texts it shows and writes a
 * PNG of it (-Dpng=path).
 * Not part of the test run: surefire leaves it out unless -Dtest=ShowScreen names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        // An empty value, the default, means the launcher activity.
        String screen = System.getProperty("screen", "");
        String png = System.getProperty("png", "target/screen.png");
        // The server started here is left running for the rest of the run.
        if (System.getProperty("remote.server") == null) {
            LocalServer server = LocalServer.start(0, Paths.get("stubs/data"));
            System.setProperty("remote.server", server.url());
        }
        if (screen.isEmpty()) {
            screen = launcher();
        }
        Class<?> type = Class.forName(screen);
        View root;
        // a screen fills 1280 pixels; a keyboard's input view is as high as it needs
        int heightSpec = View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY);
        // An input view gets an unspecified height spec, so it is as high as it measures itself.
        if (InputMethodService.class.isAssignableFrom(type)) {
            InputMethodService ime = Robolectric.buildService(type.asSubclass(InputMethodService.class))
                    .create().get();
            root = ime.onCreateInputView();
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        } else {
            // setup runs create, start and resume; the decor view holds the whole window, not only
            // the content.
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            root = activity.getWindow().getDecorView();
        }
        // past a splash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // 720 by 1280 pixels is the w360dp-h640dp qualifier at xhdpi, which is 2 pixels per dp.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), heightSpec);
        // An activity measures to exactly 1280; an input view measures to its own height.
        int height = root.getMeasuredHeight();
        root.layout(0, 0, 720, height);
        // An input view that measures 0 high makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(720, height, Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen);
        printTexts(root);
        System.out.println("png: " + png);
    }

    /**
     * Looks for MAIN activities with the LAUNCHER category in the application's own package and
     * takes the first match.
     */
    private static String launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher: give -Dscreen");
        }
        return found.get(0).activityInfo.name;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and neither is printed when both are empty.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("text: " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
