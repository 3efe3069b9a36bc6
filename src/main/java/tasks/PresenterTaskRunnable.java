package tasks;

import android.app.PendingIntent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.mvp.base.BasePresenter;
import app.view.callback.HostView;

/**
 * Posted on the UI thread with the content URIs of the files a bottom-menu presenter is to delete
 * (API 30+ without write permission): asks the system for a delete request and hands it to the
 * presenter's view to launch. The view must be a HostView.
 */
public final class PresenterTaskRunnable implements Runnable {
    public final int kind;
    public final BasePresenter presenter;
    public final ArrayList<Uri> uris;

    public PresenterTaskRunnable(int kind, BasePresenter presenter, ArrayList<Uri> uris) {
        this.kind = kind;
        this.presenter = presenter;
        this.uris = uris;
    }

    @Override
    public void run() {
        // Skipped when the view has gone meanwhile.
        HostView view = (HostView) presenter.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        PendingIntent deleteRequest = MediaStore.createDeleteRequest(view.getContext().getContentResolver(), uris);
        view.requestDeletePermission(deleteRequest);
    }
}
