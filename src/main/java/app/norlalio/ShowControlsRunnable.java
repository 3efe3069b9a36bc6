/*
 * Shows the widget's loading indicator and, only while the controls are visible, hides the centre
 * view; onVideoLoaded undoes both.
 */
package app.norlalio;

import android.view.View;

public final class ShowControlsRunnable implements Runnable {
    public final FloatingVideoWidget owner;

    public ShowControlsRunnable(FloatingVideoWidget owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.loadingProgress.setVisibility(View.VISIBLE);
        if (owner.controlsVisible) {
            owner.centerView.setVisibility(View.GONE);
        }
    }
}
