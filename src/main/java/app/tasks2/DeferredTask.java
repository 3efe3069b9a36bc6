/*
 * Runs one of three deferred actions chosen by kind. Kind 0 reports a no-network error to a
 * comment callback, and kind 1 sends an empty-search-response error to a search callback. Any
 * other kind advances a browser loading bar. target must have the type its kind expects, or the
 * cast throws ClassCastException.
 */
package app.tasks2;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.welvelix.thcommon_newsui.domain.presenter.SearchResultCallback;

import app.ui2.BrowserFragment;
import app.callback2.CommentCallback;
import error.ApiError;

public final class DeferredTask implements Runnable {

    public final int kind;
    public final Object target;

    public DeferredTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ErrorCallbacks.reportError(10002, "no network.", (CommentCallback) target);
                break;
            case 1:
                ((SearchResultCallback) target).onSearchError(new ApiError(10003, "search news response body is empty"));
                break;
            default:
                BrowserFragment.LoadingHolder loadingHolder = (BrowserFragment.LoadingHolder) this.target;
                Fragment fragment = loadingHolder.getFragment();
                // If the holder's fragment is not a BrowserFragment, nothing is updated and no
                // further tick is posted, which ends the loop.
                if (fragment instanceof BrowserFragment) {
                    BrowserFragment browserFragment = (BrowserFragment) fragment;
                    int progress = browserFragment.progressBar.getProgress();
                    // Only progress at or below 90 is bumped, so the bar stops at 91: 90 becomes
                    // 91, and later ticks leave 91 unchanged.
                    if (progress <= 90) {
                        browserFragment.progressBar.setProgress(progress + 1);
                    }
                    // Keep nudging the progress bar every 500 ms while loading is still running
                    if (loadingHolder.running) {
                        loadingHolder.running = true;
                        new Handler().postDelayed(new DeferredTask(loadingHolder, 2), 500L);
                    }
                }
                break;
        }
    }
}
