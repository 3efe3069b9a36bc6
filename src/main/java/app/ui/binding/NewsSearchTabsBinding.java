/*
 * Holds typed references to a search screen's views: a query field, back and search buttons, a
 * suggestion list, a tab strip, a pager and an empty-state SingleLayoutBinding. There is no
 * inflate method, so the caller must locate every view itself and pass it to the constructor;
 * getRoot returns the root given there.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;

public final class NewsSearchTabsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText etvSearch;

  @NonNull
  public final AppCompatImageView ivNewsSearchBack;

  @NonNull
  public final AppCompatImageView ivSearchButton;

  @NonNull
  public final SingleLayoutBinding llEmptyState;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RecyclerView rvSuggestion;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ViewPager2 vpContent;

  /**
   * Stores each argument without checks; the viewDivider argument becomes the divider field, and
   * nothing here confirms that the views belong to one tree.
   */
  public NewsSearchTabsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText etvSearch, @NonNull AppCompatImageView ivNewsSearchBack,
      @NonNull AppCompatImageView ivSearchButton, @NonNull SingleLayoutBinding llEmptyState,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlContainer,
      @NonNull RecyclerView rvSuggestion, @NonNull TabLayout tabLayout,
      @NonNull View viewDivider, @NonNull ViewPager2 vpContent) {
    this.rootView = rootView;
    this.etvSearch = etvSearch;
    this.ivNewsSearchBack = ivNewsSearchBack;
    this.ivSearchButton = ivSearchButton;
    this.llEmptyState = llEmptyState;
    this.progressBar = progressBar;
    this.rlContainer = rlContainer;
    this.rvSuggestion = rvSuggestion;
    this.tabLayout = tabLayout;
    this.divider = viewDivider;
    this.vpContent = vpContent;
  }

  /**
   * Returns the rootView passed in, which the caller must attach itself.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
