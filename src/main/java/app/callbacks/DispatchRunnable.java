package app.callbacks;


import app.callback2.FollowSourceCallback;
import error.ApiError;
import app.ui2.LocalFileItemListener;


public final class DispatchRunnable implements Runnable {

    public final int type;

    public final Object target;

    public DispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // type picks both the cast of target and the action, so the constructor's target must
        // match the type it is paired with.
        switch (this.type) {
            case 0:
                VideoNewsFragment fragment = (VideoNewsFragment) this.target;
                fragment.showSwipeHint(true);
                return;
            case 1:
                // Posted by NewsSourceCallback.onFailure with its FollowSourceCallback.
                ((FollowSourceCallback) this.target).onItemSelected(new ApiError(10002, "no network."));
                return;
            case 2:
                ((FollowSourceCallback) this.target).onItemSelected(new ApiError(10003, "News category response Body is null."));
                return;
            case 3:
                ((LocalFileItemListener) this.target).openFileBrowser();
                return;
            // the BrowserFragment kind is built nowhere; it named BrowserFragment.floatingButtonLayout of another version
        }
    }
}
