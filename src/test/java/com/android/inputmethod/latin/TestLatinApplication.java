package com.android.inputmethod.latin;

/**
 * The app's Application as Robolectric hosts it. A device always sets nativeLibraryDir, which
 * Fresco's SoLoader reads; the host leaves it null, so it is set here before the app starts.
 */
public class TestLatinApplication extends LatinApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        super.onCreate();
    }
}
