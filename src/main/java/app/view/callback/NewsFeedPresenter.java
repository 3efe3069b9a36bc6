/*
 * View contract that shows one DownloadTaskData, loading and empty states, and range-change
 * notifications, and supplies a Context.
 */
package app.view.callback;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.mvp.MvpView;

public interface NewsFeedPresenter extends MvpView {
    void hideLoading();
    void showTask(DownloadTaskData task);
    void showLoading();
    void showEmptyView();
    Context getContext();
    void notifyItemsChanged(int start, int count);
}
