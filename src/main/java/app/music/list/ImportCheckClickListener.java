/*
 * Toggles one import row's selection and updates the host screen to match. It flips the record's
 * flagged field and redraws the row with the "check" payload. When a listener is set, the flagged
 * count over the adapter's items sets the title text and whether the add button is enabled.
 * allSelected then drives the select-all icon and flag.
 */
package app.music.list;

import android.view.View;

import com.music.components.activities.ImportAudioActivity;

import app.listeners.ImportAudioActivityHolder;
import cache.VideoRecord;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class ImportCheckClickListener implements View.OnClickListener {
    public final ImportAudioAdapter owner;
    public final VideoRecord item;
    public final int position;

    public ImportCheckClickListener(ImportAudioAdapter owner, VideoRecord item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        item.flagged = !item.flagged;
        // The payload limits the redraw to the select icon instead of rebinding text and cover.
        owner.notifyItemChanged(position, "check");
        ImportAudioActivityHolder listener = owner.listener;
        if (listener != null) {
            int count = 0;
            for (VideoRecord item : owner.items) {
                if (item.flagged) {
                    ++count;
                }
            }

            ImportAudioActivity activity = listener.activity;
            if (activity.adapter.allSelected()) {
                activity.allSelected = true;
                activity.selectAllButton.setImageResource(R.drawable.mu_icon_select_h);
            } else {
                activity.allSelected = false;
                activity.selectAllButton.setImageResource(R.drawable.mu_icon_select);
            }

            // Adding is enabled only while at least one record is flagged. For example, unflagging
            // the last flagged record gives a count of 0 and disables the button.
            activity.addButton.setEnabled(count != 0);
            activity.titleView.setText(activity.getString(R.string.selected_count, count));
        }
    }
}
