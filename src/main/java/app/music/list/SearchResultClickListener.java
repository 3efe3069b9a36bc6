/*
 * Click handler for a search result row that starts playback of the tapped song through the search
 * activity's presenter, cast to PlaybackController.
 */
package app.music.list;

import android.view.View;

import com.music.components.activities.MUSearchActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.audio2.MusicUtils;
import app.logging.Logger2;
import cache.VideoRecord;
import app.audio.view.PlaybackController;
import app.listeners.MUSearchActivityHolder;

public final class SearchResultClickListener implements View.OnClickListener {
    public final SearchResultAdapter owner;
    public final VideoRecord song;
    public final int position;

    public SearchResultClickListener(SearchResultAdapter searchResultAdapter, VideoRecord videoRecord, int i) {
        this.owner = searchResultAdapter;
        this.song = videoRecord;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MUSearchActivityHolder searchHost = this.owner.host;
        // Nothing happens while the adapter's host holder is null.
        if (searchHost != null) {
            MUSearchActivity mUSearchActivity = searchHost.activity;
            String title = this.song.title;
            Logger2 logger2 = MusicUtils.LOG;
            // mimeType is sent as the album text, with the literal "<unknown>" replaced by the
            // localized unknown string; position, file path and title go along unchanged.
            String album = "<unknown>".equals(this.song.mimeType) ? mUSearchActivity.getString(R.string.unknown) : this.song.mimeType;
            ((PlaybackController) mUSearchActivity.presenterHolder.getPresenter()).openSong(this.position, this.song.filePath, title, album);
        }
    }
}
