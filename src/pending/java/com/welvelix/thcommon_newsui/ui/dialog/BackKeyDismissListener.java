/*
 * Closes a NewsPopupDialog when the back key is released while the dialog receives key events, and
 * consumes that event.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicInteger;

public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    public final NewsPopupDialog dialog;

    public BackKeyDismissListener(NewsPopupDialog newsPopupDialog) {
        this.dialog = newsPopupDialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        AtomicInteger atomicInteger = NewsPopupDialog.instanceCounter;
        NewsPopupDialog newsPopupDialog = this.dialog;
        newsPopupDialog.getClass();
        // Only keycode 4 (KEYCODE_BACK) with action 1 (ACTION_UP) dismisses the dialog. The
        // key-down event and every other key return false, so the dialog's default key handling
        // still receives them.
        if (i != 4 || keyEvent.getAction() != 1) {
            return false;
        }
        newsPopupDialog.dismissAllowingStateLoss();
        return true;
    }
}
