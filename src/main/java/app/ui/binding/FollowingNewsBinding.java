/*
 * Binds the views of the activity_news_following layout to typed fields, so callers need no
 * findViewById. The static inflate builds the layout with no parent and looks up each required id
 * in a fixed order. On the first miss it throws with that id's resource name; only when every
 * lookup succeeds does it pass the found views to the constructor. Some looked-up views take part
 * only in that check and are not kept as fields. The binding holds no other state, and getRoot
 * hands back the inflated root for the caller to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import oneplayer.local.web.video.player.downloader.vault.R;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Every field is final and set once by the constructor, so a binding describes exactly one
 * inflated tree; inflating again yields a new instance rather than refreshing this one.
 */
public final class FollowingNewsBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; inflate fills it by casting the
   * layout root, so that root must be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ConstraintLayout clEmptyNewsListUi;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatImageView ivFollowingNewsBack;

  @NonNull
  public final AppCompatImageView ivFollowingNewsMore;

  @NonNull
  public final AppCompatImageView ivNewsSourceDesExpand;

  @NonNull
  public final AppCompatImageView ivSourceIconLarge;

  @NonNull
  public final AppCompatImageView ivTopSourceIcon;

  @NonNull
  public final LinearLayout llTopSourceTitle;

  @NonNull
  public final RelativeLayout rlFollowingNewsTopContainer;

  @NonNull
  public final AppCompatImageButton moveTopBtn;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatButton reloadBtn;

  /**
   * Typed as ThinkRecyclerView, so the layout must declare that class or a subclass for the cast
   * in inflate to succeed.
   */
  @NonNull
  public final ThinkRecyclerView rvFollowingNews;

  @NonNull
  public final AppCompatTextView tvFollowingNewsTitle;

  @NonNull
  public final AppCompatTextView tvNewsSourceDes;

  @NonNull
  public final AppCompatTextView tvSourceFollow;

  @NonNull
  public final AppCompatTextView tvSourceLink;

  @NonNull
  public final AppCompatTextView tvSourceName;

  @NonNull
  public final AppCompatTextView tvSourceShare;

  @NonNull
  public final AppCompatTextView tvSourceStatFollowersValue;

  @NonNull
  public final AppCompatTextView tvSourceStatViewsValue;

  /**
   * Filled from the view with id view_top_line_view, so search by that id rather than the field
   * name when tracing it to the layout; held as a plain View, so any view class matches.
   */
  @NonNull
  public final View topLine;

  public FollowingNewsBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ConstraintLayout clEmptyNewsListUi, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppCompatImageView ivFollowingNewsBack,
      @NonNull AppCompatImageView ivFollowingNewsMore,
      @NonNull AppCompatImageView ivNewsSourceDesExpand,
      @NonNull AppCompatImageView ivSourceIconLarge, @NonNull AppCompatImageView ivTopSourceIcon,
      @NonNull LinearLayout llTopSourceTitle, @NonNull RelativeLayout rlFollowingNewsTopContainer,
      @NonNull AppCompatImageButton moveTopBtn, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull AppCompatButton reloadBtn, @NonNull ThinkRecyclerView rvFollowingNews,
      @NonNull AppCompatTextView tvFollowingNewsTitle, @NonNull AppCompatTextView tvNewsSourceDes,
      @NonNull AppCompatTextView tvSourceFollow, @NonNull AppCompatTextView tvSourceLink,
      @NonNull AppCompatTextView tvSourceName, @NonNull AppCompatTextView tvSourceShare,
      @NonNull AppCompatTextView tvSourceStatFollowersValue,
      @NonNull AppCompatTextView tvSourceStatViewsValue, @NonNull View viewTopLineView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.clEmptyNewsListUi = clEmptyNewsListUi;
    this.coordinatorLayout = coordinatorLayout;
    this.ivFollowingNewsBack = ivFollowingNewsBack;
    this.ivFollowingNewsMore = ivFollowingNewsMore;
    this.ivNewsSourceDesExpand = ivNewsSourceDesExpand;
    this.ivSourceIconLarge = ivSourceIconLarge;
    this.ivTopSourceIcon = ivTopSourceIcon;
    this.llTopSourceTitle = llTopSourceTitle;
    this.rlFollowingNewsTopContainer = rlFollowingNewsTopContainer;
    this.moveTopBtn = moveTopBtn;
    this.refreshLayout = refreshLayout;
    this.reloadBtn = reloadBtn;
    this.rvFollowingNews = rvFollowingNews;
    this.tvFollowingNewsTitle = tvFollowingNewsTitle;
    this.tvNewsSourceDes = tvNewsSourceDes;
    this.tvSourceFollow = tvSourceFollow;
    this.tvSourceLink = tvSourceLink;
    this.tvSourceName = tvSourceName;
    this.tvSourceShare = tvSourceShare;
    this.tvSourceStatFollowersValue = tvSourceStatFollowersValue;
    this.tvSourceStatViewsValue = tvSourceStatViewsValue;
    this.topLine = viewTopLineView;
  }

  /**
   * Returns either a binding whose fields are all filled or an exception, never a partial binding.
   * Because the root is created without a parent, the caller must attach getRoot() to a window or
   * container.
   */
  @NonNull
  public static FollowingNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root's own layout_ attributes, since it reads
    // them only when given a parent.
    View rootView = inflater.inflate(R.layout.activity_news_following, null, false);
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    // Each failed lookup breaks out past the return to the throw below, with id still holding the
    // failing id; reaching the return means every lookup found a view.
    missingId: {
      // Lookups stop at the first miss, so only one missing id is ever reported; if both appbar
      // and reload_btn were absent, the message names appbar.
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.cl_empty_news_list_ui;
      ConstraintLayout clEmptyNewsListUi = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clEmptyNewsListUi == null) {
        break missingId;
      }

      // The collapsing toolbar must exist but is not passed to the constructor, so a layout
      // without it fails here even though the binding keeps no field for it.
      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // Both card views are likewise presence checks only; the binding exposes neither.
      id = R.id.cv_source_icon_large;
      CardView cvSourceIconLarge = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvSourceIconLarge == null) {
        break missingId;
      }

      id = R.id.cv_top_source_icon;
      CardView cvTopSourceIcon = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvTopSourceIcon == null) {
        break missingId;
      }

      // empty_tv and the guideline that follows are checked the same way and also not kept.
      id = R.id.empty_tv;
      TextView emptyTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_following_news_back;
      AppCompatImageView ivFollowingNewsBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFollowingNewsBack == null) {
        break missingId;
      }

      id = R.id.iv_following_news_more;
      AppCompatImageView ivFollowingNewsMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFollowingNewsMore == null) {
        break missingId;
      }

      id = R.id.iv_news_source_des_expand;
      AppCompatImageView ivNewsSourceDesExpand = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNewsSourceDesExpand == null) {
        break missingId;
      }

      id = R.id.iv_source_icon_large;
      AppCompatImageView ivSourceIconLarge = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSourceIconLarge == null) {
        break missingId;
      }

      // iv_source_link, like the source action, description and link containers checked after it,
      // is required but not kept, so removing any of them from the layout makes inflate throw.
      id = R.id.iv_source_link;
      AppCompatImageView ivSourceLink = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSourceLink == null) {
        break missingId;
      }

      id = R.id.iv_top_source_icon;
      AppCompatImageView ivTopSourceIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTopSourceIcon == null) {
        break missingId;
      }

      id = R.id.ll_source_action_btns;
      LinearLayout llSourceActionBtns = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSourceActionBtns == null) {
        break missingId;
      }

      id = R.id.ll_source_des_container;
      LinearLayout llSourceDesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSourceDesContainer == null) {
        break missingId;
      }

      id = R.id.ll_source_link;
      LinearLayout llSourceLink = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSourceLink == null) {
        break missingId;
      }

      id = R.id.ll_top_source_title;
      LinearLayout llTopSourceTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTopSourceTitle == null) {
        break missingId;
      }

      // The cast only runs after the earlier lookups succeed; if the layout root is not a
      // RelativeLayout, it throws ClassCastException instead of the missing-view error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      id = R.id.move_top_btn;
      AppCompatImageButton moveTopBtn = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (moveTopBtn == null) {
        break missingId;
      }

      // no_news_iv is another presence-only check.
      id = R.id.no_news_iv;
      AppCompatImageView noNewsIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (noNewsIv == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.reload_btn;
      AppCompatButton reloadBtn = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (reloadBtn == null) {
        break missingId;
      }

      id = R.id.rl_following_news_top_container;
      RelativeLayout rlFollowingNewsTopContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlFollowingNewsTopContainer == null) {
        break missingId;
      }

      // rl_source_des_container is also checked but not kept.
      id = R.id.rl_source_des_container;
      RelativeLayout rlSourceDesContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlSourceDesContainer == null) {
        break missingId;
      }

      // A layout that declares a plain RecyclerView under this id fails here with
      // ClassCastException rather than the missing-view error.
      id = R.id.rv_following_news;
      ThinkRecyclerView rvFollowingNews = (ThinkRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvFollowingNews == null) {
        break missingId;
      }

      id = R.id.tv_following_news_title;
      AppCompatTextView tvFollowingNewsTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFollowingNewsTitle == null) {
        break missingId;
      }

      id = R.id.tv_news_source_des;
      AppCompatTextView tvNewsSourceDes = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNewsSourceDes == null) {
        break missingId;
      }

      id = R.id.tv_source_follow;
      AppCompatTextView tvSourceFollow = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSourceFollow == null) {
        break missingId;
      }

      id = R.id.tv_source_link;
      AppCompatTextView tvSourceLink = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSourceLink == null) {
        break missingId;
      }

      id = R.id.tv_source_name;
      AppCompatTextView tvSourceName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSourceName == null) {
        break missingId;
      }

      id = R.id.tv_source_share;
      AppCompatTextView tvSourceShare = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSourceShare == null) {
        break missingId;
      }

      // Both stat labels are required but not kept; only the followers and views value texts
      // become fields.
      id = R.id.tv_source_stat_followers_label;
      AppCompatTextView tvSourceStatFollowersLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSourceStatFollowersLabel == null) {
        break missingId;
      }

      id = R.id.tv_source_stat_followers_value;
      AppCompatTextView tvSourceStatFollowersValue = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSourceStatFollowersValue == null) {
        break missingId;
      }

      id = R.id.tv_source_stat_views_label;
      AppCompatTextView tvSourceStatViewsLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSourceStatViewsLabel == null) {
        break missingId;
      }

      id = R.id.tv_source_stat_views_value;
      AppCompatTextView tvSourceStatViewsValue = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSourceStatViewsValue == null) {
        break missingId;
      }

      // No cast here, so any view class with this id passes; it becomes the topLine field.
      id = R.id.view_top_line_view;
      View viewTopLineView = ViewBindings.findChildViewById(rootView, id);
      if (viewTopLineView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; since many share a type, swapping
      // two text views would still compile and bind the wrong widgets.
      return new FollowingNewsBinding(rootLayout, appbar, clEmptyNewsListUi,
          coordinatorLayout, ivFollowingNewsBack, ivFollowingNewsMore, ivNewsSourceDesExpand,
          ivSourceIconLarge, ivTopSourceIcon, llTopSourceTitle, rlFollowingNewsTopContainer, moveTopBtn, refreshLayout,
          reloadBtn, rvFollowingNews, tvFollowingNewsTitle, tvNewsSourceDes, tvSourceFollow,
          tvSourceLink, tvSourceName, tvSourceShare, tvSourceStatFollowersValue,
          tvSourceStatViewsValue, viewTopLineView);
    }
    // id still holds the lookup that failed; getResourceName expands it to the full
    // package:type/entry name, so a missing swipe layout, for example, is reported with the entry
    // refreshLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so inflate declares nothing and a missing view surfaces at the
    // call site.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the RelativeLayout passed as the first constructor argument; the ViewBinding contract
   * lets generic code attach it without knowing the concrete binding.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
