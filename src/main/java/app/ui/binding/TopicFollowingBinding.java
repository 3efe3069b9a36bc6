/*
 * Binds the activity_topic_following layout to typed, final view fields. inflate builds the tree
 * with no parent and checks each required id in turn inside a labeled block. The first absent view
 * breaks out of the block, and the id variable, set before every lookup, lets the code after the
 * block name that resource in a NullPointerException. The constructor, which just stores the views
 * it is given, runs only after every lookup succeeds. A required id found on a view of the wrong
 * class fails with ClassCastException at its lookup instead.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import oneplayer.local.web.video.player.downloader.vault.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TopicFollowingBinding implements ViewBinding {
  /**
   * The inflated root itself, cast from the result of inflate; the layout's top element must be a
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ConstraintLayout clEmptyNewsListUi;

  /**
   * A descendant found by id, not the root; getRoot still returns the RelativeLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatImageView ivFollowingNewsBack;

  @NonNull
  public final AppCompatImageView ivNewsSourceDesExpand;

  @NonNull
  public final LinearLayout llTopSourceTitle;

  @NonNull
  public final RelativeLayout rlFollowingNewsTopContainer;

  /**
   * Filled from the view with id move_top_btn, not from an id named after this field.
   */
  @NonNull
  public final AppCompatImageButton topBtn;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatButton reloadBtn;

  @NonNull
  public final ThinkRecyclerView rvFollowingNews;

  @NonNull
  public final AppCompatTextView tvNewsSourceDes;

  @NonNull
  public final AppCompatTextView tvSourceFollow;

  /**
   * Performs no lookups. With four AppCompatTextView and two AppCompatImageView parameters, a
   * swapped argument still compiles but binds the wrong view, so keep inflate's argument list
   * aligned with this order.
   */
  public TopicFollowingBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ConstraintLayout clEmptyNewsListUi, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppCompatImageView ivFollowingNewsBack, @NonNull AppCompatImageView ivNewsSourceDesExpand,
      @NonNull LinearLayout llTopSourceTitle, @NonNull RelativeLayout rlFollowingNewsTopContainer,
      @NonNull AppCompatImageButton topBtn, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull AppCompatButton reloadBtn, @NonNull ThinkRecyclerView rvFollowingNews,
      @NonNull AppCompatTextView tvFollowingNewsTitle, @NonNull AppCompatTextView tvNewsSourceDes,
      @NonNull AppCompatTextView tvSourceFollow, @NonNull AppCompatTextView tvSourceName) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.clEmptyNewsListUi = clEmptyNewsListUi;
    this.coordinatorLayout = coordinatorLayout;
    this.ivFollowingNewsBack = ivFollowingNewsBack;
    this.ivNewsSourceDesExpand = ivNewsSourceDesExpand;
    this.llTopSourceTitle = llTopSourceTitle;
    this.rlFollowingNewsTopContainer = rlFollowingNewsTopContainer;
    this.topBtn = topBtn;
    this.refreshLayout = refreshLayout;
    this.reloadBtn = reloadBtn;
    this.rvFollowingNews = rvFollowingNews;
    this.tvNewsSourceDes = tvNewsSourceDes;
    this.tvSourceFollow = tvSourceFollow;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the inflated RelativeLayout passed first to the constructor, never coordinatorLayout
    // or rlFollowingNewsTopContainer.
    return rootView;
  }

  @NonNull
  public static TopicFollowingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the layout's own root with no layout params
    // derived from a parent; the caller attaches getRoot() where needed.
    View root = inflater.inflate(R.layout.activity_topic_following, null, false);
    // Holds the id being looked up. When a break leaves the block it still holds the id that was
    // not found, which the code after the block reports.
    int id;
    // Every break jumps straight past the return to the throw, so lookups after the first missing
    // view never run.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(root, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.cl_empty_news_list_ui;
      ConstraintLayout clEmptyNewsListUi = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (clEmptyNewsListUi == null) {
        break missingId;
      }

      // This lookup, like those for empty_tv, guideline, ll_source_action_btns,
      // ll_source_des_container, no_news_iv and rl_source_des_container, makes its id required:
      // inflate throws if the layout lacks it.
      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(root, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(root, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.empty_tv;
      TextView emptyTv = (TextView) ViewBindings.findChildViewById(root, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(root, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_following_news_back;
      AppCompatImageView ivFollowingNewsBack = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
      if (ivFollowingNewsBack == null) {
        break missingId;
      }

      id = R.id.iv_news_source_des_expand;
      AppCompatImageView ivNewsSourceDesExpand = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
      if (ivNewsSourceDesExpand == null) {
        break missingId;
      }

      id = R.id.ll_source_action_btns;
      LinearLayout llSourceActionBtns = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (llSourceActionBtns == null) {
        break missingId;
      }

      id = R.id.ll_source_des_container;
      LinearLayout llSourceDesContainer = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (llSourceDesContainer == null) {
        break missingId;
      }

      id = R.id.ll_top_source_title;
      LinearLayout llTopSourceTitle = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (llTopSourceTitle == null) {
        break missingId;
      }

      RelativeLayout rlContainer = (RelativeLayout) root;

      id = R.id.move_top_btn;
      AppCompatImageButton moveTopBtn = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
      if (moveTopBtn == null) {
        break missingId;
      }

      id = R.id.no_news_iv;
      AppCompatImageView noNewsIv = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
      if (noNewsIv == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(root, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.reload_btn;
      // Cast to AppCompatButton, so a view of another Button class under reload_btn fails here
      // with ClassCastException.
      AppCompatButton reloadBtn = (AppCompatButton) ViewBindings.findChildViewById(root, id);
      if (reloadBtn == null) {
        break missingId;
      }

      id = R.id.rl_following_news_top_container;
      RelativeLayout rlFollowingNewsTopContainer = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (rlFollowingNewsTopContainer == null) {
        break missingId;
      }

      id = R.id.rl_source_des_container;
      RelativeLayout rlSourceDesContainer = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (rlSourceDesContainer == null) {
        break missingId;
      }

      id = R.id.rv_following_news;
      // The found view must be a ThinkRecyclerView or a subclass of it; a plain RecyclerView under
      // this id fails the cast.
      ThinkRecyclerView rvFollowingNews = (ThinkRecyclerView) ViewBindings.findChildViewById(root, id);
      if (rvFollowingNews == null) {
        break missingId;
      }

      id = R.id.tv_following_news_title;
      AppCompatTextView tvFollowingNewsTitle = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
      if (tvFollowingNewsTitle == null) {
        break missingId;
      }

      id = R.id.tv_news_source_des;
      AppCompatTextView tvNewsSourceDes = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
      if (tvNewsSourceDes == null) {
        break missingId;
      }

      id = R.id.tv_source_follow;
      AppCompatTextView tvSourceFollow = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
      if (tvSourceFollow == null) {
        break missingId;
      }

      id = R.id.tv_source_name;
      AppCompatTextView tvSourceName = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
      if (tvSourceName == null) {
        break missingId;
      }

      // The arguments follow the constructor's positional order. The inflated root fills the root
      // slot and the looked-up top container fills the slot after llTopSourceTitle.
      return new TopicFollowingBinding((RelativeLayout) root, appbar, clEmptyNewsListUi, coordinatorLayout,
          ivFollowingNewsBack, ivNewsSourceDesExpand, llTopSourceTitle, rlFollowingNewsTopContainer, moveTopBtn,
          refreshLayout, reloadBtn, rvFollowingNews, tvFollowingNewsTitle, tvNewsSourceDes,
          tvSourceFollow, tvSourceName);
    }
    // For example, if the layout lacks R.id.guideline, the first five lookups pass and the sixth
    // breaks out with id still equal to R.id.guideline. The message then ends in the
    // package:id/guideline resource name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
