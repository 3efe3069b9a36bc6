/*
 * Click handler for an AudioListAdapter row that opens the tapped song through the
 * AudioListActivity presenter, passing its list position, file path, title and an album label.
 */
package app.music.list;

import android.view.View;

import com.music.components.activities.AudioListActivity;

import app.audio2.MusicUtils;
import app.logging.Logger2;
import app.listeners.AudioListActivityHolder;
import cache.VideoRecord;
import app.audio.view.LocalPlaybackController;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class AudioPlayClickListener implements View.OnClickListener {
    public final AudioListAdapter owner;
    public final VideoRecord song;
    public final int position;

    public AudioPlayClickListener(AudioListAdapter owner, VideoRecord song, int position) {
        this.owner = owner;
        this.song = song;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AudioListActivityHolder holder = this.owner.listener;
        // The holder is read at click time; while it is null the click does nothing.
        if (holder != null) {
            AudioListActivity activity = holder.activity;
            String title = this.song.title;
            Logger2 logger2 = MusicUtils.LOG;
            // The song's mimeType stands in as album text, and the literal "<unknown>" is swapped
            // for the localized unknown string.
            String album = "<unknown>".equals(this.song.mimeType) ? activity.getString(R.string.unknown) : this.song.mimeType;
            activity.presenterHolder.getPresenter().openSong(this.position, this.song.filePath, title, album);
        }
    }
}
