/*
 * Collects the video files under one folder and passes them to the media scanner in one scanFile
 * call. Once the scanner has called back for the last path, it asks the presenter's view on the
 * main thread to reload its folders. presenter.view is read twice: once at the start for a
 * context, and again on the main thread, because it may have changed or gone by then.
 */
package scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;
import com.welvelix.common.AppContext;
import com.welvelix.common.util.MimeTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.view.callback.FolderListView;

/**
 * Hands the video files of one folder to the media scanner, looking depth levels down (1 is the
 * folder's own files), then has the folder list reloaded on the main thread.
 */
public final class FolderScanTask implements Runnable {
    public final AllLocalVideoFolderListPresenter presenter;
    public final String folderPath;
    public final int depth;

    public FolderScanTask(AllLocalVideoFolderListPresenter presenter, String folderPath, int depth) {
        this.presenter = presenter;
        this.folderPath = folderPath;
        this.depth = depth;
    }

    @Override
    public void run() {
        FolderListView view = (FolderListView) presenter.view;
        if (view == null || view.getContext() == null || folderPath == null) {
            return;
        }
        // The scanner gets the application context rather than the view's.
        Context context = view.getContext().getApplicationContext();
        ArrayList<String> paths = new ArrayList<>();
        collectVideos(new File(folderPath), depth, paths);
        AllLocalVideoFolderListPresenter.logger.debug("scanFolder: " + folderPath + ", video count: " + paths.size());
        if (paths.isEmpty()) {
            return;
        }
        // A one-element array lets the callback lambda count down shared state. For 3 paths the
        // count goes 3→2→1→0, and only the callback that reaches 0 continues.
        int[] remaining = {paths.size()};
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, (path, uri) -> {
            // The list is reloaded once, after the scanner has reported the last file.
            synchronized (remaining) {
                if (--remaining[0] > 0) {
                    return;
                }
            }
            AppContext.runOnMainUiThread(() -> {
                // The view is read again here; it may be null after the scan.
                FolderListView current = (FolderListView) presenter.view;
                if (current != null) {
                    current.refreshFolders();
                }
            });
        });
    }

    /**
     * A depth of 1 reads only dir's own files, because subfolders are entered with levels 0 and
     * return at once; a depth of 2 adds the files of the direct subfolders. listFiles gives null
     * for a folder that cannot be read.
     */
    private static void collectVideos(File dir, int levels, ArrayList<String> out) {
        File[] files = dir.listFiles();
        if (files == null || levels <= 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectVideos(file, levels - 1, out);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // The extension after the last dot is lower-cased, so "Clip.MP4" is looked up as
            // "mp4"; a name without a dot gives a null type.
            String mimeType = dot < 0 ? null
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (MimeTypeUtils.isVideo(mimeType)) {
                out.add(file.getAbsolutePath());
            }
        }
    }
}
