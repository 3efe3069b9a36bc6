package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Handler;
import android.text.TextUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Two roles, chosen by the caller: the ad loader's retry (target an AdLoadCallback), or the search
 * text of the news search screen (target a NewsSearchActivity).
 */
public final class NewsSearchTextHandler {
    public final int mode;
    public final Object target;

    // The ad loader's retry case (the stale AdmobNativeAdListener of package ads, now a provider::doLoadAd lambda) is constructed nowhere in the tree: dropped.

    public void accept(Object text) {
        NewsSearchActivity activity = (NewsSearchActivity) this.target;
        Handler handler = activity.mainHandler;
        // The keyword is trimmed, so input made only of whitespace is treated as empty and brings
        // back the default content.
        String keyword = text.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            handler.removeCallbacks(activity.pendingSearch);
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

    public NewsSearchTextHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
