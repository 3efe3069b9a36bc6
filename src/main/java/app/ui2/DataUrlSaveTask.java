/*
 * Decodes a data URL download into a temp file in the background, then posts a completion task to
 * the main thread. Any parse, size or write failure is logged, the partial file is deleted and the
 * download is removed from the fragment's list. Only IllegalArgumentException, IOException and
 * IllegalStateException are handled; any other exception leaves run().
 */
package app.ui2;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import com.welvelix.common.AppContext;

public final class DataUrlSaveTask implements Runnable {
    public final BrowserFragment fragment;
    public final BrowserFragment.DownloadTask request;
    public DataUrlSaveTask(final BrowserFragment fragment, final BrowserFragment.DownloadTask request){
        super();
        this.fragment = fragment;
        this.request = request;}
    
    @Override
    public final void run() {
        final BrowserFragment browserFragment = this.fragment;
        final BrowserFragment.DownloadTask download = this.request;
        File file = null;
        Exception error;
        try {
            final String url = download.url;
            final boolean isM3u = download.isM3u;
            // 44 is ','; the media type sits between "data:" and the comma
            final int commaIndex = url.indexOf(44);
            // A missing comma (-1), or a comma at index 5 or less, leaves no media type after the
            // five characters of "data:", so the URL is rejected.
            if (commaIndex <= 5) {
                throw new IllegalArgumentException("Invalid data URL");
            }
            final String mediaType = url.substring(5, commaIndex);
            final String payload = url.substring(commaIndex + 1);
            // The decoded byte limit is 5242880 (5 MiB) for M3U downloads and 20971520 (20 MiB)
            // otherwise.
            final int maxBytes = isM3u ? 5242880 : 20971520;
            final boolean contains = mediaType.toLowerCase(Locale.US).contains(";base64");
            // A Base64 payload is rejected before decoding when it is longer than 4/3 of the limit
            // plus 16 characters. For the 20971520 limit that is 27962026 + 16 = 27962042
            // characters.
            if (contains && payload.length() > maxBytes * 4L / 3L + 16L) {
                throw new IllegalArgumentException("Data URL is too large");
            }
            // Flag 0 is Base64.DEFAULT. A malformed payload throws IllegalArgumentException, which
            // goes to the failure path below.
            final byte[] bytes = contains ? Base64.decode(payload, 0) : BrowserFragment.decodeUrlEncoded(maxBytes, payload);
            if (bytes.length == 0 || bytes.length > maxBytes) {
                throw new IllegalArgumentException("Data URL is too large");
            }
            file = File.createTempFile("browser_", isM3u ? ".m3u" : ".tmp", BrowserFragment.getTempDirectory());
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(bytes);
            }
            AppContext.runOnMainThread(new FileCompleteTask(browserFragment, download, file, bytes));
            return;
        }
        catch (final IllegalArgumentException ex) {
            error = ex;
        }
        catch (final IOException ex) {
            error = ex;
        }
        catch (final IllegalStateException ex) {
            error = ex;
        }
        BrowserFragment.LOG.error("Save data URL download failed", error);
        // The file is still null when the failure came before the temp file was created.
        if (file != null) {
            file.delete();
        }
        browserFragment.removeDownload(download.id);
        browserFragment.refreshDownloadUi();
    }
}
