/*
 * Runnable whose kind picks the job. Kind 0 hides a FrameLayout once it is fully transparent; any
 * other kind calls refresh(true) on a SearchInputHolder. The target must be the type its kind
 * expects, or the cast throws ClassCastException.
 */
package app.iptv.player;

import android.widget.FrameLayout;

import search.SearchInputHolder;

public final class ViewFadeTask implements Runnable {
    public final int kind;
    public final Object target;

    public ViewFadeTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Hide the container once its fade-out has finished.
                FrameLayout fadeOutAnimator = (FrameLayout) target;
                // Hides only when alpha is exactly 0, so a container whose fade did not finish
                // stays visible.
                if (fadeOutAnimator.getAlpha() == 0.0f) {
                    int visibilityState = 8;
                    fadeOutAnimator.setVisibility(visibilityState);
                }
                return;
            default:
                SearchInputHolder holder = (SearchInputHolder) target;
                holder.refresh(true);
                return;
        }
    }
}
