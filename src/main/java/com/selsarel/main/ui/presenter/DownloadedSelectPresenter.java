/*
 * Loads, on a pool thread, what the downloaded-items picker shows: four counts (all, video, image,
 * opened 0) of completed tasks with locked 0, the saved sort type, and the task list for the
 * chosen filter. loadData starts a LoadDownloadedTask that builds each query through param. Its
 * onPostExecute hands the DownloadedData to a callback that forwards it to the view only if one is
 * still attached. One task is tracked at a time: a new load cancels the previous one, and onDetach
 * interrupts one that is running.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.QueryFileType;
import com.selsarel.main.ui.contract.DownloadedData;
import com.selsarel.main.ui.contract.DownloadedListContract;
import com.selsarel.main.ui.contract.DownloadedSelectContract;
import app.mvp.base.BasePresenter;

/**
 * Presenter for picking downloaded items: loads the completed, not hidden tasks of the chosen
 * filter with the per-filter counts, kept in loadTask so onDetach can cancel it.
 */
public class DownloadedSelectPresenter extends BasePresenter<DownloadedSelectContract.V> implements DownloadedSelectContract.P {
    public LoadDownloadedTask loadTask;

    @Override
    public final void loadData(DownloadedListContract.FilterType filterType) {
        // Nothing is loaded while no view is attached, because the queries need the view's
        // context.
        DownloadedSelectContract.V selectView = this.view;
        if (selectView == null) {
            return;
        }

        // Cancelling without interrupt lets a running query finish, but AsyncTask then calls
        // onCancelled instead of onPostExecute, so an older load cannot overwrite a newer result
        // in the view.
        if (this.loadTask != null) {
            this.loadTask.cancel(false);
        }
        // The application context outlives the view, so the task's DAO and config reads don't hold
        // on to the view's context.
        this.loadTask = new LoadDownloadedTask(selectView.getContext().getApplicationContext(), filterType);
        // A null view drops the loaded data without error.
        this.loadTask.callback = data -> {
            if (this.view != null) {
                this.view.onDataLoaded(data);
            }
        };
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void onDetach() {
        AsyncTask task = this.loadTask;
        // Only a task in the RUNNING state is cancelled here, and with interrupt.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }
    }

    public static final class LoadDownloadedTask extends AsyncTask<Void, Void, DownloadedData> {
        public final Context context;
        public final DownloadedListContract.FilterType filterType;
        public Callback callback;

        public LoadDownloadedTask(Context context, DownloadedListContract.FilterType filterType) {
            this.context = context;
            this.filterType = filterType;
        }

        @Override
        public final DownloadedData doInBackground(Void... voids) {
            DownloadTaskDao dao = new DownloadTaskDao(context);
            DownloadedData data = new DownloadedData();
            // Each count uses the same base query as the list. unreadCount passes opened 0 across
            // all file types, while the others pass -1.
            data.allCount = dao.getAllDownloadedCount(param(null, -1));
            data.videoCount = dao.getAllDownloadedCount(param(QueryFileType.Video, -1));
            data.pictureCount = dao.getAllDownloadedCount(param(QueryFileType.Image, -1));
            data.unreadCount = dao.getAllDownloadedCount(param(null, 0));
            data.sortType = ConfigHost.getSortType(context);
            DownloadTaskDao.GetAllTaskParam listParam;
            // A null filter is treated like All; Unread covers all media types.
            if (filterType == DownloadedListContract.FilterType.Video) {
                listParam = param(QueryFileType.Video, -1);
            } else if (filterType == DownloadedListContract.FilterType.Image) {
                listParam = param(QueryFileType.Image, -1);
            } else if (filterType == DownloadedListContract.FilterType.Unread) {
                listParam = param(null, 0);
            } else {
                listParam = param(null, -1);
            }
            // The list is sorted with the same sort type that is returned in data.sortType, so the
            // view's sort setting and the list order agree.
            listParam.sortType = data.sortType;
            data.dataList = dao.getAllTask(listParam);
            return data;
        }

        /**
         * Completed tasks outside the vault; fileType null means all media, opened -1 any read
         * state.
         */
        private static DownloadTaskDao.GetAllTaskParam param(QueryFileType fileType, int opened) {
            DownloadTaskDao.GetAllTaskParam param = new DownloadTaskDao.GetAllTaskParam();
            // Only the DownloadComplete state is queried, so tasks still in progress or in any
            // other state are left out.
            param.states = new DownloadState[]{DownloadState.DownloadComplete};
            param.locked = 0;
            param.fileType = fileType;
            param.opened = opened;
            return param;
        }

        @Override
        public final void onPostExecute(DownloadedData data) {
            if (callback != null) {
                callback.onLoaded(data);
            }
        }

        public interface Callback {
            void onLoaded(DownloadedData data);
        }
    }
}
