package com.selsarel.main.ui.activity;

import android.os.Bundle;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.logging.Logger2;
import app.mvp.base.Presenter;

/**
 * Covers the app's screens when the screen goes off (LockController starts it), so nothing of
 * the locked content shows when the app comes back. It closes itself once the user returns, and
 * the screen under it then asks for the passcode again on its own resume.
 */
public class LockCoverActivity extends ThemedBaseActivity<Presenter> {
    public static final Logger2 logger = new Logger2("LockCoverActivity");

    private boolean mStopped = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        mStopped = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows the start while the screen goes off; only a resume after a stop
        // is the user coming back.
        if (mStopped) {
            logger.debug("Back from background, close the lock cover");
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
