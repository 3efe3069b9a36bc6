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

    public MediaTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.third;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i) {
            default:
                BaseLocalBottomMenuPresenter basePresenter = (BaseLocalBottomMenuPresenter) obj3;
                String str = (String) obj2;
                HostView hostView = (HostView) obj;
                // The write request is only built above API level 29, since
                // MediaStore.createWriteRequest exists only from API 30; older devices do nothing
                // here.
                if (Build.VERSION.SDK_INT > 29) {
                    MediaItem mediaItem = MediaQuery.queryVideoInfoByPath(((HostView) basePresenter.view).getContext(), str);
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
