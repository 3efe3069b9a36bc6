/*
 * Serves three click actions selected by the mode given at construction, each casting the target
 * to the type its mode needs: mode 0 scrolls the topic following list back to the top, mode 1
 * confirms the all-files access tip from an action sheet, and any other mode confirms a video
 * deletion.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.view.View;

import analytics.EventTracker;
import app.dialog.ActionSheetDialog;
import player.dialog.DeleteVideoDialog;

public final class ModeClickListener implements View.OnClickListener {
    public ModeClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int currentMode = this.mode;
        Object target = this.target;
        switch (currentMode) {
            case 0:
                TopicFollowingActivity topicFollowingActivity = (TopicFollowingActivity) target;
                topicFollowingActivity.getBinding().rvFollowingNews.scrollToPosition(0);
                return;
            case 1:
                ActionSheetDialog actionSheetDialog = (ActionSheetDialog) target;
                EventTracker.getInstance().trackEvent("request_media", null);
                EventTracker.getInstance().trackEvent("request_all_file", null);
                // The empty bundle is only a signal; the parent fragment manager hands it to any
                // listener of this result key before the sheet closes.
                actionSheetDialog.getParentFragmentManager().setFragmentResult("AllFilePermissionTipFragmentResult", new Bundle());
                actionSheetDialog.dismiss();
                return;
            default:
                DeleteVideoDialog confirmDialog = (DeleteVideoDialog) target;
                // Deleted is set before dismiss so dismiss handling can tell a confirm from a
                // cancel.
                confirmDialog.deleted = true;
                confirmDialog.dismiss();
                DeleteVideoDialog.Listener listener = confirmDialog.listener;
                // The listener is optional; with none, the dialog just closes with deleted set.
                if (listener != null) {
                    listener.onDeleteConfirmed();
                }
                return;
        }
    }

    public final int mode;
    public final Object target;
}
