package com.welvelix.thcommon_newsui.ui.dialog;

/**
 * Runs after a comment is sent: brings the newest comment into view and refreshes the send button.
 */
public final class CommentDialogRunnable implements Runnable {
    public final CommentDialog dialog;
    public final int action;

    public CommentDialogRunnable(CommentDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void run() {
        if (dialog.binding == null) {
            return;
        }
        if (action == 0) {
            dialog.binding.commentList.scrollToPosition(0);
        }
        dialog.updateSendState();
    }
}
