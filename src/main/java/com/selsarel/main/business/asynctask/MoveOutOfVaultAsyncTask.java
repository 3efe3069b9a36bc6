/*
 * Moves vault files back out through VaultFilesController.moveOutOfVault. For each file the
 * controller reports, it clears the in-vault flag on the favorites record, points that record at
 * the new path, deletes play history for the old path and publishes one-based progress. Unlike the
 * move into the vault, there is no folder lookup and manually added entries are left alone. An
 * optional OnMoveOutUpdateCallback receives start, progress and the list size at the end.
 */
package com.selsarel.main.business.asynctask;

import android.content.Context;

import com.selsarel.main.business.download.business.MyFavoritesController;
import com.selsarel.main.business.download.business.VaultFilesController;
import com.selsarel.main.db.PlayHistoryDao;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;

import java.util.List;

public class MoveOutOfVaultAsyncTask extends ManagedAsyncTask<Void, Integer, Void> {
    private static final ThLog gDebug = ThLog.fromClass(MoveOutOfVaultAsyncTask.class);
    private final List<String> mFilePathList;
    private final Context mContext;
    private OnMoveOutUpdateCallback mOnMoveOutUpdateCallback;
    private VaultFilesController mController;

    public MoveOutOfVaultAsyncTask(Context context, List<String> filePathList) {
        mContext = context;
        mFilePathList = filePathList;
        mController = VaultFilesController.getInstance();
    }

    public void setOnMoveOutUpdateCallback(OnMoveOutUpdateCallback callback) {
        mOnMoveOutUpdateCallback = callback;
    }

    @Override
    public void onPreRun() {
        if (mOnMoveOutUpdateCallback != null) {
            mOnMoveOutUpdateCallback.onMoveStart();
        }
    }

    @Override
    public Void runInBackground(Void... params) {
        if (mContext == null) {
            return null;
        }
        // A null or empty path list, or a missing controller, performs no move, and onPostRun then
        // reports 0.
        if (mFilePathList != null && mFilePathList.size() > 0 && mController != null) {
            // The index refers to mFilePathList, so each lookup uses the path the file had inside
            // the vault.
            mController.moveOutOfVault(mContext, mFilePathList, (index, newPath) -> {
                MyFavoritesController myFavoritesController = MyFavoritesController.getInstance();
                myFavoritesController.updateIsInVault(mContext, mFilePathList.get(index), 0);
                myFavoritesController.updatePath(mContext, this.mFilePathList.get(index), newPath);
                PlayHistoryDao playHistoryDao = new PlayHistoryDao(mContext);
                playHistoryDao.deletePlayHistory(this.mFilePathList.get(index));

                // For example, the second file reported publishes 2 against mFilePathList.size().
                publishProgress(index + 1);
            });
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mOnMoveOutUpdateCallback != null) {
            mOnMoveOutUpdateCallback.onMoveProgressUpdate(values[0], mFilePathList.size());
        }
    }

    @Override
    public void onPostRun(Void result) {
        if (mOnMoveOutUpdateCallback != null) {
            // The end count is the size of the requested list, whatever the controller actually
            // reported.
            if (mFilePathList != null && mFilePathList.size() > 0) {
                mOnMoveOutUpdateCallback.onMoveEnd(mFilePathList.size());
            } else {
                mOnMoveOutUpdateCallback.onMoveEnd(0);
            }
        }
    }

    public interface OnMoveOutUpdateCallback {
        void onMoveStart();

        void onMoveProgressUpdate(int progress, int total);

        void onMoveEnd(int movedCount);
    }
}
