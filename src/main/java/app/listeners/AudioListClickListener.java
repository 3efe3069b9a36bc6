/*
 * One click listener serves two unrelated views, chosen by the kind given at construction. Kind 0
 * treats the target as an AudioListActivity and starts play-all. Any other kind treats the target
 * as a VideoPlayerBarView and forwards a previous-track request. The target is cast on every
 * click, so the kind and the target type must match or a ClassCastException is thrown.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.music.components.activities.AudioListActivity;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;

import analytics.EventTracker;
import cache.VideoRecord;
import app.player.config.EqualizerSettings;
import player.audio.PlayQueue;

import java.util.HashMap;
import java.util.List;

public final class AudioListClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Only 0 is special; every other value takes the player-bar
     * path.
     */
    public final int kind;
    /**
     * Typed as KeyEvent.Callback because both Activity and View implement it, so either kind of
     * target fits this one field.
     */
    public final KeyEvent.Callback target;

    public AudioListClickListener(android.view.KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudioListActivity audioListActivity = (AudioListActivity) this.target;
                List list = audioListActivity.adapter.items;
                // When the list is null or empty, play-all does nothing, and no tracking event is
                // sent either.
                if (list != null && !list.isEmpty()) {
                    EqualizerSettings.setAudioPlayMode(audioListActivity, PlayQueue.RepeatMode.REPEAT_ALL);
                    audioListActivity.playAudio(audioListActivity.adapter.items.get(0));
                    EventTracker eventTracker = EventTracker.getInstance();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // Ordinals 1, 2 and 4 of the list type are album, artist and folder; the rest count as playlist
                    int ordinal = audioListActivity.mType.ordinal();
                    // For example, ordinal 2 yields "artist", and ordinal 3 falls through to
                    // "playlist".
                    hashMap.put("source", ordinal != 1 ? ordinal != 2 ? ordinal != 4 ? "playlist" : "folder" : "artist" : "album");
                    eventTracker.trackEvent("clk_play_all", hashMap);
                    return;
                }
                return;
            default:
                VideoPlayerBarView videoPlayerBarView = (VideoPlayerBarView) this.target;
                // A disabled previous button or a missing listener turns the click into a no-op.
                if (videoPlayerBarView.previousButton.isEnabled() && videoPlayerBarView.playerBarActionListener != null) {
                    videoPlayerBarView.playerBarActionListener.onPrevious();
                    return;
                }
                return;
        }
    }
}
