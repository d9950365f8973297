package com.lantavel.barley.common.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens with a toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
