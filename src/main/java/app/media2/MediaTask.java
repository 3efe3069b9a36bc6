package app.media2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.media.MediaItem;
import app.media3.MediaQuery;
import app.presenter.tasks.WriteRequestLauncherTask;
import app.view.callback.HostView;
import com.welvelix.common.AppContext;

import java.util.ArrayList;

/**
 * Asks MediaStore for write access to one video path (kind 1: presenter, path, view), as
 * MediaWriteRequestTask does for a list. (A Firebase performance session half merged in as kind 0
 * is created nowhere: dropped.)
 */
public final class MediaTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public MediaTask(Object first, Object second, Object third, int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object viewArg = this.third;
        Object pathArg = this.second;
        Object presenterArg = this.first;
        switch (i) {
            default:
                BaseLocalBottomMenuPresenter basePresenter = (BaseLocalBottomMenuPresenter) presenterArg;
                String path = (String) pathArg;
                HostView hostView = (HostView) viewArg;
                // The write request is only built above API level 29, since
                // MediaStore.createWriteRequest exists only from API 30; older devices do nothing
                // here.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    MediaItem mediaItem = MediaQuery.queryVideoInfoByPath(((HostView) basePresenter.view).getContext(), path);
                    // The content URI is built from the item's row id.
                    Uri withAppendedPath = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaItem.id));
                    ArrayList<Uri> arrayList = new ArrayList<>();
                    arrayList.add(withAppendedPath);
                    // Posted through AppContext rather than run inline, so the request reaches the
                    // presenter from that posting path.
                    AppContext.post(new WriteRequestLauncherTask(basePresenter, MediaStore.createWriteRequest(hostView.getContext().getContentResolver(), arrayList)));
                    return;
                }
                return;
        }
    }
}
