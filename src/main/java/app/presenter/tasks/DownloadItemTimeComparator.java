/*
 * Orders download items ascending by their duration field, so an item with duration 10 sorts
 * before one with 20.
 */
package app.presenter.tasks;

import app.download.model.VideoDownloadItem;

import java.util.Comparator;

public final class DownloadItemTimeComparator implements Comparator {
    @Override
    public final int compare(Object item, Object other) {
        VideoDownloadItem videoDownloadItem = (VideoDownloadItem) item;
        VideoDownloadItem videoDownloadItem2 = (VideoDownloadItem) other;
        return Long.compare(videoDownloadItem.duration, videoDownloadItem2.duration);
    }
}
