/*
 * Builds a MediaStore write request for a list of video paths and posts a WriteRequestLauncherTask
 * that hands the resulting PendingIntent to the host view.
 */
package app.presenter.tasks;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import java.util.ArrayList;

import app.media3.MediaQuery;
import app.media.MediaItem;
import com.welvelix.common.AppContext;
import app.view.callback.HostView;

public final class MediaWriteRequestTask implements Runnable {
    public final BaseLocalBottomMenuPresenter presenter;
    public final ArrayList paths;
    public final HostView view;

    public MediaWriteRequestTask(BaseLocalBottomMenuPresenter presenter,
                                 ArrayList path, HostView view) {
        this.presenter = presenter;
        paths = path;
        this.view = view;
    }

    @Override
    public void run() {
        // MediaStore.createWriteRequest exists from API 30, so on Q and older the task does
        // nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ArrayList<Uri> mediaUris = new ArrayList<Uri>();
            for (Object object : paths) {
                String path = (String) object;
                MediaItem item = MediaQuery.queryVideoInfoByPath(
                        ((HostView) presenter.view).getContext(), path);
                Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                mediaUris.add(Uri.withAppendedPath(contentUri,
                        String.valueOf(item.id)));
            }

            PendingIntent editPendingIntent = MediaStore.createWriteRequest(
                    view.getContext().getContentResolver(), mediaUris);
            AppContext.post(new WriteRequestLauncherTask(presenter, editPendingIntent));
        }
    }
}
