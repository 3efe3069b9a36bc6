/*
 * Ticks every 100 ms to drive a CountDownProgressButton. Each tick shows the whole seconds left,
 * rounded up, and fills the bar by the share of totalMillis that has elapsed. On finish it swaps
 * in the close icon, marks the button finished, and sets closeAllowed on the callback's activity
 * so back can close it.
 */
package com.velvotra.director.bench.fullscreennative.ui.view;

import android.os.CountDownTimer;
import android.view.View;

import app.ads.listener.CountDownFinishListener;

public final class ProgressCountDownTimer extends CountDownTimer {

    public final CountDownProgressButton button;
    /**
     * Kept apart from millisInFuture so the bar measures against the full duration; it must be
     * non-zero, since it divides.
     */
    public final long totalMillis;

    public ProgressCountDownTimer(CountDownProgressButton button, long millisInFuture, long totalMillis) {
        super(millisInFuture, 100L);
        this.button = button;
        this.totalMillis = totalMillis;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // With 4300 ms left, 4300 / 1000 = 4, plus 1 shows 5, so the count never shows 0 while
        // running.
        button.numberText.setText(String.valueOf(millisUntilFinished / 1000 + 1));
        // Percentage of the total time that has elapsed
        int progress = (int) ((totalMillis - millisUntilFinished) * 100 / totalMillis);
        // With totalMillis 5000 and 4300 left, progress is 700 * 100 / 5000 = 14; a smaller
        // millisInFuture starts the bar part-filled.
        button.progressBar.setProgress(progress);
    }

    @Override
    public final void onFinish() {
        button.numberText.setVisibility(View.GONE);
        button.progressBar.setVisibility(View.GONE);
        button.closeIcon.setVisibility(View.VISIBLE);
        // Setting finished lets the next tap on the button close the activity.
        button.finished = true;
        if (button.callback != null) {
            ((CountDownFinishListener) button.callback).activity.closeAllowed = true;
        }
    }
}
