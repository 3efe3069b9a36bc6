/*
 * Turns the paths of chosen BottomMenuDataModel items into MediaStore video content URIs and posts
 * them to NotifyVideoFolderListRunnable. It needs the presenter's view for a context and returns
 * without posting if the view or its context is null. Each path is resolved through
 * MediaQuery.queryVideoInfoByPath, and paths with no match are left out.
 */
package app.presenter.tasks;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;

import app.media.MediaItem;
import app.media3.MediaQuery;
import com.welvelix.common.AppContext;
import app.view.callback.FolderListView;

import java.util.ArrayList;

public final class LoadVideoUrisTask implements Runnable {
    public final AllLocalVideoFolderListPresenter presenter;
    public final ArrayList list;

    public LoadVideoUrisTask(AllLocalVideoFolderListPresenter presenter, ArrayList list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final void run() {
        AllLocalVideoFolderListPresenter presenter = this.presenter;
        // The list is raw, so an element that isn't a BottomMenuDataModel fails with
        // ClassCastException in the loop.
        ArrayList<BottomMenuDataModel> models = this.list;

        FolderListView view = (FolderListView) presenter.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (BottomMenuDataModel item : models) {
            MediaItem localItem = MediaQuery.queryVideoInfoByPath(context, item.path);
            if (localItem == null) {
                continue;
            }
            // The MediaStore id is appended to the external video content URI, so an item with id
            // 42 gets that URI plus the segment 42.
            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(localItem.id));
            uris.add(uri);
        }
        AppContext.post(new NotifyVideoFolderListRunnable(presenter, uris));
    }
}
