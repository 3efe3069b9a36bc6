/*
 * Receives download requests from a WebView and turns an accepted one into a download task on the
 * owning BrowserFragment. A URL that is neither a media stream nor a direct file is refused at
 * once with a toast. Otherwise the request is accepted only if no download has been handled yet
 * and it arrives soon enough after the fragment's last recorded touch: within 5 s for stream URLs
 * and 15 s for others. An accepted task is stored under a random UUID, announced, then started.
 * Any other request is logged as a warning, and a late one also gets a toast.
 */
package app.ui2;

import android.os.SystemClock;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.util.Locale;
import java.util.UUID;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.web.WebConfig;

public final class BrowserDownloadListener implements DownloadListener {
    public final BrowserFragment owner;

    public BrowserDownloadListener(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    /**
     * Per DownloadListener: downloadUrl is the URL, userAgent the user agent, contentDisposition the content disposition,
     * mimeType the MIME type and contentLength the content length.
     */
    @Override
    public final void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        BrowserFragment browserFragment = this.owner;
        Logger2 logger2 = BrowserFragment.LOG;
        logger2.debug("onDownloadStart. Url:" + downloadUrl + ", mimeType:" + mimeType + ", contentLength:" + contentLength);
        boolean z = WebConfig.enabled;
        boolean isDirect = BrowserFragment.isMediaStreamUrl(downloadUrl);
        if (!isDirect && !BrowserFragment.isDirectFileUrl(downloadUrl)) {
            Toast.makeText(browserFragment.requireContext(), R.string.direct_browser_download_unsupported, Toast.LENGTH_SHORT).show();
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Worked case: a touch at 10,000 ms and a call at 13,000 ms gives 3,000, within both
        // windows; a call at 17,000 ms gives 7,000, too late for a stream but accepted for a
        // direct file. The elapsedRealtime >= lastTouchTime check keeps a negative difference from
        // passing.
        long lastTouchTime = browserFragment.lastTouchTime;
        // A download is accepted only within a short time after a user touch
        if (!browserFragment.downloadHandled && lastTouchTime > 0 && elapsedRealtime >= lastTouchTime && elapsedRealtime - lastTouchTime <= (isDirect ? 5000L : 15000L)) {
            // Set before anything else, so any later call fails both checks while the flag stays
            // true.
            browserFragment.downloadHandled = true;
            String url = browserFragment.webView.getUrl();
            boolean isPlaylist = BrowserFragment.isPlaylistDownload(downloadUrl, mimeType, contentDisposition);
            // The guessed name is kept unless fileNameOrDefault rejects it; the fallback is
            // "playlist.m3u" for playlists or the current epoch milliseconds.
            String fileName = BrowserFragment.fileNameOrDefault(URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType), isPlaylist ? "playlist.m3u" : String.valueOf(System.currentTimeMillis()));
            // The check ignores case, so "list.M3U" is kept but "list.m3u8" is replaced.
            if (isPlaylist && !fileName.toLowerCase(Locale.US).endsWith(".m3u")) {
                fileName = "playlist.m3u";
            }
            String string = UUID.randomUUID().toString();
            BrowserFragment.DownloadTask downloadInfo = new BrowserFragment.DownloadTask(string, downloadUrl, url, userAgent, mimeType, fileName, contentLength, isPlaylist, BrowserFragment.isMediaStreamUrl(downloadUrl), browserFragment.downloadExtra);
            // startDownload receives only the id, so the task is put under that id first.
            browserFragment.downloadTasks.put(string, downloadInfo);
            browserFragment.onDownloadTaskAdded(downloadInfo);
            browserFragment.startDownload(string);
            return;
        }
        // This toast needs a recorded touch (lastTouchTime > 0) and a handler-free state. It is
        // posted, and the fragment may be detached by the time it runs, so isAdded is checked
        // again inside.
        if (!browserFragment.downloadHandled && lastTouchTime > 0 && elapsedRealtime - lastTouchTime > (isDirect ? 5000L : 15000L)) {
            AppContext.post(() -> {
                if (browserFragment.isAdded()) {
                    Toast.makeText(browserFragment.requireContext(), R.string.direct_browser_download_unsupported, Toast.LENGTH_SHORT).show();
                }
            });
        }
        logger2.warnWithException("Ignore download without a valid user touch. Url:" + downloadUrl, null);
    }
}
