/*
 * When the timer sheet is dismissed, refreshes the widget's timer button, drops the widget's
 * reference to the sheet, and shows the controls again if they were hidden.
 */
package app.player.fullscreen;

import floatingwindow.TimerSheetView;

public final class ControllerCleanupCallback implements TimerSheetView.TimerSheetCallback {
    public final VideoActionListener owner;

    public ControllerCleanupCallback(VideoActionListener videoActionListener) {
        this.owner = videoActionListener;
    }

    @Override
    public final void onDismissed() {
        FullScreenVideoWidgetController controller = this.owner.widget;
        controller.updateTimerButton();
        controller.trackSheet = null;
        if (!controller.controlsVisible) {
            controller.showController();
        }
    }
}
