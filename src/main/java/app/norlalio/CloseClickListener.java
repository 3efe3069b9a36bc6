/*
 * Closes the floating video window when its close button is tapped: pending work on the play
 * manager's handler is cancelled first, then the window view is destroyed if a holder exists and
 * the view still has a context.
 */
package app.norlalio;

import android.view.View;

import floatingwindow.FloatingWindowView;

public final class CloseClickListener implements View.OnClickListener {
    public final FloatingVideoWidget owner;

    public CloseClickListener(FloatingVideoWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FloatingVideoPlayManager controller = owner.controllerRef.manager;
        controller.handler.removeCallbacksAndMessages(null);
        
        if (controller.windowHolder != null) {
            FloatingWindowView floatingWindowView = controller.windowHolder.owner;
            if (floatingWindowView.getContext() != null) {
                floatingWindowView.destroy();
            }
        }
    }
}
