package app.view.callback;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.media.Summary;
import app.mvp.MvpView;

/**
 * View for a folder list with item count, row range updates and summaries.
 */
public interface FolderListView extends MvpView {
    void showLoading();
    void refreshList();
    void hideLoading();
    void showCount(int count);
    void notifyItemsChanged(int start, int count);
    void showItems(ArrayList items);
    void showSummaries(List<Summary> summaries);
    Context getContext();
}
