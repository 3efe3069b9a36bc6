/*
 * Presenter contract told when a download task starts or finishes by id, and asked to rename a
 * task.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface DownloadListener extends Presenter {
    void onDownloadStarted(long taskId);

    void onDownloadFinished(long taskId);

    void renameTask(long taskId, String name);
}
