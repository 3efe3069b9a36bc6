/*
 * Keeps direct, typed references to the views of the activity_summary_news_item layout so screen
 * code can reach them without its own lookups. The static inflate method inflates that layout
 * without a parent and finds each required view by resource id in a fixed sequence. It casts each
 * view to its expected type. It then either hands the found views to the constructor or throws a
 * NullPointerException naming the first id it could not find. Children of the included comments
 * layout are searched inside that include and reported through their own id variable, while the
 * constructor only stores references and getRoot returns the inflated root for the caller to
 * attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import oneplayer.local.web.video.player.downloader.vault.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding, whose one method is getRoot; every field is public and final and is
 * assigned once in the constructor, so callers read views directly and a binding keeps pointing at
 * the same views for its whole life, though the views themselves remain mutable.
 */
public final class SummaryNewsItemBinding implements ViewBinding {
   /**
    * The inflated top-level view returned by getRoot; inflate passes the same RelativeLayout here
    * and as rootLayout, so both fields refer to one object whenever the binding comes from
    * inflate.
    */
   @NonNull
   public final RelativeLayout rootView;

   /**
    * Typed as plain View because inflate stores this lookup without a cast, so any element type in
    * the layout satisfies it and callers must cast themselves to use subtype methods.
    */
   @NonNull
   public final View centerAnchorPointView;

   /**
    * inflate casts the view found under cv_translate_language_selector to CardView, so changing
    * that element's type in the layout needs the field, the constructor parameter and the cast
    * changed together, or inflation throws ClassCastException.
    */
   @NonNull
   public final CardView cvTranslateLanguageSelector;

   @NonNull
   public final FrameLayout flProgress;

   @NonNull
   public final FrameLayout flVoicePlay;

   @NonNull
   public final FrameLayout flWuWeatherDailyForecastAdCardContainer;

   @NonNull
   public final AppCompatImageView ivBottomLoadingAnim;

   @NonNull
   public final AppCompatImageView ivHome;

   @NonNull
   public final AppCompatImageView ivNewsSourceIcon;

   @NonNull
   public final AppCompatImageView ivReadAllContent;

   @NonNull
   public final AppCompatImageView ivRefiningNewsBack;

   @NonNull
   public final AppCompatImageView ivRefiningNewsHear;

   @NonNull
   public final AppCompatImageView ivRefiningNewsLike;

   @NonNull
   public final AppCompatImageView ivRefiningNewsMore;

   @NonNull
   public final AppCompatImageView ivRefiningNewsStar;

   @NonNull
   public final AppCompatImageView ivSummeryNewsAuthor;

   @NonNull
   public final AppCompatImageView ivSummeryNewsThumb;

   @NonNull
   public final AppCompatImageView ivTranslateClose;

   @NonNull
   public final AppCompatImageView ivTranslateIcon;

   @NonNull
   public final AppCompatImageView ivVoicePlayIcon;

   /**
    * A ProgressBar, as the cast in inflate requires; a layout element of any other class under
    * lav_voice_play_anim makes inflation fail with ClassCastException rather than with the
    * missing-id error.
    */
   @NonNull
   public final ProgressBar lavVoicePlayAnim;

   @NonNull
   public final LinearLayout llExpandMoreSummeryNews;

   @NonNull
   public final LinearLayout llNewsCommentContainer;

   @NonNull
   public final LinearLayout llRefiningNewsLikeContainer;

   @NonNull
   public final LinearLayout llRefiningNewsRecommendContainer;

   @NonNull
   public final LinearLayout llRefiningNewsShareContainer;

   @NonNull
   public final LinearLayout llVoicePlayContainer;

   @NonNull
   public final LinearLayout llWuWeatherDailyForecastNativeAdContainer;

   /**
    * Same object as rootView when built by inflate, which casts the inflated root and passes it
    * for both parameters; changes made through either field affect the one view.
    */
   @NonNull
   public final RelativeLayout rootLayout;

   /**
    * Cast to NestedScrollView in inflate, so the layout must declare nsv_refining_news_scroll on a
    * NestedScrollView or a subclass of it.
    */
   @NonNull
   public final NestedScrollView nsvRefiningNewsScroll;

   @NonNull
   public final ProgressBar pbTranslateLoading;

   @NonNull
   public final RelativeLayout rlBottomRefreshContainer;

   /**
    * inflate casts the view under rl_refining_bottom_container to LinearLayout, so the layout must
    * declare that id on a LinearLayout or a subclass for inflation to succeed.
    */
   @NonNull
   public final LinearLayout rlRefiningBottomContainer;

   @NonNull
   public final ConstraintLayout rlRefiningTopContainer;

   @NonNull
   public final ConstraintLayout rlRefiningTranslateContainer;

   @NonNull
   public final RecyclerView rvSimilarNewsRecommend;

   /**
    * Another uncast View, like centerAnchorPointView; inflate checks only that a view with this id
    * exists, never its class.
    */
   @NonNull
   public final View translateAnchorPointView;

   @NonNull
   public final AppCompatTextView tvNewsComment;

   @NonNull
   public final AppCompatTextView tvNewsSummeryTitle;

   @NonNull
   public final AppCompatTextView tvReadAllContentBtn;

   @NonNull
   public final AppCompatTextView tvRefiningNewsLike;

   @NonNull
   public final AppCompatTextView tvRefiningNewsTime;

   @NonNull
   public final AppCompatTextView tvRefiningNewsTitle;

   @NonNull
   public final AppCompatTextView tvSummeryContent;

   @NonNull
   public final AppCompatTextView tvSummeryNewsAuthorContent;

   @NonNull
   public final AppCompatTextView tvSummeryNewsAuthorTitle;

   @NonNull
   public final AppCompatTextView tvTranslateLanguageName;

   @NonNull
   public final AppCompatTextView tvTranslateTip;

   /**
    * viewLineView and the three View fields after it are stored uncast, so the layout may change
    * their element types without any change to this class.
    */
   @NonNull
   public final View viewLineView;

   @NonNull
   public final View viewNewsTranslucentLayer;

   @NonNull
   public final View viewTopLineView;

   @NonNull
   public final View viewTranslateLineView;

   public SummaryNewsItemBinding(
       @NonNull RelativeLayout rootView,
       @NonNull View centerAnchorPointView,
       @NonNull CardView cvTranslateLanguageSelector,
       @NonNull FrameLayout flProgress,
       @NonNull FrameLayout flVoicePlay,
       @NonNull FrameLayout flWuWeatherDailyForecastAdCardContainer,
       @NonNull AppCompatImageView ivBottomLoadingAnim,
       @NonNull AppCompatImageView ivHome,
       @NonNull AppCompatImageView ivNewsSourceIcon,
       @NonNull AppCompatImageView ivReadAllContent,
       @NonNull AppCompatImageView ivRefiningNewsBack,
       @NonNull AppCompatImageView ivRefiningNewsHear,
       @NonNull AppCompatImageView ivRefiningNewsLike,
       @NonNull AppCompatImageView ivRefiningNewsMore,
       @NonNull AppCompatImageView ivRefiningNewsStar,
       @NonNull AppCompatImageView ivSummeryNewsAuthor,
       @NonNull AppCompatImageView ivSummeryNewsThumb,
       @NonNull AppCompatImageView ivTranslateClose,
       @NonNull AppCompatImageView ivTranslateIcon,
       @NonNull AppCompatImageView ivVoicePlayIcon,
       @NonNull ProgressBar lavVoicePlayAnim,
       @NonNull LinearLayout llExpandMoreSummeryNews,
       @NonNull LinearLayout llNewsCommentContainer,
       @NonNull LinearLayout llRefiningNewsLikeContainer,
       @NonNull LinearLayout llRefiningNewsRecommendContainer,
       @NonNull LinearLayout llRefiningNewsShareContainer,
       @NonNull LinearLayout llVoicePlayContainer,
       @NonNull LinearLayout llWuWeatherDailyForecastNativeAdContainer,
       @NonNull RelativeLayout rootLayout,
       @NonNull NestedScrollView nsvRefiningNewsScroll,
       @NonNull ProgressBar pbTranslateLoading,
       @NonNull RelativeLayout rlBottomRefreshContainer,
       @NonNull LinearLayout rlRefiningBottomContainer,
       @NonNull ConstraintLayout rlRefiningTopContainer,
       @NonNull ConstraintLayout rlRefiningTranslateContainer,
       @NonNull RecyclerView rvSimilarNewsRecommend,
       @NonNull View translateAnchorPointView,
       @NonNull AppCompatTextView tvNewsComment,
       @NonNull AppCompatTextView tvNewsSummeryTitle,
       @NonNull AppCompatTextView tvReadAllContentBtn,
       @NonNull AppCompatTextView tvRefiningNewsLike,
       @NonNull AppCompatTextView tvRefiningNewsTime,
       @NonNull AppCompatTextView tvRefiningNewsTitle,
       @NonNull AppCompatTextView tvSummeryContent,
       @NonNull AppCompatTextView tvSummeryNewsAuthorContent,
       @NonNull AppCompatTextView tvSummeryNewsAuthorTitle,
       @NonNull AppCompatTextView tvTranslateLanguageName,
       @NonNull AppCompatTextView tvTranslateTip,
       @NonNull View viewLineView,
       @NonNull View viewNewsTranslucentLayer,
       @NonNull View viewTopLineView,
       @NonNull View viewTranslateLineView) {
     // Straight field copies in parameter order; nothing here inflates, measures or attaches
     // views, so constructing a binding has no effect on the view tree.
     this.rootView = rootView;
     this.centerAnchorPointView = centerAnchorPointView;
     this.cvTranslateLanguageSelector = cvTranslateLanguageSelector;
     this.flProgress = flProgress;
     this.flVoicePlay = flVoicePlay;
     this.flWuWeatherDailyForecastAdCardContainer = flWuWeatherDailyForecastAdCardContainer;
     this.ivBottomLoadingAnim = ivBottomLoadingAnim;
     this.ivHome = ivHome;
     this.ivNewsSourceIcon = ivNewsSourceIcon;
     this.ivReadAllContent = ivReadAllContent;
     this.ivRefiningNewsBack = ivRefiningNewsBack;
     this.ivRefiningNewsHear = ivRefiningNewsHear;
     this.ivRefiningNewsLike = ivRefiningNewsLike;
     this.ivRefiningNewsMore = ivRefiningNewsMore;
     this.ivRefiningNewsStar = ivRefiningNewsStar;
     this.ivSummeryNewsAuthor = ivSummeryNewsAuthor;
     this.ivSummeryNewsThumb = ivSummeryNewsThumb;
     this.ivTranslateClose = ivTranslateClose;
     this.ivTranslateIcon = ivTranslateIcon;
     this.ivVoicePlayIcon = ivVoicePlayIcon;
     this.lavVoicePlayAnim = lavVoicePlayAnim;
     this.llExpandMoreSummeryNews = llExpandMoreSummeryNews;
     this.llNewsCommentContainer = llNewsCommentContainer;
     this.llRefiningNewsLikeContainer = llRefiningNewsLikeContainer;
     this.llRefiningNewsRecommendContainer = llRefiningNewsRecommendContainer;
     this.llRefiningNewsShareContainer = llRefiningNewsShareContainer;
     this.llVoicePlayContainer = llVoicePlayContainer;
     this.llWuWeatherDailyForecastNativeAdContainer = llWuWeatherDailyForecastNativeAdContainer;
     this.rootLayout = rootLayout;
     this.nsvRefiningNewsScroll = nsvRefiningNewsScroll;
     this.pbTranslateLoading = pbTranslateLoading;
     this.rlBottomRefreshContainer = rlBottomRefreshContainer;
     this.rlRefiningBottomContainer = rlRefiningBottomContainer;
     this.rlRefiningTopContainer = rlRefiningTopContainer;
     this.rlRefiningTranslateContainer = rlRefiningTranslateContainer;
     this.rvSimilarNewsRecommend = rvSimilarNewsRecommend;
     this.translateAnchorPointView = translateAnchorPointView;
     this.tvNewsComment = tvNewsComment;
     this.tvNewsSummeryTitle = tvNewsSummeryTitle;
     this.tvReadAllContentBtn = tvReadAllContentBtn;
     this.tvRefiningNewsLike = tvRefiningNewsLike;
     this.tvRefiningNewsTime = tvRefiningNewsTime;
     this.tvRefiningNewsTitle = tvRefiningNewsTitle;
     this.tvSummeryContent = tvSummeryContent;
     this.tvSummeryNewsAuthorContent = tvSummeryNewsAuthorContent;
     this.tvSummeryNewsAuthorTitle = tvSummeryNewsAuthorTitle;
     this.tvTranslateLanguageName = tvTranslateLanguageName;
     this.tvTranslateTip = tvTranslateTip;
     this.viewLineView = viewLineView;
     this.viewNewsTranslucentLayer = viewNewsTranslucentLayer;
     this.viewTopLineView = viewTopLineView;
     this.viewTranslateLineView = viewTranslateLineView;
   }

   /**
    * Returns the RelativeLayout root; since inflate passes no parent, this view is detached until
    * the caller adds it to a window or container.
    */
   @Override
   @NonNull
   public final View getRoot() {
     return rootView;
   }

  /**
   * Entry point for building the binding. Each view lookup first stores its id in id, so when a
   * lookup returns null the break leaves that id behind for the error message after the block; a
   * cast to the wrong type throws ClassCastException at once instead. Either way no partly filled
   * binding escapes.
   */
  @NonNull
  public static SummaryNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false the inflater returns the layout's root itself,
    // detached, and the root's layout_width and layout_height are not turned into LayoutParams
    // here; the container it is later added to decides them.
    View rootView = inflater.inflate(R.layout.activity_summary_news_item, null, false);
    // The only state the failure path reads; it must be assigned before each lookup, or an error
    // would name the wrong view.
    int id;
    // Any missing view breaks out of this labelled block to the throw below it, while a complete
    // set returns from inside it, so code after the block runs only on failure.
    missingId: {
      id = R.id.center_anchor_point_view;
      // findChildViewById searches the descendants of rootView and returns null when none carries
      // the id; the root view itself is not matched, which is why the root is cast directly
      // further down.
      View centerAnchorPointView = ViewBindings.findChildViewById(rootView, id);
      if (centerAnchorPointView == null) {
        break missingId;
      }

      // Views are looked up one after another, and when several ids are missing only the first one
      // reached is reported, so fixing one error can reveal the next on a later run.
      id = R.id.cv_news_source_icon;
      // The cast is not checked against the layout: a view under this id that is not a CardView
      // throws ClassCastException here instead of taking the missing-id path.
      CardView cvNewsSourceIcon = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvNewsSourceIcon == null) {
        break missingId;
      }

      id = R.id.cv_summery_news_author;
      CardView cvSummeryNewsAuthor = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvSummeryNewsAuthor == null) {
        break missingId;
      }

      id = R.id.cv_summery_news_thumb;
      CardView cvSummeryNewsThumb = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvSummeryNewsThumb == null) {
        break missingId;
      }

      id = R.id.cv_translate_language_selector;
      CardView cvTranslateLanguageSelector = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvTranslateLanguageSelector == null) {
        break missingId;
      }

      id = R.id.fl_progress;
      FrameLayout flProgress = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.fl_voice_play;
      FrameLayout flVoicePlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flVoicePlay == null) {
        break missingId;
      }

      id = R.id.fl_wu_weather_daily_forecast_ad_card_container;
      FrameLayout flWuWeatherDailyForecastAdCardContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flWuWeatherDailyForecastAdCardContainer == null) {
        break missingId;
      }

      // The include tag's id becomes the id of the included layout's root, so this finds that
      // root, and the nested block then searches inside it.
      id = R.id.include_comments;
      View includeComments = ViewBindings.findChildViewById(rootView, id);
      if (includeComments == null) {
        break missingId;
      }
      // The views of the included comments layout are looked up inside that layout
      int includeCommentsId;
      // Two labels: finishing every child lookup breaks out of includeCommentsBound and skips the
      // throw, while a missing child breaks out of includeCommentsMissing only and falls into the
      // throw just after it.
      includeCommentsBound: {
        includeCommentsMissing: {
          // includeCommentsId, not id, tracks the child being searched, so the outer id still
          // holds include_comments and an error here names the child from the included layout.
          includeCommentsId = R.id.cv_comment_input_card;
          CardView cvCommentInputCard = (CardView) ViewBindings.findChildViewById(includeComments, includeCommentsId);
          if (cvCommentInputCard == null) {
            break includeCommentsMissing;
          }

          includeCommentsId = R.id.ll_comment_container;
          LinearLayout llCommentContainer = (LinearLayout) ViewBindings.findChildViewById(includeComments, includeCommentsId);
          if (llCommentContainer == null) {
            break includeCommentsMissing;
          }

          includeCommentsId = R.id.ll_empty_comment_container;
          LinearLayout llEmptyCommentContainer = (LinearLayout) ViewBindings.findChildViewById(includeComments, includeCommentsId);
          if (llEmptyCommentContainer == null) {
            break includeCommentsMissing;
          }

          // The include root is cast before the remaining child lookups, so a root of another type
          // fails with ClassCastException even when every child exists.
          RelativeLayout includeCommentsRoot = (RelativeLayout) includeComments;

          includeCommentsId = R.id.rv_comments;
          RecyclerView rvComments = (RecyclerView) ViewBindings.findChildViewById(includeComments, includeCommentsId);
          if (rvComments == null) {
            break includeCommentsMissing;
          }

          includeCommentsId = R.id.tv_comment_btn;
          AppCompatTextView tvCommentBtn = (AppCompatTextView) ViewBindings.findChildViewById(includeComments, includeCommentsId);
          if (tvCommentBtn == null) {
            break includeCommentsMissing;
          }

          includeCommentsId = R.id.tv_comment_expand_btn;
          AppCompatTextView tvCommentExpandBtn = (AppCompatTextView) ViewBindings.findChildViewById(includeComments, includeCommentsId);
          if (tvCommentExpandBtn == null) {
            break includeCommentsMissing;
          }

          includeCommentsId = R.id.tv_comment_title;
          AppCompatTextView tvCommentTitle = (AppCompatTextView) ViewBindings.findChildViewById(includeComments, includeCommentsId);
          if (tvCommentTitle == null) {
            break includeCommentsMissing;
          }

          includeCommentsId = R.id.tv_empty_btn;
          AppCompatTextView tvEmptyBtn = (AppCompatTextView) ViewBindings.findChildViewById(includeComments, includeCommentsId);
          if (tvEmptyBtn == null) {
            break includeCommentsMissing;
          }
          // Reached only after all eight child lookups succeeded; leaving includeCommentsBound
          // skips the throw and resumes the outer lookups.
          break includeCommentsBound;
        }
        // getResourceName turns the numeric id into its full name, of the form package:id/entry,
        // so the message names the view rather than printing a number.
        String missingIncludeId = includeComments.getResources().getResourceName(includeCommentsId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIncludeId));
      }

      // Only this placeholder's presence and root type are checked; unlike the comments include,
      // none of its children are looked up.
      id = R.id.include_weather_ad_placeholder;
      View includeWeatherAdPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (includeWeatherAdPlaceholder == null) {
        break missingId;
      }
      // Throws ClassCastException if the placeholder's root is not a LinearLayout, even though its
      // presence check above passed.
      LinearLayout includeWeatherAdPlaceholderRoot = (LinearLayout) includeWeatherAdPlaceholder;

      // From here the lookups return to rootView and the outer id, which again decides the message
      // if one of them fails.
      id = R.id.iv_bottom_loading_anim;
      AppCompatImageView ivBottomLoadingAnim = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBottomLoadingAnim == null) {
        break missingId;
      }

      id = R.id.iv_home;
      AppCompatImageView ivHome = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.iv_news_comment;
      AppCompatImageView ivNewsComment = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNewsComment == null) {
        break missingId;
      }

      id = R.id.iv_news_source_icon;
      AppCompatImageView ivNewsSourceIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNewsSourceIcon == null) {
        break missingId;
      }

      id = R.id.iv_read_all_content;
      AppCompatImageView ivReadAllContent = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivReadAllContent == null) {
        break missingId;
      }

      id = R.id.iv_refining_news_back;
      AppCompatImageView ivRefiningNewsBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRefiningNewsBack == null) {
        break missingId;
      }

      id = R.id.iv_refining_news_hear;
      AppCompatImageView ivRefiningNewsHear = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRefiningNewsHear == null) {
        break missingId;
      }

      id = R.id.iv_refining_news_like;
      AppCompatImageView ivRefiningNewsLike = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRefiningNewsLike == null) {
        break missingId;
      }

      id = R.id.iv_refining_news_more;
      AppCompatImageView ivRefiningNewsMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRefiningNewsMore == null) {
        break missingId;
      }

      id = R.id.iv_refining_news_share;
      AppCompatImageView ivRefiningNewsShare = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRefiningNewsShare == null) {
        break missingId;
      }

      id = R.id.iv_refining_news_star;
      AppCompatImageView ivRefiningNewsStar = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRefiningNewsStar == null) {
        break missingId;
      }

      id = R.id.iv_summery_news_author;
      AppCompatImageView ivSummeryNewsAuthor = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSummeryNewsAuthor == null) {
        break missingId;
      }

      id = R.id.iv_summery_news_thumb;
      AppCompatImageView ivSummeryNewsThumb = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSummeryNewsThumb == null) {
        break missingId;
      }

      id = R.id.iv_translate_close;
      AppCompatImageView ivTranslateClose = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTranslateClose == null) {
        break missingId;
      }

      id = R.id.iv_translate_icon;
      AppCompatImageView ivTranslateIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTranslateIcon == null) {
        break missingId;
      }

      id = R.id.iv_translate_language_arrow;
      AppCompatImageView ivTranslateLanguageArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTranslateLanguageArrow == null) {
        break missingId;
      }

      id = R.id.iv_voice_play_icon;
      AppCompatImageView ivVoicePlayIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVoicePlayIcon == null) {
        break missingId;
      }

      id = R.id.lav_voice_play_anim;
      ProgressBar lavVoicePlayAnim = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (lavVoicePlayAnim == null) {
        break missingId;
      }

      id = R.id.ll_expand_more_summery_news;
      LinearLayout llExpandMoreSummeryNews = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llExpandMoreSummeryNews == null) {
        break missingId;
      }

      id = R.id.ll_news_comment_container;
      LinearLayout llNewsCommentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llNewsCommentContainer == null) {
        break missingId;
      }

      id = R.id.ll_refining_news_content_root;
      LinearLayout llRefiningNewsContentRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llRefiningNewsContentRoot == null) {
        break missingId;
      }

      id = R.id.ll_refining_news_like_container;
      LinearLayout llRefiningNewsLikeContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llRefiningNewsLikeContainer == null) {
        break missingId;
      }

      id = R.id.ll_refining_news_recommend_container;
      LinearLayout llRefiningNewsRecommendContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llRefiningNewsRecommendContainer == null) {
        break missingId;
      }

      id = R.id.ll_refining_news_share_container;
      LinearLayout llRefiningNewsShareContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llRefiningNewsShareContainer == null) {
        break missingId;
      }

      id = R.id.ll_refining_news_title_container;
      LinearLayout llRefiningNewsTitleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llRefiningNewsTitleContainer == null) {
        break missingId;
      }

      id = R.id.ll_summery_news_author_container;
      LinearLayout llSummeryNewsAuthorContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSummeryNewsAuthorContainer == null) {
        break missingId;
      }

      id = R.id.ll_summery_news_author_info;
      LinearLayout llSummeryNewsAuthorInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSummeryNewsAuthorInfo == null) {
        break missingId;
      }

      id = R.id.ll_translate_language_selector;
      LinearLayout llTranslateLanguageSelector = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTranslateLanguageSelector == null) {
        break missingId;
      }

      id = R.id.ll_voice_play_container;
      LinearLayout llVoicePlayContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llVoicePlayContainer == null) {
        break missingId;
      }

      id = R.id.ll_wu_weather_daily_forecast_native_ad_container;
      LinearLayout llWuWeatherDailyForecastNativeAdContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llWuWeatherDailyForecastNativeAdContainer == null) {
        break missingId;
      }

      // The root cannot be found through findChildViewById, which searches only children, so it is
      // cast directly; a layout whose top element is not a RelativeLayout throws
      // ClassCastException here, after all earlier lookups have run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.nsv_refining_news_scroll;
      NestedScrollView nsvRefiningNewsScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nsvRefiningNewsScroll == null) {
        break missingId;
      }

      id = R.id.pb_page_loading;
      ProgressBar pbPageLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbPageLoading == null) {
        break missingId;
      }

      id = R.id.pb_translate_loading;
      ProgressBar pbTranslateLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbTranslateLoading == null) {
        break missingId;
      }

      id = R.id.rl_bottom_refresh_container;
      RelativeLayout rlBottomRefreshContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlBottomRefreshContainer == null) {
        break missingId;
      }

      id = R.id.rl_news_content_container;
      LinearLayout rlNewsContentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlNewsContentContainer == null) {
        break missingId;
      }

      id = R.id.rl_refining_bottom_container;
      LinearLayout rlRefiningBottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlRefiningBottomContainer == null) {
        break missingId;
      }

      id = R.id.rl_refining_top_container;
      ConstraintLayout rlRefiningTopContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlRefiningTopContainer == null) {
        break missingId;
      }

      id = R.id.rl_refining_translate_container;
      ConstraintLayout rlRefiningTranslateContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlRefiningTranslateContainer == null) {
        break missingId;
      }

      id = R.id.rl_summery_content_container;
      RelativeLayout rlSummeryContentContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlSummeryContentContainer == null) {
        break missingId;
      }

      id = R.id.rv_similar_news_recommend;
      RecyclerView rvSimilarNewsRecommend = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSimilarNewsRecommend == null) {
        break missingId;
      }

      id = R.id.rv_translate_container;
      RelativeLayout rvTranslateContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rvTranslateContainer == null) {
        break missingId;
      }

      // No cast here: any view type under translate_anchor_point_view passes, matching the plain
      // View field it fills.
      id = R.id.translate_anchor_point_view;
      View translateAnchorPointView = ViewBindings.findChildViewById(rootView, id);
      if (translateAnchorPointView == null) {
        break missingId;
      }

      id = R.id.tv_bottom_loading;
      AppCompatTextView tvBottomLoading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBottomLoading == null) {
        break missingId;
      }

      id = R.id.tv_news_comment;
      AppCompatTextView tvNewsComment = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNewsComment == null) {
        break missingId;
      }

      id = R.id.tv_news_summery_title;
      AppCompatTextView tvNewsSummeryTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNewsSummeryTitle == null) {
        break missingId;
      }

      id = R.id.tv_read_all_content_btn;
      AppCompatTextView tvReadAllContentBtn = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReadAllContentBtn == null) {
        break missingId;
      }

      id = R.id.tv_refining_news_like;
      AppCompatTextView tvRefiningNewsLike = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRefiningNewsLike == null) {
        break missingId;
      }

      id = R.id.tv_refining_news_recommend_title;
      AppCompatTextView tvRefiningNewsRecommendTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRefiningNewsRecommendTitle == null) {
        break missingId;
      }

      id = R.id.tv_refining_news_share;
      AppCompatTextView tvRefiningNewsShare = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRefiningNewsShare == null) {
        break missingId;
      }

      id = R.id.tv_refining_news_time;
      AppCompatTextView tvRefiningNewsTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRefiningNewsTime == null) {
        break missingId;
      }

      id = R.id.tv_refining_news_title;
      AppCompatTextView tvRefiningNewsTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRefiningNewsTitle == null) {
        break missingId;
      }

      id = R.id.tv_summery_content;
      AppCompatTextView tvSummeryContent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSummeryContent == null) {
        break missingId;
      }

      id = R.id.tv_summery_news_author_content;
      AppCompatTextView tvSummeryNewsAuthorContent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSummeryNewsAuthorContent == null) {
        break missingId;
      }

      id = R.id.tv_summery_news_author_title;
      AppCompatTextView tvSummeryNewsAuthorTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSummeryNewsAuthorTitle == null) {
        break missingId;
      }

      id = R.id.tv_translate_language_name;
      AppCompatTextView tvTranslateLanguageName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateLanguageName == null) {
        break missingId;
      }

      id = R.id.tv_translate_tip;
      AppCompatTextView tvTranslateTip = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateTip == null) {
        break missingId;
      }

      // This and the three lookups after it return plain Views, so they can fail only on absence,
      // never on type.
      id = R.id.view_line_view;
      View viewLineView = ViewBindings.findChildViewById(rootView, id);
      if (viewLineView == null) {
        break missingId;
      }

      id = R.id.view_news_translucent_layer;
      View viewNewsTranslucentLayer = ViewBindings.findChildViewById(rootView, id);
      if (viewNewsTranslucentLayer == null) {
        break missingId;
      }

      id = R.id.view_top_line_view;
      View viewTopLineView = ViewBindings.findChildViewById(rootView, id);
      if (viewTopLineView == null) {
        break missingId;
      }

      id = R.id.view_translate_line_view;
      View viewTranslateLineView = ViewBindings.findChildViewById(rootView, id);
      if (viewTranslateLineView == null) {
        break missingId;
      }

      // rootLayout is passed for both rootView and rootLayout. Arguments must follow the
      // constructor's parameter order exactly; many neighbours share a type, such as the run of
      // AppCompatTextView parameters, so a swapped pair would compile and bind the wrong views
      // silently.
      return new SummaryNewsItemBinding(rootLayout, centerAnchorPointView,
          cvTranslateLanguageSelector, flProgress, flVoicePlay,
          flWuWeatherDailyForecastAdCardContainer, ivBottomLoadingAnim, ivHome,
          ivNewsSourceIcon, ivReadAllContent, ivRefiningNewsBack, ivRefiningNewsHear,
          ivRefiningNewsLike, ivRefiningNewsMore, ivRefiningNewsStar, ivSummeryNewsAuthor,
          ivSummeryNewsThumb, ivTranslateClose, ivTranslateIcon, ivVoicePlayIcon,
          lavVoicePlayAnim, llExpandMoreSummeryNews, llNewsCommentContainer,
          llRefiningNewsLikeContainer, llRefiningNewsRecommendContainer,
          llRefiningNewsShareContainer, llVoicePlayContainer,
          llWuWeatherDailyForecastNativeAdContainer, rootLayout,
          nsvRefiningNewsScroll, pbTranslateLoading, rlBottomRefreshContainer,
          rlRefiningBottomContainer, rlRefiningTopContainer, rlRefiningTranslateContainer,
          rvSimilarNewsRecommend, translateAnchorPointView, tvNewsComment, tvNewsSummeryTitle,
          tvReadAllContentBtn, tvRefiningNewsLike, tvRefiningNewsTime, tvRefiningNewsTitle,
          tvSummeryContent, tvSummeryNewsAuthorContent, tvSummeryNewsAuthorTitle,
          tvTranslateLanguageName, tvTranslateTip, viewLineView, viewNewsTranslucentLayer,
          viewTopLineView, viewTranslateLineView);
    }
    // Runs only after a break from missingId; id still holds the last value assigned, the view
    // whose lookup returned null. Example: if fl_voice_play is absent, every check before it
    // passes, id equals R.id.fl_voice_play, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    // Every path through inflate either returns a fully bound object or throws, so callers never
    // receive a partial binding; missing views in both the outer and the include checks surface as
    // NullPointerException with the same message prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
