/*
 * Flips an item's selected flag on each click and updates the given image to match.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * An OnClickListener implementation to toggle the selection
 * status of a SelectableItem
 */
public final class ToggleSelectClickListener2 implements View.OnClickListener {

    public final SelectableItem owner;
    public final ImageView imageView;

    public ToggleSelectClickListener2(SelectableItem owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        // The flag is flipped first, so the image shows the new state: false becomes true and
        // shows ic_vector_select_h, and true becomes false and shows ic_vector_select.
        owner.selected = !owner.selected;

        if (owner.selected) {
            imageView.setImageResource(R.drawable.ic_vector_select_h);

        } else {
            imageView.setImageResource(R.drawable.ic_vector_select);
        }
    }
}
