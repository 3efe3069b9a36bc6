/*
 * Orders ItemGroup entries by group id from largest to smallest and, for equal ids, puts the group
 * with more items first; e.g. ids 9 and 4 give 9, then 4.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import java.util.Comparator;

public final class DownloadSelectGroupComparator implements Comparator<ImageAndVideoDownloadSelectPresenter.ItemGroup> {
    @Override
    public int compare(ImageAndVideoDownloadSelectPresenter.ItemGroup o1, ImageAndVideoDownloadSelectPresenter.ItemGroup o2) {

        final int diff = Long.compare(o1.getGroupId(), o2.getGroupId()) * -1;

        if (diff == 0) {
            return Integer.compare(o1.items.size(), o2.items.size()) * -1;
        } else {
            return diff;
        }
    }
}
