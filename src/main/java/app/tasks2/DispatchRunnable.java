package app.tasks2;

import com.welvelix.thcommon_newsui.domain.presenter.DataRequestCallback;

import java.io.Serializable;

import error.NewsCacheException;

/**
 * Kind 0 reports a cache failure to the data request callback; other kinds do nothing. (The
 * decompiled class also carried an ad library's lambda, which no app code posts.)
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
                break;
        }
    }
}
