/*
 * Fetches the cached item for a page URL and title, drops it if it has no URL or is not selected,
 * applies a size filter based on mediaType, and posts DownloadAddTask for what remains. The title,
 * not pageUrl, is passed as DownloadAddTask's key. Duplicate titles are therefore deduplicated
 * there.
 */
package app.presenter.tasks;

import com.welvelix.common.AppContext;
import app.download.callback.ImagePreDownloadController;
import app.download.model.VideoDownloadItem;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

public final class DownloadCheckTask implements Runnable {
    public final ImageAndVideoDownloadSelectPresenter presenter;
    public final String pageUrl;
    public final String title;
    public final int mediaType;

    public DownloadCheckTask(ImageAndVideoDownloadSelectPresenter presenter, String pageUrl, String title, int mediaType) {
        this.presenter = presenter;
        this.pageUrl = pageUrl;
        this.title = title;
        this.mediaType = mediaType;
    }

    @Override
    public final void run() {
        ImageAndVideoDownloadSelectPresenter presenter = this.presenter;
        ImagePreDownloadController imagePreDownloadController = presenter.downloadCache;
        String pageUrl = this.pageUrl;
        String title = this.title;
        VideoDownloadItem item = imagePreDownloadController.getTask(pageUrl, title);
        // Any of these stops the task: no cached item, a null url, or isSelected false.
        if (item == null || item.url == null || !item.isSelected) {
            return;
        }
        int mediaType = this.mediaType;
        // mediaType 10 bypasses the size filter completely.
        if (mediaType != 10) {
            // The limit is 1000 for mediaType 11 and 500 for every other type except 10.
            int maxSize = mediaType == 11 ? 1000 : 500;
            // Items within the size limit for this type are skipped
            if (item.retryCount <= maxSize && item.totalSize <= maxSize) {
                return;
            }
        }
        AppContext.post(new DownloadAddTask(presenter, title, item));
    }
}
