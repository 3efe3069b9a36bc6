/*
 * Connects the edit-mode title bar to the audio list screen. Close leaves edit mode, and
 * select-all toggles the flagged state of every item. Select-all first checks whether all items
 * are already selected. If they are, it clears every flag; otherwise it sets every flag. It then
 * refreshes the list and reports the new selected and total counts to the activity.
 */
package app.listeners;

import com.music.components.activities.AudioListActivity;
import com.music.view.EditModeTitleBar;

import app.music.list.AudioListAdapter;
import cache.VideoRecord;

import java.util.Iterator;
import java.util.List;

public final class EditModeListener implements EditModeTitleBar.Listener {
    public final AudioListActivity activity;

    public EditModeListener(AudioListActivity audioListActivity) {
        this.activity = audioListActivity;
    }

    @Override // com.music.view.EditModeTitleBar.Listener
    public final void onClose() {
        this.activity.exitEditMode();
    }

    @Override // com.music.view.EditModeTitleBar.Listener
    public final void onSelectAll() {
        AudioListActivity audioListActivity = this.activity;
        int countSelected = audioListActivity.adapter.countSelected();
        List list = audioListActivity.adapter.items;
        int total = 0;
        // For example, with 3 of 5 selected, all five flags are set; with 5 of 5 selected, all
        // five are cleared.
        if (countSelected == (list == null ? 0 : list.size())) {
            AudioListAdapter audioListAdapter = audioListActivity.adapter;
            Iterator it = audioListAdapter.items.iterator();
            while (it.hasNext()) {
                ((VideoRecord) it.next()).flagged = false;
            }
            audioListAdapter.notifyDataSetChanged();
        } else {
            AudioListAdapter audioListAdapter2 = audioListActivity.adapter;
            Iterator it2 = audioListAdapter2.items.iterator();
            while (it2.hasNext()) {
                ((VideoRecord) it2.next()).flagged = true;
            }
            audioListAdapter2.notifyDataSetChanged();
        }
        // The counts are read again after the change so the bar shows the new state, for example 5
        // and 5 after selecting all, or 0 and 5 after clearing.
        int countSelected2 = audioListActivity.adapter.countSelected();
        List list2 = audioListActivity.adapter.items;
        // Total stays 0 when the list is null.
        if (list2 != null) {
            total = list2.size();
        }
        audioListActivity.updateSelectedCount(countSelected2, total);
    }
}
