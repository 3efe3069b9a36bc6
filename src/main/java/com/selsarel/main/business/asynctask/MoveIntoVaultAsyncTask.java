/*
 * Moves a list of file paths into a named vault folder through VaultFilesController. For each file
 * the controller reports as moved, it marks the favorites record as in the vault, points it at the
 * new path, deletes its play history and manually added entry, and publishes progress. The folder
 * name is resolved and turned into an id through VaultFolderDao inside runInBackground. Start,
 * progress and end go to an optional OnMoveInUpdateCallback.
 */
package com.selsarel.main.business.asynctask;

import android.content.Context;

import com.selsarel.main.business.PathHelper;
import com.selsarel.main.business.download.business.MyFavoritesController;
import com.selsarel.main.business.download.business.VaultFilesController;
import com.selsarel.main.db.ManuallyAddedFileDao;
import com.selsarel.main.db.PlayHistoryDao;
import com.selsarel.main.db.VaultFolderDao;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;

import java.util.List;

public class MoveIntoVaultAsyncTask extends ManagedAsyncTask<Void, Integer, Void> {
    private static final ThLog gDebug = ThLog.fromClass(MoveIntoVaultAsyncTask.class);
    private final List<String> mSrcPathList;
    private final Context mContext;
    /**
     * Holds -1 until runInBackground looks up the folder id; the looked-up value is then passed to
     * the controller unchanged.
     */
    private long mFolderId = -1;
    private VaultFilesController mController;
    private OnMoveInUpdateCallback mOnMoveInUpdateCallback;
    /**
     * Not final, because runInBackground may replace it with the default folder name.
     */
    private String mFolderName;

    public MoveIntoVaultAsyncTask(Context context, List<String> srcPathList, String folderName) {
        mContext = context;
        mSrcPathList = srcPathList;
        mFolderName = folderName;
        mController = VaultFilesController.getInstance();
    }

    public void setOnMoveInUpdateCallback(OnMoveInUpdateCallback callback) {
        mOnMoveInUpdateCallback = callback;
    }

    @Override
    public void onPreRun() {
        if (mOnMoveInUpdateCallback != null) {
            mOnMoveInUpdateCallback.onMoveStart();
        }
    }

    @Override
    public Void runInBackground(Void... params) {
        if (mContext == null) {
            return null;
        }
        // A null name or the favorites folder name is replaced by the default folder name, so the
        // favorites folder is never the target.
        if (mFolderName == null || mFolderName.equals(PathHelper.getMyFavoritesFolderName(mContext))) {
            mFolderName = PathHelper.getDefaultFolderName(mContext);
        }

        VaultFolderDao vaultFolderDao = new VaultFolderDao(mContext);
        mFolderId = vaultFolderDao.getFolderIdByName(mFolderName);
        // A null or empty list, or a missing controller, skips the move entirely; onPostRun then
        // reports 0 for an empty or null list.
        if (mSrcPathList != null && mSrcPathList.size() > 0 && mController != null) {


            // The callback receives an index into mSrcPathList and the file's new path. Every
            // bookkeeping step looks its record up by the original path at that index.
            mController.moveIntoVault(mContext, mSrcPathList, mFolderId, (index, newPath) -> {
                MyFavoritesController myFavoritesController = MyFavoritesController.getInstance();
                myFavoritesController.updateIsInVault(mContext, this.mSrcPathList.get(index), 1);
                myFavoritesController.updatePath(mContext, this.mSrcPathList.get(index), newPath);
                PlayHistoryDao playHistoryDao = new PlayHistoryDao(mContext);
                playHistoryDao.deletePlayHistory(this.mSrcPathList.get(index));
                ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(mContext);
                manuallyAddedFileDao.deleteManuallyAddedFile(this.mSrcPathList.get(index));
                // Progress is one-based; for example the third file publishes 3, shown against the
                // full source list size.
                publishProgress(index + 1);
            });


        }
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mOnMoveInUpdateCallback != null) {
            mOnMoveInUpdateCallback.onMoveProgressUpdate(values[0], mSrcPathList.size());
        }
    }

    @Override
    public void onPostRun(Void result) {
        if (mOnMoveInUpdateCallback != null) {
            // Reports the size of the source list, not the number of callbacks the controller
            // made.
            if (mSrcPathList != null && mSrcPathList.size() > 0) {
                mOnMoveInUpdateCallback.onMoveEnd(mSrcPathList.size());
            } else {
                mOnMoveInUpdateCallback.onMoveEnd(0);
            }
        }
    }

    public interface OnMoveInUpdateCallback {
        void onMoveStart();

        void onMoveProgressUpdate(int progress, int total);

        void onMoveEnd(int movedCount);
    }
}
