package com.welvelix.thcommon_newsui.ui.activity;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.util3.PlayerCallbacks;
import app.player.fullscreen.SpeedMenuHolder;
import futures.CompletionForwarder;
import kotlinx.coroutines.Deferred;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * One class serving two unrelated callbacks; target must be a Deferred for attachCompleter and a
 * SpeedMenuHolder for onChanged.
 */
public final class FavoriteStateListener implements PlayerCallbacks.BooleanCallback, CallbackToFutureAdapter.Resolver {
    public final Object target;

    public FavoriteStateListener(Object obj) {
        this.target = obj;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        Deferred deferred = (Deferred) this.target;
        // The completer is settled when the deferred finishes; the returned string is only a debug
        // label for the future.
        deferred.invokeOnCompletion(new CompletionForwarder(completer, deferred));
        return "Deferred.asListenableFuture";
    }

    @Override
    public void onChanged(boolean selected) {
        SpeedMenuHolder holder = (SpeedMenuHolder) this.target;
        // The flag is stored before the icon is set, so the field and the button icon stay in
        // step.
        holder.favorite = selected;
        SpeedMenuHolder.setButtonIcon(holder.favoriteButton,
                selected ? R.drawable.ic_vector_action_favorite_selected : R.drawable.ic_vector_action_favorite);
    }
}
