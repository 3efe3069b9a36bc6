/*
 * Holds typed references to a frame-based layout's views so callers read them as fields instead of
 * looking them up by id. The constructor copies its arguments into final fields, and getRoot hands
 * back the outermost FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class FrameContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LinearLayout llListContainer;

  public FrameContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameContainer,
      @NonNull LinearLayout llListContainer, @NonNull LinearLayout llNoVideosLayout,
      @NonNull LinearLayout siteLogoFrame, @NonNull LinearLayout syncBadge,
      @NonNull LinearLayout viewSwitchLayout) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.llListContainer = llListContainer;
  }

  /**
   * Returns rootView, not frameContainer, although both are FrameLayouts.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
