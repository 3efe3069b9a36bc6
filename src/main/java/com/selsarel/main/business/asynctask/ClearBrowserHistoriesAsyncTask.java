/*
 * Wipes all browser history and every cached favicon in one task, telling an optional listener
 * when it starts (with the task id) and when it ends. The listener must be set before the task
 * runs to receive the start call. The background step always returns true, so the completion flag
 * never reports a failure.
 */
package com.selsarel.main.business.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selsarel.main.business.FavIconController;
import com.selsarel.main.db.BrowserHistoryDao;
import com.welvelix.common.business.ManagedAsyncTask;

public class ClearBrowserHistoriesAsyncTask extends ManagedAsyncTask<Void, Void, Boolean> {

    /**
     * Holds the application context, not the caller's, so the task keeps no activity alive; the
     * lint warning is silenced on that basis.
     */
    @SuppressLint("StaticFieldLeak")
    private Context mAppContext;

    private BrowserHistoryDao mBrowserHistoryDao;

    private ClearBrowserHistoriesAsyncTaskListener mClearHistoriesAsyncTaskListener;

    public ClearBrowserHistoriesAsyncTask(Context context) {
        mAppContext = context.getApplicationContext();
        mBrowserHistoryDao = new BrowserHistoryDao(context);
    }

    public void setClearHistoriesAsyncTaskListener(ClearBrowserHistoriesAsyncTaskListener listener) {
        mClearHistoriesAsyncTaskListener = listener;
    }

    @Override
    public void onPreRun() {
        if (mClearHistoriesAsyncTaskListener != null) {
            mClearHistoriesAsyncTaskListener.onClearHistoriesStart(getTaskId());
        }
    }

    @Override
    public Boolean runInBackground(Void... voids) {
        mBrowserHistoryDao.clear();
        FavIconController.getInstance().clearFavIcons(mAppContext);
        // Neither call reports an error here, so success is constant; an exception from either
        // call is not caught in this method.
        return true;
    }

    @Override
    public void onPostRun(Boolean result) {
        if (mClearHistoriesAsyncTaskListener != null) {
            mClearHistoriesAsyncTaskListener.onClearHistoriesComplete(result);
        }
    }

    public interface ClearBrowserHistoriesAsyncTaskListener {
        void onClearHistoriesStart(String taskId);

        void onClearHistoriesComplete(boolean succeeded);
    }
}
