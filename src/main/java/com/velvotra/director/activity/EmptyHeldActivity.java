package com.velvotra.director.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velvotra.core.Ads;

/**
 * Invisible page opened after a back-to-front app open ad was skipped while no activity was held:
 * it hands itself to Ads as the held activity, so ads can load, and closes at once.
 */
public class EmptyHeldActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ads.getInstance().setHeldActivity(this);
        finish();
        overridePendingTransition(0, 0);
    }
}
