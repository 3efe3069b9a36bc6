package app.media2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.google.firebase.perf.session.PerfSession;
import com.google.firebase.perf.session.SessionManager;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.media.MediaItem;
import app.media3.MediaQuery;
import app.mvp.base.BasePresenter;
import kp.ActionTask;
import app.view.callback.HostView;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

import java.util.ArrayList;

/**
 * One runnable that dispatches on kind; the meaning of first, second and third depends on that
 * kind.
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
        // Kind 0 hands the three values to the session manager; any other kind is treated as a
        // bottom-menu write request.
        switch (i) {
            case 0:
                SessionManager.b((SessionManager) obj3, (Context) obj2, (PerfSession) obj);
                return;
            default:
                BasePresenter basePresenter = (BaseLocalBottomMenuPresenter) obj3;
                String str = (String) obj2;
                HostView hostView = (HostView) obj;
                Logger2 logger2 = BaseLocalBottomMenuPresenter.h;
                // The write request is only built above API level 29, since
                // MediaStore.createWriteRequest exists only from API 30; older devices do nothing
                // here.
                if (Build.VERSION.SDK_INT > 29) {
                    MediaItem mediaItem = MediaQuery.queryVideoInfoByPath(((HostView) basePresenter.view).getContext(), str);
                    // The content URI is built from the item's dateModified value, not a media id,
                    // so it only resolves if that value matches a row id.
                    Uri withAppendedPath = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaItem.dateModified));
                    ArrayList<Uri> arrayList = new ArrayList<>();
                    arrayList.add(withAppendedPath);
                    // Posted through AppContext rather than run inline, so the request reaches the
                    // presenter from that posting path.
                    AppContext.post(new ActionTask(2, basePresenter, MediaStore.createWriteRequest(hostView.getContext().getContentResolver(), arrayList)));
                    return;
                }
                return;
        }
    }
}
