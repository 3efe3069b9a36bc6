package app.news;



import news.model.NewsBatch;
import error.ApiError;

/**
 * Kind 0 passes a topic list error (the reply's code and message) on to its handler; other kinds
 * do nothing.
 */
public final class IntentDispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public IntentDispatchRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                NewsBatch _response = (NewsBatch) payload;
                // The error takes its code from the response and its message from extra, which
                // must be a String.
                ApiError _err =
                        new ApiError(_response.code, (String) extra);
                ((com.welvelix.thcommon_newsui.manager.TopicLoadErrorHandler) target)
                        .handleError(_err);
                break;
            }
            default:
                // (Other kinds ran a Firebase messaging library lambda merged here; no app code
                // posts it.)
                break;
        }
    }
}
