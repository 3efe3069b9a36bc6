/*
 * Holds direct references to the comment dialog's views so callers do not look them up again.
 * inflate builds the layout and passes its root to bind, which wraps it through the private
 * constructor. The constructor resolves each child once, by id, under the root LinearLayout.
 * getRoot returns that root for placing in a window or parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Views of dialog_news_comments, the comment list with its input bar.
 */
public final class CommentDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatImageView sortButton;

  @NonNull
  public final RecyclerView commentList;

  @NonNull
  public final AppCompatTextView replyHintView;

  @NonNull
  public final LinearLayout inputBar;

  @NonNull
  public final AppCompatEditText inputView;

  @NonNull
  public final AppCompatTextView countView;

  @NonNull
  public final AppCompatImageView sendButton;

  /**
   * Each child is found by its layout id under the root, once, at construction. Later reads of
   * these fields cost no further lookups.
   */
  private CommentDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.titleView = rootView.findViewById(R.id.tv_comment_title);
    this.sortButton = rootView.findViewById(R.id.iv_sort);
    this.commentList = rootView.findViewById(R.id.rv_comments);
    this.replyHintView = rootView.findViewById(R.id.tv_reply_user_name);
    this.inputBar = rootView.findViewById(R.id.cv_comment_input_card);
    this.inputView = rootView.findViewById(R.id.et_input_text);
    this.countView = rootView.findViewById(R.id.tv_comment_count);
    this.sendButton = rootView.findViewById(R.id.btn_send_now);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the layout's own root view rather than the
    // parent. Attaching, when asked for, is done by hand below.
    View root = inflater.inflate(R.layout.dialog_news_comments, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentDialogBinding bind(@NonNull View view) {
    // The view must be a LinearLayout. Any other view type makes this cast throw
    // ClassCastException.
    return new CommentDialogBinding((LinearLayout) view);
  }
}
