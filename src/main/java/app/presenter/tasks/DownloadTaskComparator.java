/*
 * Sorts download holders so that the higher WatermarkState ordinal comes first, with a null status
 * counted as -1 and so placed last.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import com.selsarel.main.business.download.model.WatermarkState;
import app.download.model.VideoDownloadItem;

import java.util.Comparator;

public final class DownloadTaskComparator implements Comparator<ImageAndVideoDownloadSelectPresenter.DownloadItemHolder> {
    @Override
    public int compare(ImageAndVideoDownloadSelectPresenter.DownloadItemHolder o1, ImageAndVideoDownloadSelectPresenter.DownloadItemHolder o2) {

        VideoDownloadItem item1 = o1.item;
        VideoDownloadItem item2 = o2.item;
        // When both statuses are null or Unknown, a larger percent comes first, but if either
        // percent is 0 the larger totalBytes decides instead; e.g. 40 and 0 percent fall back to
        // totalBytes.
        if ((item1.status == null || item1.status == WatermarkState.Unknown)
                && (item2.status == null || item2.status == WatermarkState.Unknown)) {
            return item2.percent != 0 && item1.percent != 0
                    ? Long.compare(item2.percent, item1.percent)
                    : Long.compare(item2.totalBytes, item1.totalBytes);
        }

        // Reached when at least one side has a status other than null or Unknown; e.g. ordinals 2
        // and 0 order as 2, then 0.
        int status1 = item1.status != null ? item1.status.ordinal() : -1;
        int status2 = item2.status != null ? item2.status.ordinal() : -1;
        return Integer.compare(status2, status1);
    }
}
