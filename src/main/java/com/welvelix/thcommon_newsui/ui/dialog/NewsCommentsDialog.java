/*
 * Shows the comments of one news item in a full-screen dialog, with an input bar for a new comment
 * or a reply. The host fills the list through setComments and sets callback; adapter clicks go to
 * that callback, except a reply click, which only stores a reply target in replyCommentId and
 * replyUserName. The binding exists only between onCreateView and onDestroyView, so each
 * view-touching method returns early without it and state set before the view exists is applied in
 * onCreateView. sendInput picks a path by reply target: a reply goes to the callback, and
 * otherwise the text is posted through NewsRequests, with the outcome reported to the hosting
 * activity.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.AppContext;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.thcommon_newscore.data.entity.NewsComment;
import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.NewsCommentAdapter;
import app.callback2.CommentReplyCallback;
import app.tasks2.NewsRequests;
import contract.NewsSummaryViewContract;
import databinding.CommentDialogBinding;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Comment list of one news item (NewsComment model) with an input bar, following CommentDialog:
 * votes, replies and reports go to the callback; a text with no reply target is posted as a new
 * comment on the news item.
 */
public class NewsCommentsDialog extends ThinkDialogFragment {

    /**
     * Receives the comment actions by comment id; the dialog does not change its own comment list
     * for any of them.
     */
    public interface Callback {
        void onLike(int commentId);

        void onUnlike(int commentId);

        void onDislike(int commentId);

        void onUndislike(int commentId);

        void onReply(int commentId, @NonNull String content);

        void onReport(int commentId, @NonNull String content);
    }

    /**
     * Non-null only while the view exists; the methods that touch views check it, so late calls do
     * nothing.
     */
    @Nullable
    public CommentDialogBinding binding;
    /** The dialog's root view, null before onCreateView and after onDestroyView. */
    @Nullable
    public View rootView;
    @Nullable
    public NewsDialogContentInfo contentInfo;
    /**
     * The dialog's own copy of the comments; setComments replaces its contents, and the adapter is
     * handed this list.
     */
    public final ArrayList<NewsComment> comments = new ArrayList<>();
    @Nullable
    public Callback callback;
    /**
     * Read in onStart: when true, the input takes focus and the keyboard is shown on each start.
     */
    public boolean autoShowInput;
    /**
     * A value above 0 puts the input in reply mode for that comment; 0 means a new comment, and
     * sendInput resets it to 0.
     */
    public int replyCommentId;
    @Nullable
    public String replyUserName;
    @Nullable
    public NewsCommentAdapter adapter;

    /**
     * The info goes into a field, not the arguments, so a fragment recreated by the system has
     * null contentInfo and a send with no reply target then posts nothing.
     */
    @NonNull
    public static NewsCommentsDialog newInstance(@Nullable NewsDialogContentInfo info) {
        NewsCommentsDialog dialog = new NewsCommentsDialog();
        dialog.contentInfo = info;
        return dialog;
    }

    /**
     * A null list empties the dialog. Before the view exists, refreshCommentList does nothing and
     * onCreateView shows the stored comments later.
     */
    public void setComments(@Nullable List<NewsComment> list) {
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        refreshCommentList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CommentDialogBinding.inflate(inflater, container, false);
        rootView = binding.rootView;
        binding.commentList.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new NewsCommentAdapter();
        // Vote clicks pass the new state: liked true calls onLike and false calls onUnlike, and
        // the same holds for dislikes. Nothing is sent while callback is null.
        adapter.listener = new NewsCommentAdapter.Listener() {
            @Override
            public void onLikeClick(@NonNull NewsComment comment, boolean liked) {
                if (callback == null) {
                    return;
                }
                if (liked) {
                    callback.onLike(comment.getId());
                } else {
                    callback.onUnlike(comment.getId());
                }
            }

            @Override
            public void onDislikeClick(@NonNull NewsComment comment, boolean disliked) {
                if (callback == null) {
                    return;
                }
                if (disliked) {
                    callback.onDislike(comment.getId());
                } else {
                    callback.onUndislike(comment.getId());
                }
            }

            @Override
            public void onReplyClick(@NonNull NewsComment comment) {
                // A comment with no user gives a null name, which refreshReplyTarget shows as a
                // bare "@".
                replyCommentId = comment.getId();
                replyUserName = comment.getUser() == null ? null : comment.getUser().getNickname();
                refreshReplyTarget();
            }

            @Override
            public void onReportClick(@NonNull NewsComment comment) {
                if (callback != null) {
                    // A comment with null content is reported with an empty string, because the
                    // callback takes a non-null content.
                    callback.onReport(comment.getId(), comment.getContent() == null ? "" : comment.getContent());
                }
            }
        };
        binding.commentList.setAdapter(adapter);
        binding.inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refreshes the counter and the send button.
                updateSendState();
            }
        });
        binding.sendButton.setOnClickListener(v -> sendInput());
        binding.sortButton.setVisibility(View.GONE);
        // Sets the counter before any text change has run the watcher.
        binding.countView.setText(String.format(Locale.US, "%d/300", 0));
        // Applies the comments and the reply target set before the view existed, and sets the
        // button for the empty input.
        refreshCommentList();
        refreshReplyTarget();
        updateSendState();
        return binding.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Done in onStart because the dialog's window exists by then; it makes the dialog fill
            // the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (autoShowInput && binding != null) {
            binding.inputView.requestFocus();
            // The keyboard request is posted so that it runs after the focus request has taken
            // effect on the attached view.
            binding.inputView.post(this::showKeyboard);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that callbacks running during teardown see no binding and skip
        // view work.
        binding = null;
        rootView = null;
        super.onDestroyView();
    }

    public void refreshCommentList() {
        if (binding == null || adapter == null) {
            return;
        }
        adapter.setData(comments);
        // The title gets the comment count, so it follows every setComments call.
        binding.titleView.setText(getString(R.string.text_news_comments_title, comments.size()));
    }

    /** Shows "@name" over the input while a reply target is set, and hides it otherwise. */
    public void refreshReplyTarget() {
        if (binding == null) {
            return;
        }
        if (replyCommentId > 0) {
            binding.replyHintView.setText("@" + (replyUserName == null ? "" : replyUserName));
            binding.replyHintView.setVisibility(View.VISIBLE);
            binding.inputView.requestFocus();
        } else {
            binding.replyHintView.setText("");
            binding.replyHintView.setVisibility(View.GONE);
        }
    }

    public void updateSendState() {
        if (binding == null) {
            return;
        }
        CharSequence text = binding.inputView.getText();
        // The counter counts untrimmed characters, while the button needs trimmed text: "  a "
        // shows 4/300 and enables send, and "   " shows 3/300 and keeps it disabled.
        int length = text == null ? 0 : text.length();
        binding.countView.setText(String.format(Locale.US, "%d/300", length));
        binding.sendButton.setEnabled(text != null && !TextUtils.isEmpty(text.toString().trim()));
    }

    /**
     * A reply goes to the callback; otherwise the text is posted as a new comment on the news
     * item and the screen behind (the summary view) is told the outcome.
     */
    public void sendInput() {
        // Sending needs the view and some text; trimmed empty text sends nothing and keeps the
        // input as it is.
        if (binding == null || binding.inputView.getText() == null) {
            return;
        }
        String content = binding.inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // In reply mode the text goes only to the callback; with no callback it is dropped, and
        // the input is still cleared below.
        if (replyCommentId > 0) {
            if (callback != null) {
                callback.onReply(replyCommentId, content);
            }
        } else if (contentInfo != null) {
            // The activity is taken now because the request answers later, when the dialog may
            // already be gone; the check below makes a host that is not a NewsSummaryViewContract
            // get no report.
            final Object host = getActivity();
            NewsRequests.postNewsComment(AppContext.context, contentInfo.newsId, content, new CommentReplyCallback() {
                @Override
                public void onReset() {
                    // onReset reports publishNewsCommentError and onQuery reports
                    // publishNewsCommentSuccess; the reason string is not used.
                    if (host instanceof NewsSummaryViewContract) {
                        ((NewsSummaryViewContract) host).publishNewsCommentError();
                    }
                }

                @Override
                public void onQuery(@NonNull String reason) {
                    if (host instanceof NewsSummaryViewContract) {
                        ((NewsSummaryViewContract) host).publishNewsCommentSuccess();
                    }
                }
            });
        }
        // Runs on every path past the empty check, even when nothing was sent. Clearing the text
        // fires the watcher, which sets the counter to 0/300 and disables the button.
        binding.inputView.setText("");
        replyCommentId = 0;
        replyUserName = null;
        refreshReplyTarget();
        // After a send the reply hint is hidden and the keyboard closes, so the next text is a new
        // comment unless another reply is picked.
        hideKeyboard();
    }

    public void showKeyboard() {
        if (binding == null) {
            return;
        }
        // The service lookup may give null, so the keyboard call is guarded.
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(binding.inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        if (binding == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.inputView.getWindowToken(), 0);
        }
        binding.inputView.clearFocus();
    }
}
