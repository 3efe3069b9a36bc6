/*
 * Closes a screen or a dialog on click. Mode 0 finishes the bookmarks activity; other modes
 * dismiss the cast error dialog and report a retry.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import com.selsarel.main.ui.activity.BookmarksActivity;

import player.dialog.CastErrorDialog;

/**
 * Shared click listener whose cast of target depends on mode: 0 expects a BookmarksActivity, any
 * other value a CastErrorDialog.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public SwitchClickListener(Object target, int _mode) {
        this.mode = _mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((BookmarksActivity) target).finish();
                return;
            default:
                ((CastErrorDialog) target).dismiss();
                // After dismissing, the dialog posts a "cast_error" result with click_event
                // "retry" to its parent fragment manager, so whatever listens for that key there
                // can react to the retry.
                Bundle bundle = new Bundle();
                bundle.putString("click_event", "retry");
                ((CastErrorDialog) target).getParentFragmentManager().setFragmentResult("cast_error", bundle);
                return;
        }
    }
}
