/*
 * Looks up a stored download task by id and, when it exists and has a non-empty mimeType, posts a
 * SwitchCallbackTask of type 0 with that mimeType as payload; type 0 makes SwitchCallbackTask pass
 * the string to VelvoTraDirector.reportContentUrl. A missing task or an empty mimeType ends the
 * run with nothing posted.
 */
package app.presenter.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.welvelix.common.AppContext;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;

public final class FetchDownloadTaskTask implements Runnable {
    public final Context context;
    public final long id;

    public FetchDownloadTaskTask(Context context, long id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public void run() {
        DownloadTaskController storage = DownloadTaskController.getInstance(context);
        DownloadTaskData entry = storage.getTask(id);
        if (entry == null || TextUtils.isEmpty(entry.mimeType)) {
            return;
        }

        Runnable message = new SwitchCallbackTask(entry.mimeType, 0);
        AppContext.post(message);
    }
}
