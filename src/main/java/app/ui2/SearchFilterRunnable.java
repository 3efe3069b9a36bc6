/*
 * Filters media entries by keyword, matching against each entry's subtitle and label. It then
 * posts the matches, in their original order, with the category to the owner through a
 * ListUpdateRunnable. Each item must be a MediaUriInfo, or the cast throws.
 */
package app.ui2;

import java.util.ArrayList;

import app.media.MediaUriInfo;
import app.media.helper.FolderSearchUtils;
import com.welvelix.common.AppContext;

public final class SearchFilterRunnable implements Runnable {
    public final CastPickGridFragment owner;
    public final ArrayList items;
    public final String keyword;
    public final int category;

    public SearchFilterRunnable(CastPickGridFragment owner, ArrayList items, String keyword, int category) {
        this.owner = owner;
        this.items = items;
        this.keyword = keyword;
        this.category = category;
    }

    @Override
    public final void run() {
        // The matches go into a new list, so the input list is never modified.
        ArrayList matchedItems = new ArrayList();
        ArrayList items = this.items;
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            MediaUriInfo info = (MediaUriInfo) items.get(i);
            if (FolderSearchUtils.matches(keyword, new String[]{info.subtitle, info.label})) {
                matchedItems.add(info);
            }
        }

        AppContext.post(new ListUpdateRunnable(owner, category, matchedItems));
    }
}
