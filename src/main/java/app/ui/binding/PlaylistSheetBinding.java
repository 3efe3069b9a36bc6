/*
 * Holds direct references to a playlist sheet's views, a root RelativeLayout, a constraint Group,
 * an icon, an image button and a RecyclerView, kept in public final fields, with getRoot returning
 * the root for attaching the sheet.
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

public final class PlaylistSheetBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    /**
     * Matches PlaylistPanelBinding view for view but is a separate type, so each layout keeps its
     * own binding class.
     */
    public PlaylistSheetBinding(@NonNull RelativeLayout rootView, @NonNull Group group,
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
