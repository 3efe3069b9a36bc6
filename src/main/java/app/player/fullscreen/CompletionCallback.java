/*
 * When the timer sheet is dismissed, refreshes the player's timer button, clears the menu
 * section's selection and drops the sheet reference. It also brings the controls back if they were
 * hidden.
 */
package app.player.fullscreen;

import floatingwindow.ItemHolder;
import floatingwindow.TimerSheetView;

public final class CompletionCallback implements TimerSheetView.TimerSheetCallback {

    public final SpeedSleepActionHandler owner;

    public final ItemHolder section;

    public CompletionCallback(SpeedSleepActionHandler handler, ItemHolder item) {
        this.owner = handler;
        this.section = item;
    }

    @Override
    public final void onDismissed() {

        FullScreenVideoWidgetController widget = this.owner.playerFragment;
        widget.updateTimerButton();
        section.clearSelection();
        widget.trackSheet = null;
        if (!widget.controlsVisible) {
            widget.showController();
        }
    }
}
