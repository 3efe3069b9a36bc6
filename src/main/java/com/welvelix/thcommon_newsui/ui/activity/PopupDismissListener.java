/*
 * Dismiss listener that drops the video news detail screen's reference to its comment dialog when
 * the dialog closes, so the activity stops holding the closed dialog.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.DialogInterface;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    public final VideoNewsDetailActivity activity;

    public PopupDismissListener(VideoNewsDetailActivity videoNewsDetailActivity) {
        this.activity = videoNewsDetailActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.commentDialog = null;
    }
}
