// Stand-in for the exit-app module's ad screen (the ads SDK is not served): no exit ad is ever
// loaded, so nothing starts it; started anyway, it closes at once.
package com.lantavel.exitapp.module;

import android.app.Activity;
import android.os.Bundle;

public class ExitAppAdsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
