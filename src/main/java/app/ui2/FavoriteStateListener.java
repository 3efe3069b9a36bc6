/*
 * Callback that redraws a favorite toggle. Given the favorite state, it sets the icon to the
 * selected or plain favorite drawable and the label to the remove or add text.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

import app.util3.PlayerCallbacks;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FavoriteStateListener implements PlayerCallbacks.BooleanCallback {
    public final BottomMenuDialogFragment owner;
    public final ImageView icon;
    public final TextView label;

    public FavoriteStateListener(BottomMenuDialogFragment owner, ImageView icon, TextView label) {
        this.owner = owner;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public final void onChanged(boolean isFavorite) {
        // getClass() only forces a null check: a null owner throws NullPointerException before any
        // view changes.
        owner.getClass();
        if (isFavorite) {
            icon.setImageResource(R.drawable.ic_vector_action_favorite_selected);
        } else {
            icon.setImageResource(R.drawable.ic_local_fav);
        }
        if (isFavorite) {
            label.setText(R.string.remove_from_my_favorites);
        } else {
            label.setText(R.string.add_to_my_favorites);
        }
    }
}
