/*
 * Deletes one browser-history row by id and drops the cached favicon of its host once no other
 * history row shares that host. The listener gets the task id at start and a success flag at the
 * end. The flag is false only when the row delete fails, and in that case the favicon is left
 * untouched.
 */
package com.selsarel.main.business.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selsarel.main.business.FavIconController;
import com.selsarel.main.db.BrowserHistoryDao;
import com.welvelix.common.business.ManagedAsyncTask;

public class DeleteBrowserHistoryAsyncTask extends ManagedAsyncTask<Long, Void, Boolean> {

    @SuppressLint("StaticFieldLeak")
    private Context mAppContext;

    private BrowserHistoryDao mBrowserHistoryDao;

    private DeleteBrowserHistoryAsyncTaskListener mDeleteHistoryAsyncTaskListener;

    public DeleteBrowserHistoryAsyncTask(Context context) {
        mAppContext = context.getApplicationContext();
        mBrowserHistoryDao = new BrowserHistoryDao(context);
    }

    public void setDeleteBrowserHistoryAsyncTaskListener(DeleteBrowserHistoryAsyncTaskListener listener) {
        mDeleteHistoryAsyncTaskListener = listener;
    }

    @Override
    public void onPreRun() {
        if (mDeleteHistoryAsyncTaskListener != null) {
            mDeleteHistoryAsyncTaskListener.onDeleteHistoryStart(getTaskId());
        }
    }

    @Override
    public Boolean runInBackground(Long... longs) {
        // Only the first id is used; the task must be run with at least one argument or this index
        // throws.
        long id = longs[0];
        // The host is read before the delete, because the row holding it is gone afterwards.
        String urlHost = mBrowserHistoryDao.getUrlHostById(id);
        boolean isOK = mBrowserHistoryDao.deleteHistoryById(id);
        if (!isOK) {
            return false;
        }
        // Counted after the delete, so 0 means the removed row was the host's last one; e.g. two
        // rows for a host leave a count of 1 and the icon is kept.
        int count = mBrowserHistoryDao.getUrlHostCount(urlHost);
        if (count <= 0) {
            // if current url's host don't have any history records, clear the favicon from cache
            FavIconController.getInstance().deleteFavIcon(mAppContext, urlHost);
        }
        return true;
    }

    @Override
    public void onPostRun(Boolean result) {
        if (mDeleteHistoryAsyncTaskListener != null) {
            mDeleteHistoryAsyncTaskListener.onDeleteHistoryComplete(result);
        }
    }

    public interface DeleteBrowserHistoryAsyncTaskListener {
        void onDeleteHistoryStart(String taskId);

        void onDeleteHistoryComplete(boolean succeeded);
    }
}
