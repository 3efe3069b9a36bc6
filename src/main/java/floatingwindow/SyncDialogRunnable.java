/*
 * Closes the subtitle sheet and opens a subtitle sync dialog, seeded with the given offset, on the
 * owning fragment. The dialog appears only if the fragment has a context and is added, no sync
 * dialog stored earlier is still added, and a subtitle controller exists. Controls are hidden and
 * any pending auto-hide is cancelled before the dialog is shown. The new dialog is kept in the
 * manager's widgetListener, and the duplicate check reads it from there next time.
 */
package floatingwindow;

import androidx.fragment.app.Fragment;

import app.player.fullscreen.DelegateHolder;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.ServiceHolder;
import app.tasks.SubtitleController;
import player.dialog.SubtitleSyncDialog;

public final class SyncDialogRunnable implements Runnable {

    public final WebSheet dialog;
    public final float offset;

    public SyncDialogRunnable(WebSheet dialog, float offset) {
        this.dialog = dialog;
        this.offset = offset;
    }

    @Override
    public void run() {
        WebSheet dialog = this.dialog;
        float offset = this.offset;
        // Dismissed before any check, so the sheet closes even when no sync dialog follows.
        dialog.dismiss();
        WebSheet.SubtitleSheetCallback callback = dialog.callback;
        if (callback != null) {
            // The callback must be a DelegateHolder, or the cast throws ClassCastException.
            DelegateHolder holder = (DelegateHolder) callback;
            FullScreenVideoWidgetController manager = holder.owner;
            Fragment ownerFragment = manager.ownerFragment;
            
            //  检查 Fragment 是否有效
            if (ownerFragment.getContext() == null || !ownerFragment.isAdded()) {
                FullScreenVideoWidgetController.logger.error("Cannot show sync dialog: fragment context is null or not added", null);
                return;
            }
            
            //  防止重复显示同步弹窗
            Fragment shownDialog = manager.widgetListener;
            // A stored dialog that has since been dismissed is no longer added, so a new dialog
            // replaces it.
            if (shownDialog != null && shownDialog.isAdded()) {
                FullScreenVideoWidgetController.logger.debug("Sync dialog already showing, skip");
                return;
            }
            
            if (manager.controlsVisible) {
                manager.hideControllers(true);
            }

            // Cancelled even when the controls were already hidden.
            manager.cancelPendingHide();
            
            //  保存 subtitleController 引用
            SubtitleController subtitleController = manager.playerCallbacks != null 
                    ? manager.playerCallbacks.manager.subtitleController 
                    : null;
            
            if (subtitleController == null) {
                FullScreenVideoWidgetController.logger.error("Cannot show sync dialog: subtitle controller is null", null);
                return;
            }
            
            SubtitleSyncDialog syncDialog = new SubtitleSyncDialog();
            // Both fields start at the same offset.
            syncDialog.syncOffset = offset;
            syncDialog.initialOffset = offset;
            // Stored before show, so a second run started while this one is showing can find it.
            manager.widgetListener = syncDialog;
            syncDialog.subtitleController = subtitleController;
            syncDialog.serviceHolder = new ServiceHolder(holder);
            
            syncDialog.show(ownerFragment.getChildFragmentManager(), "SubtitleSyncDialog");
        }
    }
}
