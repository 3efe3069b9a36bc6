package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import s9.a_2;

/**
 * Binding for a frame container. It keeps the root, the frame and the list container.
 */
public final class FrameContainerBinding implements a_2 {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LinearLayout llListContainer;

  /**
   * The four LinearLayout parameters after llListContainer are accepted but not stored.
   */
  public FrameContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameContainer,
      @NonNull LinearLayout llListContainer, @NonNull LinearLayout llNoVideosLayout,
      @NonNull LinearLayout siteLogoFrame, @NonNull LinearLayout syncBadge,
      @NonNull LinearLayout viewSwitchLayout) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.llListContainer = llListContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
