/*
 * Dispatches clicks for three screens by actionType. A value of 0 opens the comment dialog's input
 * for a new top-level comment, 1 handles a tap on a bookmark row, and any other value shows a
 * confirm dialog for moving local videos. Each branch casts target to its own type, so target and
 * actionType must be paired as the branch expects.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.download.list.BookmarksAdapter;
import app.ui.listeners.BookmarksActivityHolder;
import app.dialog.MoveVaultConfirmDialog;
import app.ui2.AllLocalVideoListFragment;
import app.media.MediaFileInfo;
import app.callbacks.MultiCallbackListener;
import app.logging.Logger2;

public final class DialogClickHandler implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public DialogClickHandler(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Logger2 logger2;
        int actionType = this.actionType;
        Object targetObject = this.target;
        switch (actionType) {
            case 0:
                CommentDialog commentDialog = (CommentDialog) targetObject;
                if (commentDialog.binding != null) {
                    // Reply state is reset so the next send posts a top-level comment. Focus then
                    // goes to the input with the cursor at the end, and only then is the keyboard
                    // shown.
                    commentDialog.prepareInput();
                    commentDialog.resetReplyState();
                    commentDialog.binding.inputView.requestFocus();
                    CharSequence text = commentDialog.binding.inputView.getText();
                    // Null text gives cursor position 0.
                    int length = text == null ? 0 : text.length();
                    commentDialog.binding.inputView.setSelection(length);
                    commentDialog.showKeyboard();
                    return;
                }
                return;
            case 1:
                BookmarksAdapter.BookmarkViewHolder bookmarkViewHolder = (BookmarksAdapter.BookmarkViewHolder) targetObject;
                BookmarksAdapter bookmarksAdapter = bookmarkViewHolder.adapter;
                int bindingAdapterPosition = bookmarkViewHolder.getBindingAdapterPosition();
                // getBindingAdapterPosition may return NO_POSITION. The tap is ignored unless a
                // presenter exists and isValidPosition accepts the position.
                if (bookmarksAdapter.presenter != null && bookmarksAdapter.isValidPosition(bindingAdapterPosition)) {
                    MediaFileInfo mediaFileInfo = (MediaFileInfo) bookmarksAdapter.displayItems.get(bindingAdapterPosition);
                    // In selection mode a tap toggles the row instead of returning a result.
                    if (bookmarksAdapter.selectionMode) {
                        bookmarksAdapter.toggleSelection(bindingAdapterPosition);
                        return;
                    }
                    BookmarksActivityHolder bookmarksActivityHolder = bookmarksAdapter.presenter;
                    bookmarksActivityHolder.getClass();
                    Intent intent = new Intent();
                    // Otherwise the bookmark's path is returned to the caller under
                    // result_bookmark_url with RESULT_OK, and the activity finishes.
                    intent.putExtra("result_bookmark_url", mediaFileInfo.path);
                    Activity activity = bookmarksActivityHolder.activity;
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    return;
                }
                return;
            default:
                AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) targetObject;
                logger2 = AllLocalVideoListFragment.LOG;
                // Shows the confirm dialog, then registers a listener on the child fragment
                // manager for results posted under request_key. The listener is bound to this
                // fragment's lifecycle.
                MoveVaultConfirmDialog.newInstance(1, allLocalVideoListFragment.requireContext()).showSafely(allLocalVideoListFragment, "MoveLocalVideoConfirmDialogFragment");
                allLocalVideoListFragment.getChildFragmentManager().setFragmentResultListener("request_key", allLocalVideoListFragment, new MultiCallbackListener(allLocalVideoListFragment, 2));
                return;
        }
    }
}
