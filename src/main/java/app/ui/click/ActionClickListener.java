package app.ui.click;

import android.view.View;

import app.dialog.ChooseDownloadLocationDialogFragment;

/**
 * Target type depends on kind: 3 the download-location dialog's SD card row.
 */
public final class ActionClickListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;
    public ActionClickListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 3 (ChooseDownloadLocationDialogFragment's SD card row) is created. (Title-bar,
        // translate-dialog, cast-picker, input-dialog and sync-dialog halves merged in as other
        // kinds are created nowhere: dropped.)
        switch (this.kind) {
            case 3:
                ChooseDownloadLocationDialogFragment dialog = (ChooseDownloadLocationDialogFragment) target;
                // Location 1 is the SD card; without writable external storage, or when it is
                // already chosen, the tap does nothing.
                if (!ChooseDownloadLocationDialogFragment.hasWritableExternalStorage() || dialog.downloadLocation == 1) {
                    return;
                }
                dialog.downloadLocation = 1;
                dialog.refreshLocationChecks();
                return;
            default:
                return;
        }
    }
}
