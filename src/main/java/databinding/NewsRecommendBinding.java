/*
 * Bundles the views of the news recommendation pop-up under one object. Unlike a binding that
 * looks its views up, this one receives every view through its public constructor. Whoever builds
 * it therefore decides which view fills each field. getRoot hands back the ConstraintLayout that
 * was passed in as the root.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of dialog_news_recommend_layout, the news recommendation pop-up.
 */
public final class NewsRecommendBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnRead;

  @NonNull
  public final CardView cardNewsItem;

  @NonNull
  public final FrameLayout flImageContainer;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final View handle;

  @NonNull
  public final AppCompatTextView tvCardTitle;

  @NonNull
  public final AppCompatTextView tvPreview;

  @NonNull
  public final AppCompatTextView tvSourceTime;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTag;

  /**
   * Each argument is stored unchanged in the field of the same name. Nothing is inflated or looked
   * up here, so the views should all come from the same pop-up layout for the fields to match what
   * is on screen.
   */
  public NewsRecommendBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button btnRead, @NonNull CardView cardNewsItem,
      @NonNull FrameLayout flImageContainer, @NonNull ImageView ivImage, @NonNull View handle,
      @NonNull AppCompatTextView tvCardTitle, @NonNull AppCompatTextView tvPreview,
      @NonNull AppCompatTextView tvSourceTime, @NonNull AppCompatTextView tvSubtitle,
      @NonNull AppCompatTextView tvTag) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnRead = btnRead;
    this.cardNewsItem = cardNewsItem;
    this.flImageContainer = flImageContainer;
    this.ivImage = ivImage;
    this.handle = handle;
    this.tvCardTitle = tvCardTitle;
    this.tvPreview = tvPreview;
    this.tvSourceTime = tvSourceTime;
    this.tvSubtitle = tvSubtitle;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given as rootView, the view to attach to a window or parent.
    return rootView;
  }
}
