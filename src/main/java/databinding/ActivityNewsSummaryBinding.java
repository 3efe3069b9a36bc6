/*
 * Inflates activity_news_summary and keeps typed references to its views, each looked up once by
 * id. inflate builds the view tree and passes it to bind, which runs the constructor; the
 * constructor resolves each field through find, which throws on the first id not present, so a
 * binding exists only when every view was found. The layout's root must be a FrameLayout, and it
 * is both getRoot's result and the tree searched for the other views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Views of activity_news_summary, the news summary (detail) screen.
 */
public final class ActivityNewsSummaryBinding implements ViewBinding {
  /**
   * Same object as the view given to bind, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Bound to iv_refining_news_back; field names often differ from their ids (ivSourceIcon comes
   * from iv_summery_news_author), so the constructor is where to check each pairing.
   */
  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivHome;

  @NonNull
  public final AppCompatImageView ivTranslate;

  @NonNull
  public final AppCompatImageView ivLanguage;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final AppCompatTextView tvNewsTitle;

  @NonNull
  public final AppCompatImageView ivSourceIcon;

  @NonNull
  public final AppCompatTextView tvSourceName;

  @NonNull
  public final AppCompatTextView tvPublishTime;

  @NonNull
  public final AppCompatImageView ivNewsThumbnail;

  @NonNull
  public final LinearLayout languageContainer;

  @NonNull
  public final AppCompatTextView tvTranslateTip;

  @NonNull
  public final AppCompatTextView tvTranslateLanguage;

  @NonNull
  public final AppCompatTextView translatedTag;

  /**
   * Typed as plain View, so any view class at view_translate_line_view is accepted.
   */
  @NonNull
  public final View translatedTagDivider;

  @NonNull
  public final RelativeLayout translatingContainer;

  @NonNull
  public final ProgressBar summaryLoadingView;

  @NonNull
  public final AppCompatImageView ivSummaryImage;

  @NonNull
  public final AppCompatTextView tvSummaryContent;

  @NonNull
  public final AppCompatTextView readSourceHint;

  /**
   * A LinearLayout found at ll_expand_more_summery_news; changing that element's type in the
   * layout makes this binding fail when it is built.
   */
  @NonNull
  public final LinearLayout readSourceButton;

  @NonNull
  public final AppCompatImageView ivReadSource;

  @NonNull
  public final AppCompatTextView tvReadSource;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final AppCompatTextView tvSource;

  @NonNull
  public final AppCompatTextView tvRelativeTime;

  @NonNull
  public final AppCompatTextView tvCommentCount;

  @NonNull
  public final LinearLayout similarNewsContainer;

  @NonNull
  public final RecyclerView rvSimilarNews;

  @NonNull
  public final RelativeLayout loadMoreContainer;

  @NonNull
  public final AppCompatImageView ivLoadMore;

  @NonNull
  public final RelativeLayout buttonContainerLayout;

  @NonNull
  public final LinearLayout loadingPanelLayout;

  @NonNull
  public final LinearLayout likeContainer;

  @NonNull
  public final AppCompatImageView ivLike;

  @NonNull
  public final AppCompatTextView tvLikeCount;

  @NonNull
  public final AppCompatImageView ivFavorite;

  @NonNull
  public final LinearLayout btnComments;

  @NonNull
  public final LinearLayout translateButton;

  @NonNull
  public final AppCompatImageView ivVoicePlay;

  @NonNull
  public final ProgressBar voiceLoadingView;

  /**
   * When called from bind, root and view are the same object. Lookups run in field order and the
   * first missing id throws, so no partly built binding reaches the caller.
   */
  private ActivityNewsSummaryBinding(@NonNull FrameLayout root, @NonNull View view) {
    this.root = root;
    // Each find call takes its type from the field it is assigned to; a view of another class at
    // that id fails with ClassCastException at the assignment.
    this.rootLayout = find(view, R.id.rl_refining_root);
    this.ivBack = find(view, R.id.iv_refining_news_back);
    this.ivHome = find(view, R.id.iv_home);
    this.ivTranslate = find(view, R.id.iv_translate_icon);
    this.ivLanguage = find(view, R.id.iv_translate_language_arrow);
    this.ivShare = find(view, R.id.iv_refining_news_share);
    this.ivMore = find(view, R.id.iv_refining_news_more);
    this.scrollView = find(view, R.id.nsv_refining_news_scroll);
    this.containerLayout = find(view, R.id.ll_refining_content_container);
    this.tvNewsTitle = find(view, R.id.tv_refining_news_title);
    this.ivSourceIcon = find(view, R.id.iv_summery_news_author);
    this.tvSourceName = find(view, R.id.tv_summery_news_author_title);
    this.tvPublishTime = find(view, R.id.tv_refining_news_time);
    this.ivNewsThumbnail = find(view, R.id.iv_summery_news_thumb);
    this.languageContainer = find(view, R.id.ll_translate_language_selector);
    this.tvTranslateTip = find(view, R.id.tv_translate_tip);
    this.tvTranslateLanguage = find(view, R.id.tv_translate_language_name);
    this.translatedTag = find(view, R.id.tv_translated_tag);
    this.translatedTagDivider = find(view, R.id.view_translate_line_view);
    this.translatingContainer = find(view, R.id.rl_refining_translate_container);
    this.summaryLoadingView = find(view, R.id.pb_summary_loading);
    this.ivSummaryImage = find(view, R.id.iv_summary_image);
    this.tvSummaryContent = find(view, R.id.tv_summery_content);
    this.readSourceHint = find(view, R.id.tv_read_source_hint);
    this.readSourceButton = find(view, R.id.ll_expand_more_summery_news);
    this.ivReadSource = find(view, R.id.iv_read_all_content);
    this.tvReadSource = find(view, R.id.tv_read_all_content_btn);
    this.adContainer = find(view, R.id.ll_ad_container);
    this.adLayout = find(view, R.id.fl_ad_container);
    this.tvSource = find(view, R.id.tv_summary_source);
    this.tvRelativeTime = find(view, R.id.tv_summary_relative_time);
    this.tvCommentCount = find(view, R.id.tv_comment_count);
    this.similarNewsContainer = find(view, R.id.ll_refining_news_recommend_container);
    this.rvSimilarNews = find(view, R.id.rv_similar_news_recommend);
    this.loadMoreContainer = find(view, R.id.rl_bottom_refresh_container);
    this.ivLoadMore = find(view, R.id.iv_bottom_loading_anim);
    this.buttonContainerLayout = find(view, R.id.rl_refining_bottom_container);
    this.loadingPanelLayout = find(view, R.id.ll_refining_loading_panel);
    this.likeContainer = find(view, R.id.ll_refining_news_like_container);
    this.ivLike = find(view, R.id.iv_refining_news_like);
    this.tvLikeCount = find(view, R.id.tv_refining_news_like);
    this.ivFavorite = find(view, R.id.iv_favorite);
    this.btnComments = find(view, R.id.ll_news_comment_container);
    this.translateButton = find(view, R.id.ll_refining_translate_button);
    this.ivVoicePlay = find(view, R.id.iv_voice_play_icon);
    this.voiceLoadingView = find(view, R.id.pb_voice_play_loading);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityNewsSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root element's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for it while
    // still returning the inflated view instead of parent.
    View view = inflater.inflate(R.layout.activity_news_summary, parent, false);
    // Attached only when asked and a parent exists; attachToParent with a null parent leaves the
    // view detached, without an error.
    if (attachToParent && parent != null) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Every view is required; a missing one fails here with its resource name.
   */
  @NonNull
  public static ActivityNewsSummaryBinding bind(@NonNull View view) {
    // A layout whose root is not a FrameLayout throws ClassCastException here, before any lookup
    // runs.
    return new ActivityNewsSummaryBinding((FrameLayout) view, view);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    // Searches the tree under root for the id; null means the inflated layout has no such view.
    View child = ViewBindings.findChildViewById(root, id);
    if (child == null) {
      // getResourceName gives the full name, such as package:id/iv_home, so the message names
      // exactly which view is missing.
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    // Unchecked cast; because T is erased nothing is checked here, and a mismatch shows up where
    // the constructor assigns the result.
    return (T) child;
  }
}
