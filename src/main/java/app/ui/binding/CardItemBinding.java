/*
 * Holds direct references to the views of one card layout, a root LinearLayout, a CardView, an
 * image view and two text views, each kept in a public final field, and getRoot returns the root
 * so callers can attach or display the whole layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * titleText and subtitleText share a type, so swapping those two arguments still compiles but
     * binds each field to the other view.
     */
    public CardItemBinding(@NonNull LinearLayout rootView, @NonNull CardView card,
        @NonNull AppCompatImageView thumbnail, @NonNull AppCompatTextView titleText,
        @NonNull AppCompatTextView subtitleText) {
      this.rootView = rootView;
      this.card = card;
      this.thumbnail = thumbnail;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }
  @NonNull public final AppCompatTextView subtitleText;
  @NonNull public final AppCompatTextView titleText;
  @NonNull public final AppCompatImageView thumbnail;
  @NonNull public final CardView card;
}
