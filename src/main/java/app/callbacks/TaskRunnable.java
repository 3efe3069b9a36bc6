/*
 * Runs a deferred task chosen by type. Type 0 runs the given action only while the
 * VideoNewsFragment still has a binding and is added; otherwise the action is dropped. Any other
 * type reports the given NewsCacheException to a similar-news listener with the flag true.
 */
package app.callbacks;

import com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener;

import error.NewsCacheException;

public final class TaskRunnable implements Runnable {

    public final int type;

    public final Object target;

    public final Object argument;

    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                VideoNewsFragment fragment = (VideoNewsFragment) this.target;
                Runnable action = (Runnable) this.argument;
                if (fragment.binding != null && fragment.isAdded()) {
                    action.run();
                    return;
                }
                return;
            default:
                ((SimilarNewsListener) this.target).onResponseError((NewsCacheException) this.argument, true);
                return;
        }
    }
}
