/*
 * Holds direct references to a playlist panel's views, a root RelativeLayout, a constraint Group,
 * an icon, an image button and a RecyclerView, kept in public final fields, with getRoot returning
 * the root for attaching the panel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class PlaylistPanelBinding implements ViewBinding {
    @NonNull public final RelativeLayout rootView;

    /**
     * Takes the same views in the same order as PlaylistSheetBinding, yet the two types cannot be
     * used in place of each other.
     */
    public PlaylistPanelBinding(@NonNull RelativeLayout rootView, @NonNull Group group,
        @NonNull AppCompatImageView icon, @NonNull AppCompatImageButton button,
        @NonNull RecyclerView list) {
      this.rootView = rootView;
      this.group = group;
      this.icon = icon;
      this.button = button;
      this.list = list;
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }
  @NonNull public final Group group;
  @NonNull public final AppCompatImageButton button;
  @NonNull public final AppCompatImageView icon;
  @NonNull public final RecyclerView list;
}
