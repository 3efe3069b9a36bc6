/*
 * Deletes a list of local video files and clears their favourite, play-history, manually-added and
 * subtitle-setting records. A file is removed straight from disk when the task is marked as in the
 * vault, otherwise through the media store. Progress goes to a callback type shared with
 * DeleteDownloadedTaskAsyncTask. In vault mode the end step also starts a separate thread that
 * drops vault file records and lowers the owning folder's video count for each file no longer on
 * disk. setIsInVault must be called before the task runs, since both the delete path and the end
 * step read it.
 */
package com.selsarel.main.business.asynctask;

import android.content.Context;

import com.selsarel.common.util.MediaStoreHelper;
import com.selsarel.main.business.download.business.MyFavoritesController;
import com.selsarel.main.db.ManuallyAddedFileDao;
import com.selsarel.main.db.PlayHistoryDao;
import com.selsarel.main.db.VaultFileDao;
import com.selsarel.main.db.VaultFolderDao;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.business.ManagedAsyncTask;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;

import java.io.File;
import java.util.List;

public class DeleteLocalFileAsyncTask extends ManagedAsyncTask<Void, Integer, Void> {
    private static final ThLog gDebug = ThLog.fromClass(DeleteLocalFileAsyncTask.class);

    private final Context mContext;

    private final List<String> mFilePathList;

    private DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback mOnDeleteUpdateCallback;

    /**
     * Defaults to false, which selects deletion through the media store.
     */
    private boolean mIsInVault = false;

    public DeleteLocalFileAsyncTask(Context context, List<String> filePathList) {
        mContext = context;
        mFilePathList = filePathList;
    }

    public void setOnDeleteUpdateCallback(DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback onDeleteUpdateCallback) {
        mOnDeleteUpdateCallback = onDeleteUpdateCallback;
    }

    public void setIsInVault(boolean isInVault) {
        this.mIsInVault = isInVault;
    }

    @Override
    public void onPreRun() {
        if (mOnDeleteUpdateCallback != null) {
            if (mFilePathList != null) {
                // With a null list no start is reported at all.
                mOnDeleteUpdateCallback.onDeleteStart(mFilePathList.size());
            }
        }
    }

    @Override
    public Void runInBackground(Void... voids) {
        if (mContext == null) {
            return null;
        }


        if (mFilePathList == null || mFilePathList.size() <= 0) {
            return null;
        }

        //删除文件以及删除数据库
        for (int i = 0; i < mFilePathList.size(); i++) {
            String filePath = mFilePathList.get(i);

            //删除多选删除本地文件的文件实时在收藏中的信息（保险箱）
            MyFavoritesController myFavoritesController = MyFavoritesController.getInstance();
            // Records are cleared before the file delete and whether or not that delete succeeds,
            // so a file that fails to delete still loses its favourite, history and subtitle
            // entries.
            if (myFavoritesController.isFavorite(mContext, filePath)) {
                myFavoritesController.deleteFromFavorites(mContext, filePath);
            }

            // 删除多选删除本地文件的文件实时在播放历史中的信息（保险箱）
            PlayHistoryDao playHistoryDaoInVault = new PlayHistoryDao(mContext);
            playHistoryDaoInVault.deletePlayHistory(filePath);

            // 删除手动添加的视频库中的数据（保险箱）
            ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(mContext);
            manuallyAddedFileDao.deleteManuallyAddedFile(filePath);

            // 删除字幕的配置记录
            SubtitleController subtitleController = new SubtitleController();
            subtitleController.deleteSubtitleSettings(filePath, null);

            if (mIsInVault) {
                // 在保险箱中删除
                File filePathVault = new File(filePath);
                // Progress is published only when the delete succeeds, and it carries the 1-based
                // position, not a running count of successes; e.g. if file 2 of 3 fails, the
                // callback sees 1 then 3.
                if (filePathVault.delete()) {
                    publishProgress(i + 1);
                }
            } else {
                // 删除视频媒体库中的此数据
                boolean deleteSucceeded = MediaStoreHelper.delete(mContext, filePath);
                if (deleteSucceeded) {
                    publishProgress(i + 1);
                }
            }
        }

        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mOnDeleteUpdateCallback != null) {
            // The total is always the full list size.
            mOnDeleteUpdateCallback.onDeleteProgressUpdate(values[0], mFilePathList.size());
        }
    }

    @Override
    public void onPostRun(Void result) {
        // Entered when there is a callback or vault records need updating; with neither, nothing
        // happens.
        if (mOnDeleteUpdateCallback != null || mIsInVault) {
            if (mFilePathList != null && mFilePathList.size() > 0) {
                // 保险箱中，删除后更新保险箱中文件夹下视频数量
                if (mIsInVault) {
                    // Runs on its own thread, so onDeleteEnd below may be called before these
                    // updates finish.
                    new ThThread(() -> {
                        VaultFileDao vaultFileDao = new VaultFileDao(mContext);
                        VaultFolderDao vaultFolderDao = new VaultFolderDao(mContext);
                        for (String filePath : mFilePathList) {
                            // A file still on disk means its delete failed, so its vault record
                            // and folder count stay as they were.
                            if (new File(filePath).exists()) {
                                continue;
                            }
                            // The folder id and its count are read before the record is removed,
                            // and the count drops by one per file; e.g. a folder at 4 with two
                            // deleted files ends at 2 after two passes.
                            long folderId = vaultFileDao.getFolderIdByPath(filePath);
                            int folderVideoCount = vaultFolderDao.getVideoCount(folderId);
                            vaultFileDao.deleteVaultFileByPath(filePath);
                            vaultFolderDao.updateVideoCount(folderId, folderVideoCount - 1);
                        }
                    }).start();
                }

                if (mOnDeleteUpdateCallback != null) {
                    // Reports the list size, not the number of files actually deleted.
                    mOnDeleteUpdateCallback.onDeleteEnd(mFilePathList.size());
                }
            } else if (mOnDeleteUpdateCallback != null) {
                mOnDeleteUpdateCallback.onDeleteEnd(0);
            }
        }

    }
}
