/*
 * Activity that finishes itself as soon as it is created, showing nothing.
 */
package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
