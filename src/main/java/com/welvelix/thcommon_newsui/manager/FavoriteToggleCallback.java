/*
 * Reacts to the result of a favorite write for one video news item. Success needs nothing. Failure
 * logs the error, sets the item's downloaded flag to the opposite of wasFavorite and posts a
 * type-0 UiDispatchTask so the owner's listener redraws the item on the UI thread.
 */
package com.welvelix.thcommon_newsui.manager;

import news.holder.VideoNewsState;

import com.welvelix.common.AppContext;

public final class FavoriteToggleCallback implements FavoriteNewsDataManager.FavoriteCallback {
    public final PlaybackFailedManager owner;
    public final VideoNewsState item;
    public final boolean wasFavorite;

    public FavoriteToggleCallback(PlaybackFailedManager owner, VideoNewsState item, boolean wasFavorite) {
        this.owner = owner;
        this.item = item;
        this.wasFavorite = wasFavorite;
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(Exception error) {
        PlaybackFailedManager.LOG.error("toggleFavorite failed.", error);
        boolean favorite = !wasFavorite;
        VideoNewsState state = item;
        state.downloaded = favorite;
        UiDispatchTask task = new UiDispatchTask(0, this, state);
        AppContext.runOnUiThread(task);
    }
}
