/*
 * Builds the list of photos that exist on disk from a download-task cursor and posts
 * OpenPhotoListWithDataTask with that list, a start index and the TvData passed in. It walks the
 * cursor as CollectPhotoListTask does and differs only in carrying tvData through. seekTo moves
 * the shared cursor, which ends on its last row.
 */
package app.presenter.tasks;

import android.text.TextUtils;

import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.common.AppContext;
import app.download.db.TaskCursor;
import app.media.helper.ClosestIndexFinder;
import com.selsarel.main.ui.presenter.DownloadTaskPhotoViewPresenter;
import com.welvelix.thvideoplayer.model.TvData;

import java.io.File;
import java.util.ArrayList;

public final class PlayPhotoListTask implements Runnable {
    public final DownloadTaskPhotoViewPresenter presenter;
    public final TaskCursor cursor;
    public final int position;

    public final TvData tvData;

    public PlayPhotoListTask(DownloadTaskPhotoViewPresenter presenter, TaskCursor cursor, int position, TvData tvData) {
        this.presenter = presenter;
        this.cursor = cursor;
        this.position = position;
        this.tvData = tvData;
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

            // fileIndexList records the cursor row behind each kept file, so position can be
            // mapped despite gaps from skipped rows; e.g. keeping rows 0 and 2 gives [0, 2].
            fileIndexList.add(i);
        }

        // Maps the cursor position to an index within the existing files
        int currentIndex = ClosestIndexFinder.findIndex(position, fileIndexList);
        Runnable defaultTask = new OpenPhotoListWithDataTask(presenter, fileList, currentIndex, tvData);
        AppContext.post(defaultTask);
    }
}
