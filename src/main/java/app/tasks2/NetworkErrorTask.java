/*
 * Reports one of two fixed ApiErrors to a FollowSourceCallback through onItemSelected. For any
 * other kind, it clears a SubtitleRenderer's subtitle text.
 */
package app.tasks2;

import app.tasks.SubtitleRenderer;
import app.callback2.FollowSourceCallback;
import error.ApiError;

// Generic network/error reporter
public final class NetworkErrorTask implements Runnable {
    /**
     * Values other than 0 and 1 clear the SubtitleRenderer's subtitle text.
     */
    public final int kind;
    public final Object target;

    public NetworkErrorTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((FollowSourceCallback) target).onItemSelected(new ApiError(10002, "no network."));
                return;

            case 1:
                ((FollowSourceCallback) target).onItemSelected(new ApiError(10004, "request news category error."));
                return;

            case 2:
            default:
                ((SubtitleRenderer) target).textView.setSubtitleText(null);
                return;
        }
    }
}
