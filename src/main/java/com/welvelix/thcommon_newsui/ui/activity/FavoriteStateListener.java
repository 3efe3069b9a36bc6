package com.welvelix.thcommon_newsui.ui.activity;


import app.util3.PlayerCallbacks;
import app.player.fullscreen.SpeedMenuHolder;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Shows the favorite state delivered for the background-audio bar's current item; target is the
 * SpeedMenuHolder. (The decompiled class also carried a coroutines library's future-adapter
 * lambda, which no app code uses.)
 */
public final class FavoriteStateListener implements PlayerCallbacks.BooleanCallback {
    public final Object target;

    public FavoriteStateListener(Object target) {
        this.target = target;
    }

    @Override
    public void onChanged(boolean selected) {
        SpeedMenuHolder holder = (SpeedMenuHolder) this.target;
        // The flag is stored before the icon is set, so the field and the button icon stay in
        // step.
        holder.favorite = selected;
        SpeedMenuHolder.setButtonImageResource(holder.favoriteButton,
                selected ? R.drawable.ic_vector_action_favorite_selected : R.drawable.ic_vector_action_favorite);
    }
}
