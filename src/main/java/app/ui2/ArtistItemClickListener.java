/*
 * Sends a tap on an artist row in the cast picker to the picker's music-play entry as an ARTIST
 * list. The record's timestamp field is the list id and its title is the heading. The position is
 * ignored, and the more-button callback is empty.
 */
package app.ui2;

import com.music.models.AudioListType;

import app.music.list.ArtistListAdapter;
import cache.ItemRecordA;
import app.logging.Logger2;

public final class ArtistItemClickListener implements ArtistListAdapter.ArtistListener {
    public final CastPickAudioGroupFragment owner;

    public ArtistItemClickListener(CastPickAudioGroupFragment castPickAudioGroupFragment) {
        this.owner = castPickAudioGroupFragment;
    }

    public final void onArtistMoreClick(int i, String str, String str2) {
    }

    public final void onArtistClick(ItemRecordA artistRecord, int i) {
        CastPickAudioGroupFragment castPickAudioGroupFragment = this.owner;
        long listId = artistRecord.timestamp;
        String title = artistRecord.title;
        Logger2 logger2 = CastPickAudioGroupFragment.logger;
        castPickAudioGroupFragment.enterMusicPlay(AudioListType.ARTIST, listId, null, title);
    }
}
