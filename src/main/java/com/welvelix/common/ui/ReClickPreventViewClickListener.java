package com.welvelix.common.ui;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Wraps a click listener and ignores clicks that come within a short interval of the
 * last handled one, so a quick repeated tap doesn't run the action multiple times.
 * <p>
 * use it as below:
 * mxxxxxBtn = findViewById(R.id.xxxxx_btn);
 * mxxxxxBtn.setOnClickListener(ReClickPreventViewClickListener.defendFor(mXxxxListener));
 */
public class ReClickPreventViewClickListener implements View.OnClickListener {

    private final View.OnClickListener mListener;
    private long mLastClickTime = 0;
    /**
     * Milliseconds; a click counts only when at least 500 ms have passed since the last click that
     * was handled.
     */
    private final static long CLICK_INTERVAL_TIME = 500;

    private ReClickPreventViewClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public static ReClickPreventViewClickListener defendFor(@NonNull View.OnClickListener listener) {
        return new ReClickPreventViewClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so wall-clock changes can't block or release clicks.
        long curTime = SystemClock.elapsedRealtime();
        if (curTime - mLastClickTime >= CLICK_INTERVAL_TIME) {
            // Only handled clicks update the time, so ignored taps do not extend the quiet period.
            mLastClickTime = curTime;
            mListener.onClick(v);
        }
    }
}
