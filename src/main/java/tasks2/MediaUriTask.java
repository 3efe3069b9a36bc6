package tasks2;

import android.net.Uri;
import android.provider.MediaStore;

import android.app.PendingIntent;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.media.MediaItem;


import java.util.ArrayList;


import app.logging.Logger2;



import app.license.identity.PurchaseController;

import app.media3.MediaQuery;

import app.view.callback.HostView;

import com.welvelix.license.business.exception.LicenseException;

import com.welvelix.common.AppContext;

public final class MediaUriTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public MediaUriTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // kind selects the casts of target and argument: 3 a list of paths, and any other value a
        // license failure. (The SDK halves merged in, kinds 0-2, are created nowhere: dropped.)
        switch (this.kind) {
            case 3:
                BaseLocalBottomMenuPresenter baseLocalBottomMenuPresenter = (BaseLocalBottomMenuPresenter) this.target;
                ArrayList arrayList = (ArrayList) this.argument;
                Logger2 logger2 = BaseLocalBottomMenuPresenter.logger;
                ArrayList arrayList2 = new ArrayList();
                int size = arrayList.size();
                int index = 0;
                // One content URI is built per path, in list order. The whole list becomes one
                // MediaStore delete request, which the view launches on the main thread.
                while (index < size) {
                    Object item = arrayList.get(index);
                    index++;
                    String path = (String) item;
                    MediaItem queryVideoInfoByPath = MediaQuery.queryVideoInfoByPath(((HostView) baseLocalBottomMenuPresenter.view).getContext(), path);
                    arrayList2.add(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(queryVideoInfoByPath.id)));
                }
                HostView hostView = (HostView) baseLocalBottomMenuPresenter.view;
                PendingIntent deleteRequest = MediaStore.createDeleteRequest(hostView.getContext().getContentResolver(), arrayList2);
                AppContext.post(() -> hostView.requestDeletePermission(deleteRequest));
                return;
            default:
                ((PurchaseController.VerifyCallback) this.target).onFailure((LicenseException) this.argument);
                return;
        }
    }
}
