/*
 * Posted by a video card to show its loading image and spin it without end. The animator is stored
 * on the holder so that hideHint and attachPlayer can cancel it later.
 */
package app.explore.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public final class RotateHintRunnable implements Runnable {

    public final VideoNewsAdapter.VideoNewsViewHolder holder;

    public RotateHintRunnable(VideoNewsAdapter.VideoNewsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ImageView loading = holder.binding.ivVideoLoading;
        // If the image is already showing, a spin is assumed to be running, so a repeated run does
        // not start a second animator.
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        loading.setRotation(0f);
        holder.rotateAnimator = ObjectAnimator.ofFloat(loading, View.ROTATION, 0f, 360f);
        // One full turn takes 800 ms at constant speed and repeats until the animator is
        // cancelled.
        holder.rotateAnimator.setDuration(800L);
        holder.rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        holder.rotateAnimator.setInterpolator(new LinearInterpolator());
        holder.rotateAnimator.start();
    }
}
