/*
 * Shows one news item's comments in a full-screen panel that slides and fades in, with an input
 * bar, a reply hint and a sort popup. comments holds the list in load order; refreshCommentList
 * sorts a copy by sortOption and hands it to the CommentsAdapter, so the stored order never
 * changes. replyCommentId holds the comment being answered, 0 for none, set by startReply and
 * cleared by resetReplyState. The methods that use binding return early or skip the views while it
 * is null, that is before onCreateView and after onDestroyView.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.explore.ui.CommentsAdapter;
import comment.Comment;
import databinding.CommentDialogBinding;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Comment list of one news item with an input bar: sorts the comments, posts new comments and
 * replies through the callback and shows them locally at once.
 */
public class CommentDialog extends ThinkDialogFragment {
    /** Local ids for comments written in this dialog; the server's ids come back on reload. */
    public static final AtomicInteger idCounter = new AtomicInteger(1000000000);

    /**
     * ALL keeps the order as loaded; the sort popup lists the three options in this declaration
     * order.
     */
    public enum SortOption {
        NEW, POPULAR, ALL
    }

    public interface CommentCallback {
        void onLike(int commentId);

        void onUnlike(int commentId);

        void onCollapse(int commentId);

        void onExpand(int commentId);

        void onReplyComment(int commentId, @NonNull String content);

        void onPostComment(int newsId, @NonNull String content);
    }

    @Nullable
    public CommentDialogBinding binding;
    /**
     * Holds the comments as loaded and added; only sorted copies reach the adapter.
     */
    public final ArrayList<Comment> comments = new ArrayList<>();
    @Nullable
    public CommentCallback callback;
    public int newsId;
    /**
     * startReply never stores an id of 0 or less, so 0 reliably means no reply target.
     */
    public int replyCommentId;
    public SortOption sortOption = SortOption.ALL;
    @Nullable
    public PopupWindow sortPopup;
    @Nullable
    public CommentsAdapter adapter;

    @NonNull
    public static CommentDialog newInstance(int newsId, @Nullable List<Comment> comments) {
        CommentDialog dialog = new CommentDialog();
        dialog.newsId = newsId;
        // A null list leaves the dialog empty; the items are copied in, so later changes to the
        // caller's list do not show here.
        if (comments != null) {
            dialog.comments.addAll(comments);
        }
        return dialog;
    }

    @Nullable
    public static Comment findCommentById(int id, @Nullable List<Comment> list) {
        if (list == null) {
            return null;
        }
        for (Comment comment : list) {
            if (comment == null) {
                continue;
            }
            if (comment.getCommentId() == id) {
                return comment;
            }
            Comment reply = findCommentById(id, comment.getReplies());
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    /** Emoji that may start a flag pair (regional indicators). */
    public static boolean isEmojiBase(int codePoint) {
        // The 26 regional indicator letters; two in a row form a flag.
        return codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
    }

    /** Code points that attach to the emoji before them: skin tones, variation selectors, keycap. */
    public static boolean isEmojiModifier(int codePoint) {
        // The range from 0xE0020 to 0xE007F covers the tag characters used in tag-sequence flags.
        return (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF) || codePoint == 0xFE0F || codePoint == 0xFE0E
                || codePoint == 0x20E3 || (codePoint >= 0xE0020 && codePoint <= 0xE007F);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme; only the title bar is dropped.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CommentDialogBinding.inflate(inflater, container, false);
        binding.commentList.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new CommentsAdapter();
        adapter.listener = new CommentActionListener(this);
        binding.commentList.setAdapter(adapter);
        binding.inputView.addTextChangedListener(new CommentTextWatcher(this));
        binding.sendButton.setOnClickListener(new DialogActionClickListener(this, 0));
        binding.inputBar.setOnClickListener(new DialogClickHandler(this, 0));
        binding.sortButton.setOnClickListener(v -> showSortPopup(v));
        // The counter starts at 0 of the 300 limit.
        binding.countView.setText(String.format(Locale.US, "%d/300", 0));
        // Shows the comments given to newInstance and sets the title count; false starts the list
        // at the top.
        refreshCommentList(false);
        // The send button starts disabled because the input is empty.
        updateSendState();
        return binding.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Fills the whole screen in both directions so the panel can slide in from below.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The panel slides up from the bottom edge when shown.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // 220 ms, running the fraction from 0 to 1.
        animator.setDuration(220);
        animator.addUpdateListener(new DialogAnimatorUpdateListener(this));
        animator.start();
    }

    @Override
    public void onDestroyView() {
        // Closed here so the popup does not outlive the dialog's views.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        sortPopup = null;
        // Nulling the binding makes every later view call return early.
        binding = null;
        super.onDestroyView();
    }

    /** Moves the panel by the part of its height not yet shown. */
    public void applyAnimationFraction(float fraction) {
        if (binding == null) {
            return;
        }
        // For a height of 800 and fraction 0.25 the panel sits 600 px down at alpha 0.25, and at 1
        // it rests in place; while the height is still 0 it only fades.
        binding.rootView.setTranslationY((1f - fraction) * binding.rootView.getHeight());
        binding.rootView.setAlpha(fraction);
    }

    public void showSortPopup(@NonNull View anchor) {
        // Closes an open popup first so only one is ever shown; each call builds a new list.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        ArrayList<SortOption> options = new ArrayList<>();
        Collections.addAll(options, SortOption.values());
        RecyclerView list = new RecyclerView(anchor.getContext());
        list.setLayoutManager(new LinearLayoutManager(anchor.getContext()));
        list.setAdapter(new SortOptionAdapter(this, options));
        sortPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPopup.showAsDropDown(anchor);
    }

    /** Replaces the comments shown with a freshly loaded list. */
    public void showComments(@NonNull List<Comment> list, boolean keepPosition) {
        comments.clear();
        comments.addAll(list);
        refreshCommentList(keepPosition);
    }

    /** Sorts a copy of the comments by the chosen option and gives it to the list. */
    public void refreshCommentList(boolean keepPosition) {
        if (binding == null || adapter == null) {
            return;
        }
        // Sorting a copy leaves comments in load order, so switching back to ALL restores it.
        ArrayList<Comment> sorted = new ArrayList<>(comments);
        if (sortOption == SortOption.NEW) {
            Collections.sort(sorted, new NameComparator(this));
        } else if (sortOption == SortOption.POPULAR) {
            Collections.sort(sorted, new CountDescComparator());
        }
        adapter.setComments(sorted);
        adapter.notifyDataSetChanged();
        if (!keepPosition) {
            // Only the top-level entries count in the title; replies are not included.
            binding.commentList.scrollToPosition(0);
        }
        binding.titleView.setText(getString(R.string.text_news_comments_title, comments.size()));
    }

    /** Makes the input bar ready for typing. */
    public void prepareInput() {
        if (binding == null) {
            return;
        }
        binding.inputView.setEnabled(true);
        binding.inputView.setFocusableInTouchMode(true);
        updateSendState();
    }

    public void updateSendState() {
        if (binding == null) {
            return;
        }
        CharSequence text = binding.inputView.getText();
        // Whitespace-only text counts as empty: "   " leaves the button disabled.
        binding.sendButton.setEnabled(text != null && !TextUtils.isEmpty(text.toString().trim()));
    }

    public void startReply(int commentId, @Nullable String name, boolean showKeyboard) {
        // Ids of 0 or less and calls without views are ignored, leaving any earlier reply target
        // in place.
        if (binding == null || commentId <= 0) {
            return;
        }
        replyCommentId = commentId;
        // A null name still shows "@".
        binding.replyHintView.setText("@" + (name == null ? "" : name));
        binding.replyHintView.setVisibility(View.VISIBLE);
        // Focus is needed before showKeyboard, which opens the keyboard for this view.
        binding.inputView.requestFocus();
        if (showKeyboard) {
            showKeyboard();
        }
    }

    public void resetReplyState() {
        // Reset even without views, so the next send is not taken as a reply.
        replyCommentId = 0;
        if (binding != null) {
            binding.replyHintView.setText("");
            binding.replyHintView.setVisibility(View.GONE);
        }
    }

    public void showKeyboard() {
        if (binding == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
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
        // Focus is cleared as well so the input does not keep the cursor after the keyboard
        // closes.
        binding.inputView.clearFocus();
    }
}
