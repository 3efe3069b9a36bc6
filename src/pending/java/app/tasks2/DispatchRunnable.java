package app.tasks2;

import com.inmobi.media.Ca;
import com.welvelix.thcommon_newsui.domain.presenter.DataRequestCallback;

import java.io.Serializable;

import error.NewsCacheException;

/**
 * Runs one of two deferred callbacks, chosen by kind; target and payload types must match the
 * kind.
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final Serializable payload;

    public DispatchRunnable(final Object target, final Serializable payload, final int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            // Kind 0 reports a cache failure, and the true flag is passed along with it.
            case 0:
                ((DataRequestCallback) target).onResponseError((NewsCacheException) payload, true);
                break;
            default:
                Ca.b((Ca) target, (String) payload);
                break;
        }
    }
}
