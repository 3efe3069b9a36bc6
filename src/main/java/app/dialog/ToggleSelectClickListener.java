/*
 * Flips DeleteRecordTipDialogFragment's selected flag and swaps the row icon to match:
 * ic_vector_select when cleared, ic_vector_select_h when set.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ToggleSelectClickListener implements View.OnClickListener {
    public final DeleteRecordTipDialogFragment fragment;
    public final ImageView icon;

    public ToggleSelectClickListener(DeleteRecordTipDialogFragment fragment, ImageView icon) {
        this.fragment = fragment;
        this.icon = icon;
    }

    @Override
    public final void onClick(View it) {
        // The fragment's flag decides the icon. It starts false, so the first tap shows
        // ic_vector_select_h.
        fragment.selected = !fragment.selected;
        if (!fragment.selected) {
            this.icon.setImageResource(R.drawable.ic_vector_select);
        } else {
            this.icon.setImageResource(R.drawable.ic_vector_select_h);
        }
    }

}
