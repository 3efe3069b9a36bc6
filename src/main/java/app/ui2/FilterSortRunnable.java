/*
 * Sorts a list of video records with a locale-aware comparator built from the sort mode. It keeps
 * the records that match the keyword on title, MIME type or file path, then posts the result and
 * its request id back to the presenter.
 */
package app.ui2;

import app.media.helper.FileItemComparator;
import app.media.helper.FolderSearchUtils;
import cache.VideoRecord;
import com.welvelix.common.AppContext;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

public final class FilterSortRunnable implements Runnable {
    public final DownloadSearchPresenter presenter;
    public final ArrayList items;
    public final int sortMode;
    public final String keyword;
    public final int requestId;

    public FilterSortRunnable(DownloadSearchPresenter presenter, ArrayList items, int sortMode, String keyword, int requestId) {
        this.presenter = presenter;
        this.items = items;
        this.sortMode = sortMode;
        this.keyword = keyword;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        Collator collator = Collator.getInstance(Locale.getDefault());
        FileItemComparator comparator = new FileItemComparator(this.sortMode, collator);
        ArrayList<VideoRecord> sorted = this.items;
        // Sorts the caller's list in place, so the list that was passed in is reordered too;
        // filtering after sorting keeps the results in sorted order.
        sorted.sort(comparator);
        ArrayList<VideoRecord> results = new ArrayList<>();
        for (VideoRecord item : sorted) {
            if (FolderSearchUtils.matches(keyword, item.title, item.mimeType, item.filePath)) {
                results.add(item);
            }
        }
        AppContext.post(new ListUpdateRunnable2(this.presenter, this.requestId, results));
    }
}
