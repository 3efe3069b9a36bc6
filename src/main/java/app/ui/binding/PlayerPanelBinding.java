/*
 * Holds direct references to the views of a player panel: the root LinearLayout, a cover image,
 * top and bottom bars, two RecyclerView lists, title and artist text views and a divider. The
 * constructor keeps each view in a public final field and getRoot returns the root so callers can
 * attach the whole panel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class PlayerPanelBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;

    /**
     * Several parameters share a type (two lists, two bars, two text views), so arguments passed
     * in the wrong order compile and silently bind the wrong views.
     */
    public PlayerPanelBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView coverImage,
        @NonNull LinearLayout topBar, @NonNull LinearLayout bottomBar,
        @NonNull RecyclerView queueList, @NonNull RecyclerView historyList,
        @NonNull AppCompatTextView titleView, @NonNull AppCompatTextView artistView,
        @NonNull View divider) {
      this.rootView = rootView;
      this.coverImage = coverImage;
      this.topBar = topBar;
      this.bottomBar = bottomBar;
      this.queueList = queueList;
      this.historyList = historyList;
      this.titleView = titleView;
      this.artistView = artistView;
      this.divider = divider;
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }
  @NonNull public final RecyclerView queueList;
  @NonNull public final AppCompatTextView titleView;
  @NonNull public final LinearLayout bottomBar;
  @NonNull public final LinearLayout topBar;
  @NonNull public final AppCompatImageView coverImage;
  @NonNull public final AppCompatTextView artistView;
  @NonNull public final View divider;
  @NonNull public final RecyclerView historyList;
}
