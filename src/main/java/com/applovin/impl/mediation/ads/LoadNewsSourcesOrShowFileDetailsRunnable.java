/*
 * A Runnable whose int kind picks one of two jobs. Kind 2 loads news sources for a
 * NewsSourcePresenter, first from a cached file and then from the network. Any other kind asks a
 * LocalVideoPlayerPresenter's view to show file details. The two Object fields are cast according
 * to kind: kind 2 needs a NewsSourcePresenter and a Context, and every other kind needs a
 * LocalVideoPlayerPresenter and a BottomMenuDataModel, or run throws ClassCastException.
 */
package com.applovin.impl.mediation.ads;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSourcePresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSourceCallback;

import app.tasks2.RequestCall;

import java.io.File;

import app.view.callback.LocalVideoPlayerView;
import news.model.NewsSourceResponse;
import news.model.SourceRequest;


public final class LoadNewsSourcesOrShowFileDetailsRunnable implements Runnable
{
    public final Object second;
    public final Object first;
    /**
     * Selects the branch in run: 2 loads news sources, and every other value shows file details.
     */
    public final int kind;

    public LoadNewsSourcesOrShowFileDetailsRunnable(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            // Cases 0 and 1 served ad SDK owners that nothing builds it with; dropped.
            case 2:
                final NewsSourcePresenter newsSourcePresenter = (NewsSourcePresenter)first;
                final Context context = (Context)second;
                final app.logging.Logger2 logger = NewsSourcePresenter.LOG;
                // Cached sources are posted first so the view can show them before the network
                // reply; an empty cache file posts nothing.
                final File cachedFile = tts.LocalTreeFiles.getLocalTreeFile(1);
                if (cachedFile.exists()) {
                    final Gson gson = new Gson();
                    final String string = tts.FileHelper.readFile(cachedFile);
                    NewsSourceResponse parsed = null;
                    try {
                        // Null or empty file content skips parsing and leaves parsed null; a
                        // JsonParseException also leaves it null, so the network request below
                        // still runs.
                        parsed = (string != null && !string.isEmpty()) ? gson.fromJson(string, NewsSourceResponse.class) : null;
                    } catch (JsonParseException e) {
                        logger.debug("cached news sources unreadable, skipped");
                    }
                    // Copied into an effectively final local so the posted lambda can capture it.
                    final NewsSourceResponse result = parsed;
                    if (result != null) {
                        // A fresh NewsSourceCallback wraps the presenter for the cached batch, and
                        // it is reached through AppContext.post rather than by a direct call.
                        com.welvelix.common.AppContext.post(() -> new NewsSourceCallback(newsSourcePresenter).onBatch(null, result.getData(), true));
                    }
                }
                // Any earlier request still held by the presenter is cancelled before requestCall
                // is replaced, so requestCall only ever refers to the newest request.
                final app.tasks2.RequestCall call = newsSourcePresenter.requestCall;
                if (call != null) {
                    call.cancel();
                }
                logger.debug("loadTopNews, countryCode = us, languageCode = en");
                // The returned call is stored so the next load can cancel it; the request's
                // country code is fixed to us.
                newsSourcePresenter.requestCall = app.tasks2.NewsRequests.loadNewsSources(context, new SourceRequest("us"), new NewsSourceCallback(newsSourcePresenter), true);
                return;
            // Case 3, the update dialog's banner bitmap that d_2 posts, waits with the update dialog in src/pending.
            default:
                final LocalVideoPlayerPresenter presenter = (LocalVideoPlayerPresenter)first;
                final BottomMenuDataModel model = (BottomMenuDataModel)second;
                final LocalVideoPlayerView view = presenter.view;
                // A null view makes this branch a no-op.
                if (view != null) {
                    view.onShowFileDetails(model);
                }
        }
    }
}
