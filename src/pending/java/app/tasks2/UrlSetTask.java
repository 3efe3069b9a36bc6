/*
 * For kind 0, hands a NewsListResponse to a FollowingNewsCallback with a null middle argument and
 * the flag true. For every other kind, it opens the argument string as a URL in a BrowserFragment.
 */
package app.tasks2;

import app.ui2.BrowserFragment;

import app.news.FollowingNewsCallback;
import news.model.NewsListResponse;
import app.logging.Logger2;

// URL set / navigation
public final class UrlSetTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public UrlSetTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // onLoadSuccess(results, null, true)
                ((FollowingNewsCallback) target).onLoadSuccess((NewsListResponse) argument, null, true);
                return;

            case 1:
            default:
                // openUrl(targetUrl)
                BrowserFragment fragment = (BrowserFragment) target;
                String url = (String) argument;
                Logger2 log = BrowserFragment.LOG;
                // The URL is passed through unchanged, with no null or format check here.
                fragment.openUrl(url);
        }
    }
}
