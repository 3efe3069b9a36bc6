package com.selsarel.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsarel.main.business.PushNotificationController;

/**
 * Opened by the tap on a push notification (PushNotificationController's content intent): starts
 * the screen the push names (its URL, or the landing screen with the push data) and closes.
 */
public class PushEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Intent intent = extras == null ? null : PushNotificationController.newInstance(this).getActivityIntent(extras);
        if (intent == null) {
            intent = new Intent(this, LandingActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
