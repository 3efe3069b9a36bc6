/*
 * Orders item groups by the createdTime of the first item in each group, with the largest time
 * placed first.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import java.util.ArrayList;
import java.util.Comparator;

public final class GroupTimeComparator implements Comparator {
    @Override
    public final int compare(Object group, Object other) {
        ImageAndVideoDownloadSelectPresenter.ItemGroup itemGroup = (ImageAndVideoDownloadSelectPresenter.ItemGroup) group;
        ImageAndVideoDownloadSelectPresenter.ItemGroup itemGroup2 = (ImageAndVideoDownloadSelectPresenter.ItemGroup) other;
        ArrayList list = itemGroup2.items;
        // Only each group's first holder is consulted, and an empty group counts as 0. The other
        // group's time is passed first to Long.compare, so groups with times 5 and 9 give
        // Long.compare(9, 5) > 0 and the 9 group comes first.
        long otherTime = list.size() == 0 ? 0L : ((ImageAndVideoDownloadSelectPresenter.DownloadItemHolder) list.get(0)).item.createdTime;
        ArrayList list2 = itemGroup.items;
        // Newest group first
        return Long.compare(otherTime, list2.size() != 0 ? ((ImageAndVideoDownloadSelectPresenter.DownloadItemHolder) list2.get(0)).item.createdTime : 0L);
    }
}
