/*
 * Runnable that does one of two jobs, chosen by mode. Mode 0 derives a search key from a video
 * path and scans the external storage directory and any SD card for matching subtitle files. It
 * then sorts them by name and hands the list, or a failure, to a FileListViewBinder on the main
 * thread. Mode 1 wraps an error code and message in an ApiError for a FollowSourceCallback, and
 * any other mode does nothing.
 */
package app.tasks;

import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.callback2.FollowSourceCallback;
import app.logging.Logger2;
import com.welvelix.common.AppContext;
import app.ui2.BrowserFragment;
import error.ApiError;
import floatingwindow.FileListViewBinder;
import news.model.ErrorInfo;

public final class SubtitleSearchTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * What target, argument and extra hold depends on mode: for mode 0 argument is the video path,
     * extra is the binder and target is not read.
     */
    public SubtitleSearchTask(Object target, Object argument, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object extra = this.extra;
        Object argument = this.argument;
        Object target = this.target;
        switch (mode) {
            case 0:
                String videoPath = (String) argument;
                FileListViewBinder fileListViewBinder = (FileListViewBinder) extra;
                try {
                    ArrayList list = new ArrayList<>();
                    // 去掉扩展名和非字母数字字符，作为匹配关键字
                    int lastDot = videoPath.lastIndexOf('.');
                    // The key keeps directory letters, because only the extension is cut before
                    // non-alphanumerics are stripped. For example, "/sdcard/My Movie-01.mp4"
                    // becomes "/sdcard/My Movie-01", then "sdcardMyMovie01", then
                    // "sdcardmymovie01". A dot at index 0 keeps the whole string, and non-ASCII
                    // letters are removed.
                    String simpleName = (lastDot > 0 ? videoPath.substring(0, lastDot) : videoPath)
                            .replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
                    // An empty key skips scanning and still delivers an empty list, rather than
                    // taking the failure path.
                    if (!simpleName.isEmpty()) {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        if (externalStorageDirectory.exists()) {
                            // Both roots append into one list, which is sorted once afterwards.
                            SubtitleFileBrowser.findMatchingSubtitles(externalStorageDirectory, simpleName, list, 0);
                        }
                        File sdCardPath = SubtitleFileBrowser.findSdCardDirectory();
                        if (sdCardPath != null && sdCardPath.exists()) {
                            SubtitleFileBrowser.findMatchingSubtitles(sdCardPath, simpleName, list, 0);
                        }
                        // Sorting with mode 0 casts every element to SubtitleFileItem, so any
                        // other element type throws and the catch below reports a failed load.
                        Collections.sort(list, new SubtitleEntryComparator(0));
                    }
                    AppContext.runOnMainThread(() -> fileListViewBinder.showSubtitleFiles(list));
                } catch (Exception e) {
                    SubtitleManager.LOG.error("Failed to search subtitle files for video: " + videoPath, e);
                    AppContext.runOnMainThread(fileListViewBinder::showLoadFailed);
                }
                return;
            case 1:
                ((FollowSourceCallback) target).onItemSelected(new ApiError(((ErrorInfo) extra).getCode(), (String) argument));
                return;
            default:
                // kind 2 is built nowhere; it named BrowserFragment.pageState/ViewReadyListener of another version
                return;
        }
    }

    /**
     * Convenience constructor that fixes mode 1; argument is the message and extra the ErrorInfo
     * that supplies the code.
     */
    public SubtitleSearchTask(FollowSourceCallback target, ErrorInfo extra, String argument) {
        this.mode = 1;
        this.target = target;
        this.extra = extra;
        this.argument = argument;
    }
}
