/*
 * View contract for a list screen with an edit mode: items, counts, loading and empty states,
 * range refreshes, delete results and failed paths, progress, and sharing of content URIs under
 * one MIME type.
 */
package app.view.callback;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.mvp.MvpView;

public interface HostView extends MvpView {
    void refreshList();
    void hideLoading();
    void showItems(ArrayList items);
    void showEmptyView();
    /**
     * Delete and write permission requests each hand the view a PendingIntent; CastPickHost and
     * SearchResultView extend this contract.
     */
    void requestDeletePermission(PendingIntent intent);
    void onDeleteCompleted();
    void showSelectedCount(int count);
    void showCount(int count);
    void notifyItemsChanged(int start, int count);
    void showLoading();
    void showDeleteFailed(List<String> paths);
    void exitEditMode();
    void requestWritePermission(PendingIntent intent);
    void showProgress(int current, int total);
    void enterEditMode();
    Context getContext();

    void shareUris(String mimeType, ArrayList<Uri> uris);
}
