package app.presenter.tasks;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import com.welvelix.common.AppContext;
import app.media3.DownloadTaskActions;
import app.util2.AppUtils;
import contract.DownloadedListCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Resolves the picked download tasks to file URIs off the main thread, then shares them from the
 * downloaded list view's context.
 */
public final class ShareDownloadedItemsTask implements Runnable {
    public final DownloadedListPresenter presenter;
    public final ArrayList<Long> ids;
    public final DownloadedListCallback view;

    public ShareDownloadedItemsTask(DownloadedListPresenter presenter, ArrayList<Long> ids, DownloadedListCallback view) {
        this.presenter = presenter;
        this.ids = ids;
        this.view = view;
    }

    @Override
    public final void run() {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (Long id : ids) {
            DownloadTaskData task = presenter.downloadManager.getTask(id);
            // Unknown ids and tasks without a local file are left out; order is kept.
            if (task == null || TextUtils.isEmpty(task.localPath)) {
                continue;
            }
            File file = new File(task.localPath);
            if (file.exists()) {
                uris.add(AppUtils.getFileUri(context, file));
            }
        }
        AppContext.post(() -> DownloadTaskActions.shareUris(view.getContext(), uris));
    }
}
