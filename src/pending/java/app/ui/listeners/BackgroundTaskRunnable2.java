package app.ui.listeners;

import android.text.TextUtils;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SearchSuggestionCallback;

import java.io.IOException;
import java.util.HashSet;

import contract.DownloadedListCallback;
import error.ApiError;
import app.logging.Logger2;

/**
 * Runnable shared by several owners. taskType picks how target is cast and must match the object
 * passed in.
 */
public final class BackgroundTaskRunnable2 implements Runnable {

    public final int taskType;
    public final Object target;

    public BackgroundTaskRunnable2(Object obj, int i) {
        this.taskType = i;
        target = obj;
    }

    @Override
    public final void run()
    {
        switch (this.taskType) {
        case 0:
            DirectBrowserDownloadManagerActivity directbrowserdownloadmanageractivity = (DirectBrowserDownloadManagerActivity)target;
            int i = DirectBrowserDownloadManagerActivity.INIT_MARKER;
            directbrowserdownloadmanageractivity.refreshDownloadList();
            break;
        case 1:
            ((SearchSuggestionCallback) target).onSuggestionError(new ApiError(10004, "search news error."));
            break;
        case 2:
        {
            // Reads the stored installation entry under the class-wide lock and a cross-process
            // file lock. The file lock may be null, so it is released only when it was obtained.
            qn.d_2 installations = (qn.d_2)target;
            Object lock = qn.d_2.m;
            sn.a_2 entry;
            synchronized(lock) {
                im.e_2 firebaseApp = installations.a;
                firebaseApp.a();
                qn.b_2 fileLock = qn.b_2.a(firebaseApp.a);
                try {
                    entry = installations.c.c();
                } finally {
                    if(fileLock != null)
                        fileLock.b();
                }
            }
            sn.a_2 updatedEntry;
            try {
                // Entries in error or unregistered state are registered again. Others are
                // refreshed only when d.a says so, otherwise nothing is done.
                if(entry.f() != sn.c_2.a_2.REGISTER_ERROR && entry.f() != sn.c_2.a_2.UNREGISTERED) {
                    if(!installations.d.a(entry))
                        return;
                    updatedEntry = installations.b(entry);
                } else {
                    updatedEntry = installations.e(entry);
                }
            } catch(qn.f_2 exception) {
                installations.f(exception);
                return;
            }
            // The updated entry is written back under the same two locks used for the read.
            synchronized(lock) {
                im.e_2 firebaseApp = installations.a;
                firebaseApp.a();
                qn.b_2 fileLock = qn.b_2.a(firebaseApp.a);
                try {
                    installations.c.b(updatedEntry);
                } finally {
                    if(fileLock != null)
                        fileLock.b();
                }
            }
            // Notify listeners when the installation id changed
            synchronized(installations) {
                // Listeners hear about it only when the id string actually changed, compared with
                // TextUtils.equals so null ids are handled.
                if(installations.k.size() != 0 && !TextUtils.equals(entry.b, updatedEntry.b)) {
                    for(rn.a_2 listener : (HashSet<rn.a_2>)installations.k)
                        listener.a();
                }
            }
            if(updatedEntry.f() == sn.c_2.a_2.REGISTERED) {
                String fid = updatedEntry.b;
                synchronized(installations) {
                    installations.j = fid;
                }
            }
            if(updatedEntry.f() == sn.c_2.a_2.REGISTER_ERROR) {
                installations.f(new qn.f_2());
            } else {
                sn.c_2.a_2 status = updatedEntry.c;
                // NOT_GENERATED or ATTEMPT_MIGRATION after a refresh means the id was rejected, so
                // an IOException is reported instead of a result.
                if(status != sn.c_2.a_2.NOT_GENERATED && status != sn.c_2.a_2.ATTEMPT_MIGRATION)
                    installations.g(updatedEntry);
                else
                    installations.f(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
            }
            break;
        }
        default:
            DownloadedListPresenter downloadedlistpresenter = (DownloadedListPresenter)target;
            Logger2 logger2 = DownloadedListPresenter.logger;
            DownloadedListCallback downloadedListView = downloadedlistpresenter.view;
            // The view is null once it has been detached, so the rename-conflict notice is skipped then.
            if(downloadedListView != null)
                downloadedListView.onRenameConflict();
            break;
        }
    }
}
