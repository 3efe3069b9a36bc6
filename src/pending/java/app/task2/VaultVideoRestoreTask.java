/*
 * Moves files out of the vault back to the folder recorded for them and updates each store that
 * refers to the old path. For each path, runInBackground reads the vault record, moves the file
 * under its recorded name, and may re-register it as a manually added file. Only after the vault
 * row is deleted does it rescan media, carry over play progress, rewrite history records and
 * publish progress through moveVideo. It then lowers the folder's child count and updates any
 * matching download task. A failing path is logged and skipped, except an IOException after the
 * vault row is gone, which is rethrown and ends the run.
 */
package app.task2;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;

import com.selsarel.main.model.ManuallyAddedFileInfo;
import com.selsarel.main.model.VaultFileInfo;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.database.ManuallyAddedFileDao;
import app.database.PlayHistoryDao;
import app.database.VaultFileDao;
import app.database.VaultFolderDao;

import app.tasks.TaskRecorder;

import app.util2.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import app.view.callback.HostView;

import app.logging.Logger2;

import app.media3.MediaQuery;

import com.welvelix.common.business.ManagedAsyncTask;

import app.download.callback.IptvFloatingPlayerHost;
import app.download.callback.VaultFileShareHelper;

import wx.MediaRecords;

import app.download.db.DownloadTaskDao;

/**
 * 执行移动视频的任务
 */
public final class VaultVideoRestoreTask extends ManagedAsyncTask<Void, Integer, Void> {

    public final Context context;
    public final VaultFileShareHelper vaultManager;
    public final ArrayList<String> paths;
    public BaseLocalBottomMenuPresenter.BottomMenuCallback presenter;

    static {
        Logger2.create(VaultVideoRestoreTask.class);
    }

    public VaultVideoRestoreTask(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        vaultManager = VaultFileShareHelper.getInstance();
    }

    @Override
    public void onPreRun() {
        if (presenter != null) {
            HostView view = (HostView) presenter.presenter.view;
            if (view != null && view.getContext() != null) {
                view.onRestoreStart();
            }
        }
    }

    @Override
    public Void runInBackground(Void... voids) {
        // Nothing runs without a context, a non-empty path list and a share helper instance;
        // onPostRun still reports the path count.
        if (context == null) {
            return null;
        }
        if (paths == null || paths.size() <= 0) {
            return null;
        }
        if (null == vaultManager) {
            return null;
        }
        Logger2 log = VaultFileShareHelper.logger;

        VaultFileDao vaultFileDao = new VaultFileDao(context);
        VaultFolderDao vaultFolderDao = new VaultFolderDao(context);
        DownloadTaskDao downloadTaskDao = new DownloadTaskDao(context);
        for (int i = 0; i < paths.size(); i++) {
            VaultFileInfo videoInfo = vaultFileDao.getByPath(paths.get(i));
            if (videoInfo == null) {
                log.error("videoInfo is null, skip", null);
                continue;
            }
            File from = new File(paths.get(i));
            // The destination is the parent directory of the recorded path joined with the
            // recorded name, e.g. /sdcard/Movies/a.mp4 with name Trip.mp4 gives
            // /sdcard/Movies/Trip.mp4.
            File to = new File(new File(videoInfo.path).getParentFile(), videoInfo.name);
            // The count is read before the move, so the decrement below starts from the value
            // stored for the folder.
            int videoCountInFolder = vaultFolderDao.getChildFileCountById(videoInfo.folderId);

            try {
                FileUtils.moveFile(from, to, false);
            } catch (IOException e) {
                log.error("move file failed, skip", null);
                continue;
            }

            if (videoInfo.isManual == 1) {
                ManuallyAddedFileDao dao = new ManuallyAddedFileDao(context, 0);
                dao.context = context;
                ManuallyAddedFileInfo info = new ManuallyAddedFileInfo();
                info.path = videoInfo.path;
                info.name = videoInfo.name;
                info.addTime = System.currentTimeMillis();
                // The folder id is a hash of the destination's parent path; requireNonNull throws
                // if the destination has no parent.
                info.folderId = MediaQuery.hashToLong(Objects.requireNonNull(to.getParent()));
                dao.insertFile(info);
            }

            // The follow-up updates run only when at least one vault row was deleted. Otherwise
            // the moved file stays where it is and the path is skipped.
            if (vaultFileDao.deleteByPath(paths.get(i)) > 0) {
                try {
                    FileUtils.deleteIfExists(from);
                    MediaScannerConnection.scanFile(context, new String[]{to.getAbsolutePath()}, null, (path, uri) -> {
                    });
                    // 将播放进度转移到新路径
                    SharedPreferences progressPrefs = context.getSharedPreferences("ThVideoPlayProgress", Context.MODE_PRIVATE);
                    // Progress stored under the old absolute path, 0 if absent, is written under
                    // the new path in the same preferences file; the old key is not removed.
                    int playProgress = progressPrefs == null ? 0 : progressPrefs.getInt(from.getAbsolutePath(), 0);
                    SharedPreferences newProgressPrefs = context.getSharedPreferences("ThVideoPlayProgress", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = newProgressPrefs == null ? null : newProgressPrefs.edit();
                    if (editor != null) {
                        editor.putInt(to.getAbsolutePath(), playProgress);
                        editor.apply();
                    }
                    new TaskRecorder().recordMove(paths.get(i), to.getAbsolutePath(), null);
                    MediaRecords.instance.updateRecord(paths.get(i), to.getAbsolutePath(), null);

                    moveVideo(this, i, to.getAbsolutePath());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                log.error("delete videos from db failed", null);
                continue;
            }
            // The folder count drops by one per restored file, e.g. 4 becomes 3. An update that
            // affects no rows is only logged.
            videoCountInFolder--;
            long count = vaultFolderDao.updateChildFileCount(videoCountInFolder, videoInfo.folderId);
            if (count == 0) {
                log.error("update video count failed", null);
            }
            // Points a download task that has the old path at the new one and clears its lock
            // flag; a false result is only logged.
            boolean updated = downloadTaskDao.updatePathAndLock(paths.get(i), to.getAbsolutePath(), false);
            if (updated) {
                log.info("update path and locked in DownloadTaskTable success");
            } else {
                log.info("video is not a Download Task");
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (presenter != null) {
            int index = progress[0];
            // progress[0] is the number of restored files (index + 1), so the view gets, for
            // example, 3 of 5.
            int size = paths.size();
            HostView view = (HostView) presenter.presenter.view;
            if (view != null && view.getContext() != null) {
                view.onRestoreProgress(index, size);
            }
        }
    }

    @Override
    public void onPostRun(Void v) {
        if (presenter != null) {
            if (paths != null && paths.size() > 0) {
                // Reports the requested path count, which includes paths that were skipped.
                presenter.onResult(paths.size());
            } else {
                presenter.onResult(0);
            }
        }
    }

    /**
     * 更新播放记录并发布进度
     */
    public static void moveVideo(VaultVideoRestoreTask task, int index, String newPath) {
        // Clears the floating player's saved progress for the old path and moves its record to
        // newPath. It then deletes play history for the old path and publishes index + 1, so
        // progress counts completed files.
        IptvFloatingPlayerHost.getInstance().clearProgress(task.context, 0, task.paths.get(index));
        IptvFloatingPlayerHost.updatePath(task.context, task.paths.get(index), newPath);
        PlayHistoryDao dao = new PlayHistoryDao(task.context);
        dao.deleteByPath(task.paths.get(index));
        task.publishProgress(index + 1);
    }
}
