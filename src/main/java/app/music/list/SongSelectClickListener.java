/*
 * Row click handler for AudioListAdapter: in select mode it toggles the song's selection and
 * reports the new selected count, otherwise it plays the song through the activity.
 */
package app.music.list;

import android.view.View;

import com.music.components.activities.AudioListActivity;

import app.logging.Logger2;
import app.listeners.AudioListActivityHolder;
import cache.VideoRecord;

public final class SongSelectClickListener implements View.OnClickListener {
    public final AudioListAdapter owner;
    public final VideoRecord song;
    public final int position;

    public SongSelectClickListener(AudioListAdapter owner, VideoRecord song, int position) {
        this.owner = owner;
        this.song = song;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AudioListAdapter audioListAdapter = this.owner;
        AudioListActivityHolder holder = audioListAdapter.listener;
        // With no listener holder the click is ignored in both modes.
        if (holder != null) {
            if (audioListAdapter.selectMode) {
                VideoRecord video = this.song;
                video.flagged = !video.flagged;
                // The "payload_check" payload asks for a partial rebind of this row rather than a
                // full one.
                audioListAdapter.notifyItemChanged(this.position, "payload_check");
                AudioListActivityHolder holder2 = audioListAdapter.listener;
                int count = audioListAdapter.countSelected();
                // The activity gets the selected count and the list size, e.g. 2 of 7.
                holder2.activity.updateSelectedCount(count, audioListAdapter.items.size());
                return;
            }
            AudioListActivity activity = holder.activity;
            VideoRecord video2 = this.song;
            Logger2 logger = AudioListActivity.LOG;
            activity.playAudio(video2);
        }
    }
}
