/*
 * One click listener class serves two screens, with kind choosing the behaviour. Kind 0 treats
 * target as a CastGuideActivity and opens CastSolutionActivity. Any other kind treats target as a
 * VideoBottomBarView and forwards the click to its action listener's previous-button handler.
 */
package app.iptv.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;
import com.welvelix.thvideoplayer.ui.activity.CastSolutionActivity;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import app.logging.Logger2;

/**
 * Dispatches click events to target objects based on a specific kind.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final KeyEvent.Callback target;
    public final int kind;

    public ClickDispatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        final KeyEvent.Callback target = this.target;
        // Each branch casts target, so a target that does not match the kind given to the
        // constructor throws ClassCastException on the first click; callers must pair the two
        // correctly.
        switch (this.kind) {
            case 0:
                CastGuideActivity activity = (CastGuideActivity) target;
                Logger2 logger = CastGuideActivity.LOG;
                activity.startActivity(new Intent(activity, CastSolutionActivity.class));
                return;
            default:
                final VideoBottomBarView videoBottomBarView = (VideoBottomBarView) target;
                // The bar's action listener (the full-screen widget controller) plays the previous item
                // and schedules hiding the controls.
                VideoBottomBarView.VideoBottomBarActionListener listener = videoBottomBarView.getActionListener();
                // When no action listener is attached, the click is dropped silently.
                if (listener != null) {
                    listener.onPreviousButtonClicked();
                }
                return;
        }
    }
}
