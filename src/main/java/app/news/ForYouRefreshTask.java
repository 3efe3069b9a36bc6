/*
 * Defers a For You news update: when run, it passes the stored response and refresh flag to
 * onUpdated, with false always given as the middle argument.
 */
package app.news;

import app.callback2.ForYouNewsCallback;
import news.model.ForYouNewsResponse;

public final class ForYouRefreshTask implements Runnable {
    public final ForYouNewsCallback target;
    public final ForYouNewsResponse data;
    public final boolean refresh;
    public ForYouRefreshTask(ForYouNewsCallback forYouNewsCallback, ForYouNewsResponse response, boolean refresh) {
        this.target = forYouNewsCallback;
        this.data = response;
        this.refresh = refresh;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean refresh = this.refresh;
        this.target.onUpdated(data, false, refresh);
    }
}
