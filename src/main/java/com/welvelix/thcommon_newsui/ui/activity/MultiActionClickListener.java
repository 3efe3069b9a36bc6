/*
 * Has three branches keyed by action code. Code 0 opens the news source search screen from a
 * NewsSourceActivity, and code 1 runs a Kotlin Function0 target. Any other value starts shuffled
 * playback of an AudioListActivity's list and reports a shuffle-all analytics event.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.music.components.activities.AudioListActivity;

import analytics.EventTracker;
import player.audio.PlayQueue;
import app.player.config.EqualizerSettings;
import app.player2.RandomHolder;
import app.logging.Logger2;
import kotlin.jvm.functions.Function0;
import cache.VideoRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MultiActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                Context context = (NewsSourceActivity) this.target;
                Logger2 logger2 = NewsSourceActivity.LOG;
                context.startActivity(new Intent(context, NewsSourceSearchActivity.class));
                return;
            }
            case 1:
                ((Function0) this.target).invoke();
                return;
            default: {
                AudioListActivity activity = (AudioListActivity) this.target;
                List items = activity.adapter.items;
                // An unset or empty item list makes the click do nothing, so the play mode is not
                // changed and no event is recorded.
                if (items != null && !items.isEmpty()) {
                    // Shuffle is stored as the play mode before the first track is played.
                    EqualizerSettings.setAudioPlayMode(activity, PlayQueue.RepeatMode.SHUFFLE);
                    int itemCount = activity.adapter.getItemCount();
                    // Random start position for shuffle play
                    int index;
                    // Random.nextInt throws for a bound of zero or less, so a zero item count
                    // falls back to index 0; for example, 5 items give an index from 0 to 4.
                    if (itemCount > 0) {
                        // The result lies in [0, itemCount).
                        index = RandomHolder.RANDOM.nextInt(itemCount);
                    } else {
                        Random random = RandomHolder.RANDOM;
                        index = 0;
                    }
                    activity.playAudio(activity.adapter.items.get(index));
                    EventTracker tracker = EventTracker.getInstance();
                    HashMap<String, Object> map = new HashMap<>();
                    // Maps the list's source type to its analytics label
                    int ordinal = activity.mType.ordinal();
                    map.put("source",
                            ordinal != 1 ? ordinal != 2 ? ordinal != 4 ? "playlist" : "folder" : "artist" : "album");
                    tracker.trackEvent("clk_shuffle_all", map);
                }
                return;
            }
        }
    }
}
