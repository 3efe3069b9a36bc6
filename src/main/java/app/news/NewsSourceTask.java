/*
 * When run, hands a parsed news-source list and its raw JSON to a FollowSourceCallback by calling
 * onBatch, always with false as the third argument.
 */
package app.news;

import java.util.List;

import app.callback2.FollowSourceCallback;

public final class NewsSourceTask implements Runnable {
    public final FollowSourceCallback listener;
    public final List list;
    public final String json;
    public NewsSourceTask(FollowSourceCallback listener, List list, String json) {
        this.listener = listener;
        this.list = list;
        this.json = json;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String json = this.json;
        this.listener.onBatch(json, list, false);
    }
}
