/*
 * View contract for choosing downloadable items: it shows a list or one VideoDownloadItem's
 * details, loading and empty states, selection updates, and the items not yet downloaded.
 */
package app.view.callback;

import android.content.Context;

import java.util.ArrayList;

import app.download.model.VideoDownloadItem;
import app.mvp.MvpView;

public interface DownloadSelectView extends MvpView {
    void showItems(ArrayList items);
    void showItemDetail(VideoDownloadItem item);
    void showLoading();
    void hideLoading();
    Context getContext();
    void showEmptyView();
    void updateSelectState();
    void showNotDownloadedItems();
}
