/*
 * Builds the list of photos that exist on disk from a download-task cursor and posts
 * OpenFileListTask with it and a start index. Rows with no local path or a missing file are
 * dropped, and fileList and fileIndexList grow together, so entry k of one matches entry k of the
 * other. seekTo moves the shared cursor, which ends on its last row.
 */
package app.presenter.tasks;

import android.text.TextUtils;

import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.common.AppContext;
import app.download.db.TaskCursor;
import app.media.helper.ClosestIndexFinder;
import com.selsarel.main.ui.presenter.DownloadTaskPhotoViewPresenter;

import java.io.File;
import java.util.ArrayList;

public final class CollectPhotoListTask implements Runnable {
    public final DownloadTaskPhotoViewPresenter presenter;
    public final TaskCursor cursor;
    public final int position;

    public CollectPhotoListTask(DownloadTaskPhotoViewPresenter presenter, TaskCursor cursor, int position) {
        this.presenter = presenter;
        this.cursor = cursor;
        this.position = position;
    }

    @Override
    public void run() {
        ArrayList<FileInfo> fileList = new ArrayList<>();
        ArrayList<Integer> fileIndexList = new ArrayList<>();
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.seekTo(i);
            String localPath = cursor.getLocalPath();
            if (TextUtils.isEmpty(localPath)) {
                continue;
            }

            File file = new File(localPath);
            if (!file.exists()) {
                continue;
            }

            fileList.add(FileInfo.newFile(file, localPath));

            // Example: of rows 0 to 4, if rows 1 and 3 have no file, fileIndexList ends as [0, 2,
            // 4] beside three FileInfo entries.
            fileIndexList.add(i);
        }

        // Maps the cursor position to an index within the existing files
        int currentIndex = ClosestIndexFinder.findIndex(position, fileIndexList);
        Runnable defaultTask = new OpenFileListTask(presenter, fileList, currentIndex);
        AppContext.post(defaultTask);
    }
}
