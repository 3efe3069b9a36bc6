/*
 * Applies a drag over adapter positions start..end to the import list's videos. It keeps each
 * entry's checked flag and the adapter's selectedPaths in step and redraws only rows that changed.
 * It then reports the selected count, and whether every video is selected, to the activity.
 */
package selection;

import com.selsarel.main.ui.activity.ImportVideosActivity;

import java.util.ArrayList;

import app.download.list.SelectVideosAdapter;
import app.media.MediaEntry;
import app.web.DragSelectHelper;

/**
 * Drag-to-select on the import list: every video row the drag covers is checked (or unchecked),
 * then the screen's count and select-all state are refreshed. Rows 0, 21, 42, ... are ads.
 */
public final class DragSelectCallback implements DragSelectHelper.SelectionListener {
    public final ImportVideosActivity activity;

    public DragSelectCallback(ImportVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(int start, int end, boolean selected) {
        SelectVideosAdapter adapter = activity.videoAdapter;
        ArrayList<MediaEntry> videos = adapter.videos;
        if (videos == null) {
            return;
        }
        for (int position = start; position <= end; position++) {
            // Only rows of view type 2 map to videos; all other rows are skipped.
            if (adapter.getItemViewType(position) != 2) {
                continue;
            }
            // The adapter position is turned into a video index by subtracting row 0 and one row
            // per ad at 21, 42, and so on. Position 1 gives 0, 20 gives 19, and 22 gives 20.
            int index = position - 1 - position / 21;
            if (index < 0 || index >= videos.size()) {
                continue;
            }
            MediaEntry item = videos.get(index);
            // Rows already in the wanted state are skipped, which avoids adding a path twice and
            // redrawing needlessly.
            if (item.checked == selected) {
                continue;
            }
            item.checked = selected;
            String path = String.valueOf(item.path);
            if (selected) {
                adapter.selectedPaths.add(path);
            } else {
                adapter.selectedPaths.remove(path);
            }
            // The "check" payload asks for a partial rebind of the row.
            adapter.notifyItemChanged(position, "check");
        }
        int selectedCount = adapter.getSelectedCount();
        activity.updateSelectionState(selectedCount, selectedCount == videos.size());
    }
}
