/*
 * Turns a list of media entries into the files that exist on disk, then posts a PlaybackLauncher
 * through AppContext.post with those files, a start position and a type. The constructor stores
 * mimeType as title and castAllowed as forceLocal, and those values are passed on unchanged. When
 * no entry maps to an existing file, nothing is posted.
 */
package app.media.helper;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.AppContext;
import app.media.MediaUriInfo;
import app.util2.FileUtils;
import app.util2.VideoUriUtils;
import com.welvelix.thvideoplayer.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileListTask implements Runnable {

    public final FragmentActivity activity;
    public final int selectedIndex;
    public final String title;
    public final List items;
    public final boolean forceLocal;

    public FileListTask(
            int selectedIndex,
            FragmentActivity mediaGalleryActivity,
            String mimeType,
            List mediaInfoList,
            boolean castAllowed) {
        this.title = mimeType;
        this.items = mediaInfoList;
        this.activity = mediaGalleryActivity;
        this.selectedIndex = selectedIndex;
        this.forceLocal = castAllowed;
    }

    @Override
    public final void run() {
        ArrayList<FileInfo> validFiles = new ArrayList<>();
        ArrayList<Integer> validIndices = new ArrayList<>();
        String effectiveTitle = title;

        for (int i = 0; i < items.size(); i++) {
            MediaUriInfo it = (MediaUriInfo) items.get(i);
            // A non-empty label is used as the path; only otherwise is the path resolved from the
            // uri.
            String path = !TextUtils.isEmpty(it.label)
                    ? it.label : VideoUriUtils.getFilePath(activity, it.uri);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    validFiles.add(FileInfo.newFile(file, path));
                    // Keeps each kept file's original position so the selected index can be mapped
                    // into the shorter list.
                    validIndices.add(i);
                    // The first non-empty extra of a kept entry becomes the title when none was
                    // given.
                    if (TextUtils.isEmpty(effectiveTitle)) {
                        effectiveTitle = it.extra;
                    }
                }
            }
        }

        if (validFiles.isEmpty()) {
            return;
        }

        String mimeType = effectiveTitle;
        if (TextUtils.isEmpty(effectiveTitle) && !validFiles.isEmpty()) {
            // Without a title, the type comes from the first kept file's path.
            mimeType = FileUtils.getMimeType(validFiles.get(0).path);
        }
        // With five entries where 1 and 3 are missing and selectedIndex 3, validIndices is [0, 2,
        // 4]; 3 has no exact match, the first larger value is 4 at position 2, so playback starts
        // at the third kept file.
        int resolvedIndex = ClosestIndexFinder.findIndex(selectedIndex, validIndices);

        AppContext.post(
                new PlaybackLauncher(activity, forceLocal, validFiles, resolvedIndex, mimeType));
    }
}
