/*
 * Filters a folder list by keyword and hands the result to the main thread. Each Summary whose
 * title or name matches through FolderSearchUtils is kept, in order. UpdateListTask then applies
 * the matches to the cast photo folder picker with the stored result code.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.Iterator;

import app.media.Summary;
import app.media.helper.FolderSearchUtils;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class FilterResultsRunnable implements Runnable {
    public final ArrayList items;
    public final String keyword;
    public final CastPickPhotoFolderFragment owner;
    public final int resultCode;

    public FilterResultsRunnable(CastPickPhotoFolderFragment castPickPhotoFolderFragment, ArrayList arrayList, String keyword, int i) {
        this.owner = castPickPhotoFolderFragment;
        this.items = arrayList;
        this.keyword = keyword;
        this.resultCode = i;
    }

    public final void run() {
        Logger2 logger2 = CastPickPhotoFolderFragment.logger;
        // A new list is built, so the caller's items stay unchanged.
        ArrayList arrayList = new ArrayList();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            Summary summary = (Summary) it.next();
            if (FolderSearchUtils.matches(this.keyword, new String[]{summary.title, summary.name})) {
                arrayList.add(summary);
            }
        }
        AppContext.runOnMainThread(new UpdateListTask(this.owner, this.resultCode, arrayList));
    }
}
