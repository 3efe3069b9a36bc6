/*
 * A countdown close control made of a number, a circular progress bar scaled 0 to 100 and a close
 * icon. ProgressCountDownTimer drives it: each tick updates the number and bar, and finishing
 * swaps in the close icon and sets finished. Taps are ignored until then. After that, a tap
 * finishes the activity held by the callback, which must be a CountDownFinishListener.
 */
package com.velvotra.director.bench.fullscreennative.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.view.CircularProgressBar;

import app.ads.listener.CountDownFinishListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public class CountDownProgressButton extends FrameLayout {

    public final TextView numberText;
    public final CircularProgressBar progressBar;
    public final ImageView closeIcon;
    public ProgressCountDownTimer timer;

    public Callback callback;
    /**
     * Set only by ProgressCountDownTimer.onFinish, and it is what lets taps close the screen.
     */
    public boolean finished;

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public CountDownProgressButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_count_down_progress_button, this);
        numberText = rootView.findViewById(R.id.tv_number);
        progressBar = rootView.findViewById(R.id.pb_loading);
        closeIcon = rootView.findViewById(R.id.iv_close);

        progressBar.setIndeterminate(false);
        // A maximum of 100 matches the percentage ProgressCountDownTimer computes.
        progressBar.setMax(100);

        // The button starts with the bar shown and the number and icon hidden until the timer
        // updates them.
        numberText.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        closeIcon.setVisibility(GONE);

        rootView.setOnClickListener(v -> {
            if (finished && callback != null) {
                ((CountDownFinishListener) callback).activity.finish();
            }
        });
    }

    /**
     * Empty marker type; the casts here and in ProgressCountDownTimer require the set callback to
     * be a CountDownFinishListener.
     */
    public interface Callback {

    }
}
