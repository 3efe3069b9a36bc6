/*
 * Handles a click on one entry of the speed dialog: it passes the entry's position to the dialog's
 * callback and then hides the dialog.
 */
package floatingwindow;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final PlaySpeedDialog owner;
    public final int position;

    public ActionClickListener(PlaySpeedDialog owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int position = this.position;
        PlaySpeedDialog dialog = this.owner;
        dialog.callback.onSpeedSelected(position);
        // The callback runs first, so it is notified even when hiding the dialog fails.
        dialog.hide();
    }
}
