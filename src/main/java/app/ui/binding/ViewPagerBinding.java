/*
 * Holds direct references to a pager screen's views: a root FrameLayout, a LinearLayout container,
 * a progress bar, a title TextView and a ViewPager2. The constructor keeps each view in a public
 * final field and getRoot returns the root for attaching the screen.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;

public final class ViewPagerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public ViewPagerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
        @NonNull ProgressBar progress, @NonNull TextView title, @NonNull ViewPager2 pager) {
      this.rootView = rootView;
      this.container = container;
      this.progress = progress;
      this.title = title;
      this.pager = pager;
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }
  @NonNull public final LinearLayout container;
  @NonNull public final ProgressBar progress;
  @NonNull public final ViewPager2 pager;
  @NonNull public final TextView title;
}
