/*
 * Runs one playlist segment's download as a Runnable by calling the owning M3u8DownloadTask, then
 * catches any failure and passes it back through reportFailure instead of throwing. A
 * DownloadException is passed on unchanged; any other error is wrapped in one whose message holds
 * the 1-based segment position, the URL and the cause.
 */
package app.m3u8.download;

import android.text.TextUtils;
import android.util.Log;

import playlist.PlaylistSegment;
import app.videoinfo.DownloadException;

public final class SegmentDownloadTask implements Runnable {
    public final M3u8DownloadTask task;
    public final PlaylistSegment segment;
    public final int index;

    public SegmentDownloadTask(M3u8DownloadTask task, PlaylistSegment segment, int index) {
        this.task = task;
        this.segment = segment;
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            task.downloadSegment(index, segment);
        } catch (Exception e) {
            Exception exception = e;
            Log.w("M3U8VideoDownloadTask", "M3U8 segment download failed: ".concat(task.describeSegment(index, segment)));

            // Existing DownloadExceptions skip wrapping and keep their own message.
            if (!(exception instanceof DownloadException)) {
                // index is zero-based, so index 0 of 12 segments reads "1/12".
                String segPrefix = "[M3U8 seg " + (index + 1) + "/" + task.segmentCount + "] ";

                // Long URLs are cut to 160 characters in the error message
                String u = segment.url;
                // A null or empty URL is left as is.
                String url = (!TextUtils.isEmpty(u) && u.length() > 160) ? (u.substring(0, 160) + "...") : u;

                // With no message, the class name is used instead, such as
                // "SocketTimeoutException".
                String detail = (exception.getMessage() != null) ? exception.getMessage() : exception.getClass().getSimpleName();

                String msg = segPrefix + "url=" + url + ", detail=" + detail;

                exception = new DownloadException(msg, exception);

                DownloadException bte = (DownloadException) exception;
                bte.errorMessage = msg;
            }

            task.reportFailure(exception);
        }
    }
}
