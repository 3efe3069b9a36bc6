/*
 * Binds the views of the activity_news_search layout to typed fields. inflate builds the layout
 * without a parent, looks up each required id in order, and throws with the name of the first one
 * missing. A complete set is passed to the constructor, with the empty-state container wrapped in
 * its own SingleLayoutBinding. getRoot returns the inflated root for the caller to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import oneplayer.local.web.video.player.downloader.vault.R;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class NewsSearchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText etvSearch;

  @NonNull
  public final ImageView ivClearRecent;

  @NonNull
  public final AppCompatImageView ivNewsSearchBack;

  @NonNull
  public final AppCompatImageView ivSearchThumb;

  /**
   * A nested binding rather than a view, so the empty-state layout's own fields are reached
   * through it; inflate builds it from the ll_empty_container view.
   */
  @NonNull
  public final SingleLayoutBinding llEmptyContainer;

  @NonNull
  public final LinearLayout llRecentSearchContainer;

  @NonNull
  public final LinearLayout llSeeAllContainer;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlSearchContainer;

  @NonNull
  public final RecyclerView rvExploreTags;

  @NonNull
  public final RecyclerView rvRecentSearches;

  @NonNull
  public final RecyclerView rvSearchRecommendList;

  @NonNull
  public final RecyclerView rvTrending;

  /**
   * Filled from v_divider_search_top and held as a plain View, so no cast is needed.
   */
  @NonNull
  public final View dividerTop;

  /**
   * Stores the given references without checks; apart from inflate, nothing shown ensures they
   * come from one tree.
   */
  public NewsSearchBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatEditText etvSearch,
      @NonNull ImageView ivClearRecent, @NonNull AppCompatImageView ivNewsSearchBack,
      @NonNull AppCompatImageView ivSearchThumb, @NonNull SingleLayoutBinding llEmptyContainer,
      @NonNull LinearLayout llRecentSearchContainer, @NonNull LinearLayout llSeeAllContainer,
      @NonNull NestedScrollView nsvContent, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlSearchContainer, @NonNull RecyclerView rvExploreTags,
      @NonNull RecyclerView rvRecentSearches, @NonNull RecyclerView rvSearchRecommendList,
      @NonNull RecyclerView rvTrending, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.etvSearch = etvSearch;
    this.ivClearRecent = ivClearRecent;
    this.ivNewsSearchBack = ivNewsSearchBack;
    this.ivSearchThumb = ivSearchThumb;
    this.llEmptyContainer = llEmptyContainer;
    this.llRecentSearchContainer = llRecentSearchContainer;
    this.llSeeAllContainer = llSeeAllContainer;
    this.nsvContent = nsvContent;
    this.progressBar = progressBar;
    this.rlSearchContainer = rlSearchContainer;
    this.rvExploreTags = rvExploreTags;
    this.rvRecentSearches = rvRecentSearches;
    this.rvSearchRecommendList = rvSearchRecommendList;
    this.rvTrending = rvTrending;
    this.dividerTop = viewDivider;
  }

  @NonNull
  public static NewsSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are ignored, since LayoutInflater reads
    // them only when given a parent.
    View rootView = inflater.inflate(R.layout.activity_news_search, null, false);
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    // Each null lookup breaks out to the throw below with id set to the failing id, so only the
    // first missing view in this order is reported.
    missingId: {
      id = R.id.et_search_news_source;
      AppCompatEditText etvSearch = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (etvSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear_recent;
      ImageView ivClearRecent = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClearRecent == null) {
        break missingId;
      }

      id = R.id.iv_news_search_back;
      AppCompatImageView ivNewsSearchBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNewsSearchBack == null) {
        break missingId;
      }

      id = R.id.iv_search_thumb;
      AppCompatImageView ivSearchThumb = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSearchThumb == null) {
        break missingId;
      }

      id = R.id.ll_empty_container;
      // Fetched as a plain View and checked before wrapping, so a missing container gives the
      // named-id error rather than a failure inside SingleLayoutBinding.
      View llEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyContainer == null) {
        break missingId;
      }
      // The cast requires ll_empty_container to be a LinearLayout; any other class throws
      // ClassCastException here.
      SingleLayoutBinding binding_llEmptyContainer = new SingleLayoutBinding((LinearLayout) llEmptyContainer);

      id = R.id.ll_recent_search_container;
      LinearLayout llRecentSearchContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llRecentSearchContainer == null) {
        break missingId;
      }

      id = R.id.ll_see_all_container;
      LinearLayout llSeeAllContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSeeAllContainer == null) {
        break missingId;
      }

      id = R.id.nsv_content;
      NestedScrollView nsvContent = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      // This id constant comes from another package's R class, not the app's, so the lookup
      // succeeds only if its value matches the id the layout gives the progress bar.
      id = com.ironsource.adqualitysdk.sdk.R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Presence check only: the top container is not passed to the constructor, yet inflate fails
      // without it.
      id = R.id.rl_news_search_top_container;
      RelativeLayout rlNewsSearchTopContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlNewsSearchTopContainer == null) {
        break missingId;
      }

      // Runs only after the lookups above succeed; a root that is not a RelativeLayout throws
      // ClassCastException rather than the missing-view error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      id = R.id.rl_search_container;
      RelativeLayout rlSearchContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlSearchContainer == null) {
        break missingId;
      }

      id = R.id.rv_explore_tags;
      RecyclerView rvExploreTags = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvExploreTags == null) {
        break missingId;
      }

      id = R.id.rv_recent_searches;
      RecyclerView rvRecentSearches = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvRecentSearches == null) {
        break missingId;
      }

      id = R.id.rv_search_recommend_list;
      RecyclerView rvSearchRecommendList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSearchRecommendList == null) {
        break missingId;
      }

      id = R.id.rv_trending;
      RecyclerView rvTrending = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvTrending == null) {
        break missingId;
      }

      // No cast, so any view class with this id passes; it becomes dividerTop.
      id = R.id.v_divider_search_top;
      View vDividerSearchTop = ViewBindings.findChildViewById(rootView, id);
      if (vDividerSearchTop == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; four RecyclerView parameters
      // share a type, so a swap among them would still compile.
      return new NewsSearchBinding(rootLayout, etvSearch, ivClearRecent,
          ivNewsSearchBack, ivSearchThumb, binding_llEmptyContainer, llRecentSearchContainer,
          llSeeAllContainer, nsvContent, progressBar, rootLayout, rvExploreTags,
          rvRecentSearches, rvSearchRecommendList, rvTrending, vDividerSearchTop);
    }
    // id still names the failed lookup; getResourceName gives its full package:type/entry form for
    // the message, which is thrown as an unchecked exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the inflated RelativeLayout root stored as rootView.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
