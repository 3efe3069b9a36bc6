/*
 * Handles clicks for three unrelated screens, chosen by the actionType given at construction. A
 * value of 0 sends the comment dialog's input, 1 searches the clipboard path in the URL-edit
 * activity, and any other value reports a back click from the URL-edit controller. Each branch
 * casts target to the type it expects, so target and actionType must be paired to match. Sending a
 * comment both notifies the dialog's callback and adds a local copy to the dialog's list, so it
 * appears at once.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.list.EditUrlListAdapter;
import app.ui.helpers.EditUrlController;
import comment.Comment;
import comment.User;
import databinding.CommentDialogBinding;
import app.date.FuidProvider;
import app.media.PathInfo;
import oneplayer.local.web.video.player.downloader.vault.R;
import com.selsarel.common.util.ShareHelper;

public final class DialogActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0 and 1 falls to the default branch.
     */
    public final int actionType;
    /**
     * Cast per branch: CommentDialog for 0, EditUrlListAdapter.InputViewHolder for 1 and
     * EditUrlController otherwise. A mismatch throws ClassCastException.
     */
    public final Object target;

    public DialogActionClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0: {
                CommentDialog commentDialog = (CommentDialog) this.target;
                AtomicInteger atomicInteger = CommentDialog.idCounter;
                ArrayList comments = commentDialog.comments;
                CommentDialogBinding binding = commentDialog.binding;
                // With no binding the click is ignored.
                if (binding != null) {
                    String text;
                    if (binding.inputView.getText() == null) {
                        text = "";
                    } else {
                        text = commentDialog.binding.inputView.getText().toString().trim();
                    }
                    // The text is trimmed, so whitespace-only input sends nothing and leaves the
                    // field unchanged.
                    if (!TextUtils.isEmpty(text)) {
                        int replyCommentId = commentDialog.replyCommentId;
                        String fallbackFuid = "test_fuid";
                        // A positive replyCommentId means the dialog is in reply mode; otherwise a
                        // top-level comment is posted.
                        if (replyCommentId > 0) {
                            if (commentDialog.callback != null && replyCommentId > 0 && !TextUtils.isEmpty(text)) {
                                commentDialog.callback.onReplyComment(replyCommentId, text);
                            }
                            // Replies to a reply are attached to its parent comment.
                            int parentId = commentDialog.replyCommentId;
                            if (parentId > 0) {
                                // Example: replying to reply 12, whose parentId is 5, attaches the
                                // new reply under comment 5, so threads stay one level deep.
                                Comment repliedComment = CommentDialog.findCommentById(parentId, comments);
                                if (repliedComment != null) {
                                    Integer repliedParentId = repliedComment.getParentId();
                                    if (repliedParentId != null && repliedParentId.intValue() > 0) {
                                        parentId = repliedParentId;
                                    }
                                }
                            }
                            Comment parentComment = CommentDialog.findCommentById(parentId, comments);
                            // If the parent is not in the loaded list, the callback has still
                            // fired but no local reply is shown.
                            if (parentComment != null) {
                                Comment reply = new Comment();
                                // Local ids come from the dialog's shared atomic counter, so each
                                // comment or reply created here gets a distinct id.
                                reply.setCommentId(atomicInteger.incrementAndGet());
                                reply.setContent(text);
                                reply.setCreatedAt("9999-12-31T23:59:59Z");
                                reply.setLikesCount(0);
                                reply.setReportsCount(0);
                                reply.setParentId(parentId);
                                reply.setReplies(new ArrayList<>());
                                User user = new User();
                                user.setUsername(commentDialog.getString(R.string.text_news_comments_me));
                                // The cached id from FuidProvider is used when present, else the
                                // fallback string, so the local user's fuid is never empty.
                                String fuid = FuidProvider.getCachedFirebaseUserId(commentDialog.requireContext().getApplicationContext());
                                user.setFuid(!TextUtils.isEmpty(fuid) ? fuid : fallbackFuid);
                                reply.setUser(user);
                                List replies = parentComment.getReplies();
                                ArrayList newReplies;
                                if (replies == null) {
                                    newReplies = new ArrayList<>();
                                } else {
                                    // A new list is built and set back on the parent, so the
                                    // parent's replies list object is replaced rather than
                                    // changed.
                                    newReplies = new ArrayList<>(replies);
                                }
                                newReplies.add(reply);
                                parentComment.setReplies(newReplies);
                                commentDialog.refreshCommentList(true);
                            }
                        } else {
                            CommentDialog.CommentCallback callback = commentDialog.callback;
                            // The post callback needs a positive newsId, yet the local comment is
                            // added either way.
                            if (callback != null) {
                                int newsId = commentDialog.newsId;
                                if (newsId > 0) {
                                    callback.onPostComment(newsId, text);
                                }
                            }
                            Comment comment = new Comment();
                            comment.setCommentId(atomicInteger.incrementAndGet());
                            comment.setContent(text);
                            comment.setCreatedAt("9999-12-31T23:59:59Z");
                            comment.setLikesCount(0);
                            comment.setReportsCount(0);
                            comment.setParentId(null);
                            comment.setReplies(null);
                            User user = new User();
                            user.setUsername(commentDialog.getString(R.string.text_news_comments_me));
                            String fuid = FuidProvider.getCachedFirebaseUserId(commentDialog.requireContext().getApplicationContext());
                            user.setFuid(!TextUtils.isEmpty(fuid) ? fuid : fallbackFuid);
                            comment.setUser(user);
                            // The newest comment goes to index 0, and the list scrolls there so it
                            // is in view.
                            comments.add(0, comment);
                            commentDialog.refreshCommentList(true);
                            commentDialog.binding.commentList.scrollToPosition(0);
                        }
                        // After either path the input is cleared, the keyboard hidden and the
                        // reply state reset. A CommentDialogRunnable is then posted to the root
                        // view to run later on the UI thread.
                        commentDialog.binding.inputView.setText("");
                        commentDialog.prepareInput();
                        commentDialog.hideKeyboard();
                        commentDialog.resetReplyState();
                        commentDialog.binding.rootView.post(new CommentDialogRunnable(commentDialog, 0));
                    }
                }
                return;
            }
            case 1: {
                // Clipboard search needs a listener and a clipboard item with a non-empty path.
                // The listener is cast to WebBrowserEditUrlActivity.EditUrlCallback to reach the
                // activity.
                EditUrlListAdapter adapter = ((EditUrlListAdapter.InputViewHolder) this.target).adapter;
                EditUrlListAdapter.EditUrlListener editUrlListener = adapter.listener;
                if (editUrlListener != null) {
                    PathInfo clipboardItem = adapter.clipboardItem;
                    if (clipboardItem != null) {
                        String clipboardPath = clipboardItem.path;
                        WebBrowserEditUrlActivity activity = ((WebBrowserEditUrlActivity.EditUrlCallback) editUrlListener).activity;
                        if (!TextUtils.isEmpty(clipboardPath)) {
                            WebBrowserEditUrlActivity.search(activity, clipboardPath);
                        }
                    }
                }
                return;
            }
            default: {
                // Any other actionType calls onBackClick, but only when the controller has a
                // listener.
                EditUrlController.EditUrlCallback editUrlCallback = ((EditUrlController) this.target).listener;
                if (editUrlCallback != null) {
                    editUrlCallback.onBackClick();
                }
                return;
            }
        }
    }
}
