/*
 * Groups a FrameLayout root with a progress bar, an item list and a nested binding for the empty
 * state. The constructor stores them, and getRoot returns the FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ProgressListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Holds another binding object rather than a View, so the empty state's views are reached
   * through it.
   */
  @NonNull
  public final SingleLayoutBinding emptyView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvItemList;

  public ProgressListBinding(@NonNull FrameLayout rootView, @NonNull SingleLayoutBinding emptyView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvItemList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.progressBar = progressBar;
    this.rvItemList = rvItemList;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
