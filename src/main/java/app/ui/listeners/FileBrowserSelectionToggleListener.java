/*
 * Handles the title bar's select-all button in the file browser. Each click stores the title
 * button in the activity and flips the activity's selectAllOn flag. It then brings every adapter
 * entry, the button icon and the add button in line with the new flag.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import app.download.list.FileBrowserAdapter;
import app.media.FileSelection;
import com.selsarel.main.ui.activity.FileBrowserActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.util.Iterator;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FileBrowserSelectionToggleListener implements TitleBar.TitleButtonClickListener {
    public final FileBrowserActivity activity;

    public FileBrowserSelectionToggleListener(FileBrowserActivity fileBrowserActivity) {
        this.activity = fileBrowserActivity;
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo titleButton, int buttonIndex) {
        FileBrowserActivity fileBrowserActivity = this.activity;
        fileBrowserActivity.selectAllItem = titleButton;
        // The flag is flipped first, so the branch below acts on the new state: off becomes select
        // all, and on becomes clear all.
        fileBrowserActivity.selectAllOn = !fileBrowserActivity.selectAllOn;
        if (fileBrowserActivity.selectAllOn) {
            ((ImageView) view.findViewById(R.id.ib_right_button)).setImageResource(R.drawable.ic_vector_select_h);
            FileBrowserAdapter fileBrowserAdapter = fileBrowserActivity.adapter;
            Iterator it = fileBrowserAdapter.files.iterator();
            while (it.hasNext()) {
                ((FileSelection) it.next()).selected = true;
            }
            // Every entry changed, so the whole list is redrawn.
            fileBrowserAdapter.notifyDataSetChanged();
            fileBrowserActivity.addButton.setEnabled(true);
            // The label counts all files because all of them are now selected; with five files,
            // the format receives "Demo Viewer" and 5.
            fileBrowserActivity.addButton.setText(fileBrowserActivity.getString(R.string.show_in_one_player, "Demo Viewer", Integer.valueOf(fileBrowserAdapter.files.size())));
            return;
        }
        ((ImageView) view.findViewById(R.id.ib_right_button)).setImageResource(R.drawable.ic_vector_select);
        FileBrowserAdapter fileBrowserAdapter2 = fileBrowserActivity.adapter;
        Iterator it2 = fileBrowserAdapter2.files.iterator();
        while (it2.hasNext()) {
            ((FileSelection) it2.next()).selected = false;
        }
        fileBrowserAdapter2.notifyDataSetChanged();
        // After clearing, there is nothing to add, so the button is disabled and the count shows
        // 0.
        fileBrowserActivity.addButton.setEnabled(false);
        fileBrowserActivity.addButton.setText(fileBrowserActivity.getString(R.string.show_in_one_player, "Demo Viewer", Integer.valueOf(0)));
    }
}
