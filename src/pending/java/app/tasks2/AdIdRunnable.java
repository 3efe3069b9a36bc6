/*
 * A Runnable with three behaviors chosen by kind: kind 0 passes a cache exception to a hot news
 * callback's onError, kind 1 passes a video page to a video list callback's onLoaded, and any
 * other kind stores the advertising id from an AdvertisingIdClient.Info in AdDirector.gaid, logs
 * it and then runs an optional follow-up.
 */
package app.tasks2;

import app.ads2.AdDirector;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsListCallback;

import logging.LogHelper;

import app.engagement.notify.HotNewsCallback;

import error.NewsCacheException;

import news.model.VideoNewsPageData;

public final class AdIdRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final Object data;

    public AdIdRunnable(final int kind, final Object target, final Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((HotNewsCallback) target).onError((NewsCacheException) data);
                break;
            case 1:
                ((VideoNewsListCallback) target).onLoaded((VideoNewsPageData) data);
                break;
            default:
                final AdvertisingIdClient.Info adInfo = (AdvertisingIdClient.Info) target;
                final Runnable next = (Runnable) data;
                // The id is stored before next runs, so the follow-up can read AdDirector.gaid;
                // next may be null, in which case nothing more runs.
                AdDirector.gaid = adInfo.getId();
                LogHelper.appendAndLog(new StringBuilder("Gaid: "), AdDirector.gaid, AdDirector.logger);
                if (next != null) {
                    next.run();
                }
                break;
        }
    }
}
