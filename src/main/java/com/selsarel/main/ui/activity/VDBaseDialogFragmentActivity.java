/*
 * Dialog-hosting activity base that sets FLAG_SECURE right after the superclass onCreate, so every
 * subclass gets the capture setting without code of its own.
 */
package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import app.media.helper.AnalyticsTracker;

import com.welvelix.common.ui.activity.DialogFragmentActivity;

/**
 * Base for dialog-hosting activities. It blocks screen capture whenever
 * AnalyticsTracker.isScreenshotAllowed returns false.
 */
public abstract class VDBaseDialogFragmentActivity extends DialogFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AnalyticsTracker.isScreenshotAllowed(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
