/*
 * Test screen that only displays the input test layout; its onDestroy adds nothing beyond the
 * superclass.
 */
package com.android.inputmethod.research.test;

import android.app.Activity;
import android.os.Bundle;

import com.crazystudio.emoji.kitkat.res.R;

public class KeyboardInputActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_input_test_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
