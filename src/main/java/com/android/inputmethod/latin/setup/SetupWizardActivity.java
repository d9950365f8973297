/*
 * Builds its screen in code: a title above two buttons. One button opens the system's input-method
 * settings so the keyboard can be enabled; the other opens the system picker so it can be chosen.
 * Neither step reports back. Instead, each time the window gets focus again, as it does after
 * returning from settings or closing the picker, the activity checks whether this app's keyboard
 * is now the default and finishes if it is.
 */
package com.android.inputmethod.latin.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crazystudio.emoji.kitkat.R;

/**
 * Sets the keyboard up in two steps: enable it in the system's input methods, then choose it.
 * The screen closes once the keyboard is the one in use.
 */
public class SetupWizardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout steps = new LinearLayout(this);
        steps.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.setup_wizard_title);
        steps.addView(title);
        Button enable = new Button(this);
        enable.setText(R.string.setup_step_enable);
        enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            }
        });
        steps.addView(enable);
        Button choose = new Button(this);
        choose.setText(R.string.setup_step_choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInputMethodManager().showInputMethodPicker();
            }
        });
        steps.addView(choose);
        setContentView(steps);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is checked first, so the lookup runs only when focus returns, not when the
        // window loses focus to the picker or to settings.
        if (hasFocus && SetupActivity.isCurrentIme(this, getInputMethodManager())) {
            finish();
        }
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
