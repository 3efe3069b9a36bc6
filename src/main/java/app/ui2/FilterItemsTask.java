/*
 * Filters a list of media entries against a search query and hands the matches back on the UI
 * thread. Each entry is tested on its album and path together. Matches keep the input's order and
 * go to a ListUpdateTask together with the owner and the filter mode.
 */
package app.ui2;

import java.util.ArrayList;

import app.media.MediaEntry;
import app.media.helper.FolderSearchUtils;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class FilterItemsTask implements Runnable {
    public final CastPickGridFragment owner;
    public final ArrayList items;
    public final String query;
    /**
     * Not used for matching; it is passed through unchanged to the list update.
     */
    public final int filterMode;

    public FilterItemsTask(CastPickGridFragment castPickGridFragment, ArrayList arrayList, String query, int filterMode) {
        this.owner = castPickGridFragment;
        this.items = arrayList;
        this.query = query;
        this.filterMode = filterMode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Logger2 logger = CastPickGridFragment.LOG;
        ArrayList arrayList = new ArrayList<>();
        ArrayList items = this.items;
        int size = items.size();
        int i = 0;
        while (i < size) {
            // A fresh array for each entry, holding album then path, the two fields the query is
            // checked against.
            String[] fields = new String[2];
            Object item = items.get(i);
            i++;
            MediaEntry mediaEntry = (MediaEntry) item;
            fields[0] = mediaEntry.album;
            fields[1] = mediaEntry.path;
            if (FolderSearchUtils.matches(this.query, fields)) {
                arrayList.add(mediaEntry);
            }
        }
        // Posted even when no entry matched, in which case the list is empty.
        AppContext.runOnUiThread(new ListUpdateTask(this.owner, this.filterMode, arrayList));
    }
}
