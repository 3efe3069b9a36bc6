/*
 * Placeholder shown during background playback, with a slowly spinning disc image and a
 * back-to-video button. The disc animator starts or resumes when the view becomes visible and is
 * dropped when the view is hidden or detached. The button click goes to a BackButtonClickListener
 * built with this view, and the host's callback is stored in backToVideoListener.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.ui.listeners.BackButtonClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 后台播放占位视图。
 */
public class BackgroundAudioView extends RelativeLayout {

    public interface BackToVideoClickListener {
        void onBackToVideoClick();
    }

    public final ImageView discImage;
    public ObjectAnimator rotationAnimator;
    public BackToVideoClickListener backToVideoListener;

    public BackgroundAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.th_view_background_audio, this);

        discImage = (ImageView) view.findViewById(R.id.iv_album_disc);
        Button btnBackToVideo = (Button) view.findViewById(R.id.btn_back_to_video);
        btnBackToVideo.setOnClickListener(new BackButtonClickListener(this, 2));
    }

    public void setOnBackToVideoClickListener(BackToVideoClickListener listener) {
        this.backToVideoListener = listener;
    }

    public final void startDiscRotation() {
        // Three cases: already spinning does nothing, paused resumes from its angle, otherwise a
        // new animator turns the disc once every 10 seconds without end, starting from 0 degrees.
        if (rotationAnimator != null && rotationAnimator.isRunning() && !rotationAnimator.isPaused()) {
            return; // 已经在运行
        }
        if (rotationAnimator != null) {
            // A failure while resuming falls through to creating a fresh animator.
            try {
                if (rotationAnimator.isPaused()) {
                    rotationAnimator.resume();
                    return;
                }
            } catch (Exception e) {
                // 继续创建新动画
            }
        }
        rotationAnimator = ObjectAnimator.ofFloat(discImage, "rotation", 0f, 360f);
        rotationAnimator.setDuration(10000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();
    }

    /**
     * Pauses the disc where it is; startDiscRotation resumes it from that angle.
     */
    public final void pauseDiscRotation() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.pause();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels and drops the animator so it no longer updates the image after detach.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    @Override
    public final void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding cancels rather than pauses, so the next show restarts from 0 degrees; only
        // pauseDiscRotation keeps the angle.
        if (visibility == VISIBLE) {
            startDiscRotation();
        } else {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                rotationAnimator = null;
            }
        }
    }
}
