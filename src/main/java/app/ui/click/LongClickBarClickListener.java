/*
 * Dispatches one click by kind: kind 0 calls the bar's share callback, kind 1 switches the cast
 * picker to mode 0, and any other kind runs the save path of the unsaved-changes sheet. Each case
 * casts the untyped target to the type its kind expects.
 */
package app.ui.click;

import android.view.View;

import com.music.view.LongClickBar;
import com.selsarel.main.ui.activity.CastMediaPickActivity;

import player.dialog.UnsavedChangesToolbarFragment;

/**
 * Kind 0 expects a LongClickBar, kind 1 a CastMediaPickActivity, anything else a
 * UnsavedChangesToolbarFragment (its save button).
 */
public final class LongClickBarClickListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;

    public LongClickBarClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LongClickBar.Callback barCallback = ((LongClickBar) this.target).callback;
                // With no callback set, the share tap does nothing.
                if (barCallback != null) {
                    barCallback.onShare();
                }
                return;
            case 1:
                ((CastMediaPickActivity) this.target).setMode(0);
                return;
            default:
                UnsavedChangesToolbarFragment confirmBottomSheet = (UnsavedChangesToolbarFragment) this.target;
                // The sheet is dismissed before its listener is read and called, so onSaveClicked
                // runs while the sheet is already closing. With no listener, the tap only closes
                // the sheet.
                confirmBottomSheet.dismiss();
                UnsavedChangesToolbarFragment.UnsavedChangesListener listener = confirmBottomSheet.listener;
                if (listener != null) {
                    listener.onSaveClicked();
                    return;
                }
                return;
        }
    }
}
