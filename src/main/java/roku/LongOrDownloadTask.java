/*
 * Runs one of two jobs chosen by kind. For kind 0 it hands id to a ResultCallback2. For any other
 * kind, target is a Context and id names a download task. When that task exists and has a
 * non-empty MIME type, SwitchCallbackTask with that type and 0 runs on the main UI thread.
 */
package roku;

public final class LongOrDownloadTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long id;
    public LongOrDownloadTask(final Object target, final long id, final int kind) {
        this.kind = kind;
        this.target = target;
        this.id = id;
    }
    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                final cast.media.ResultCallback2 callback = (cast.media.ResultCallback2) target;
                callback.onResult(id);
            }
            default -> {
                final android.content.Context context = (android.content.Context) target;
                final com.selsarel.main.business.download.model.DownloadTaskData task =
                        com.selsarel.main.business.download.business.DownloadTaskController.getInstance(context).getTask(id);
                // An unknown id or a missing or empty MIME type ends the task silently with no
                // callback.
                if (task != null) {
                    final String mimeType = task.mimeType;
                    if (!android.text.TextUtils.isEmpty(mimeType)) {
                        com.welvelix.common.AppContext.runOnMainUiThread(new app.presenter.tasks.SwitchCallbackTask(mimeType, 0));
                    }
                }
            }
        }
    }
}
