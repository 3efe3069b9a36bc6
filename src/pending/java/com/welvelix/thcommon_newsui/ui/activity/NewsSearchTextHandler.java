package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Handler;
import android.text.TextUtils;


import app.ads6.AdLoadCallback;
import functions.ValueConsumer;
import listeners.ListenerRegistry;
import mediaevents.EventQueue;
import playback.PlayerException;
import app.iptv.player.PlayerEventListener;
import ads2.RetryPolicy;
import sessionevents.SessionEventListener;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Multipurpose callback whose target's type depends on which interface is used; mode matters only
 * in invoke.
 */
public final class NewsSearchTextHandler implements ValueConsumer, RetryPolicy.Callback, ListenerRegistry.ListenerEvent, EventQueue.Action {
    public final int mode;
    public final Object target;

    public NewsSearchTextHandler(PlayerEventListener.EventInfo eventInfo, PlayerException error) {
        this.mode = 2;
        this.target = error;
    }

    @Override
    public void onRetry() {
        ((AdLoadCallback) this.target).adLoader.reload();
    }

    @Override
    public void accept(Object obj) {
        NewsSearchActivity activity = (NewsSearchActivity) this.target;
        Handler handler = activity.mainHandler;
        // The keyword is trimmed, so input made only of whitespace is treated as empty and brings
        // back the default content.
        String keyword = obj.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            activity.getPresenter().onCancelled();
            activity.getBinding().ivSearchThumb.setImageResource(R.drawable.ic_vector_search_thumb);
            return;
        }
        activity.getBinding().ivSearchThumb.setImageResource(R.drawable.ic_vector_clear_search_text);
        // Replaces any pending search with one for the new keyword
        handler.removeCallbacks(activity.pendingSearch);
        // The runnable is stored so that the next keystroke can cancel it; only the latest
        // keyword's search then runs.
        handler.post(activity.pendingSearch = () -> activity.getPresenter().onMessage(keyword));
    }

    @Override
    public void invoke(Object obj) {
        switch (this.mode) {
            // Mode 2 comes only from the error constructor and forwards that error to each
            // listener.
            case 2: {
                PlayerException error = (PlayerException) this.target;
                ((PlayerEventListener) obj).onPlayerError(error);
                return;
            }
            default:
                ((SessionEventListener) obj).getClass();
                return;
        }
    }

    public NewsSearchTextHandler(SessionEventListener.ListenerEntry entry, Object target, long time) {
        this.mode = 3;
        this.target = target;
    }

    public NewsSearchTextHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
