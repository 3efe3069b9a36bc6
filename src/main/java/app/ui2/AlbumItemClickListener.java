/*
 * Sends a tap on an album row in the cast picker to the picker's music-play entry as an ALBUM
 * list. The key's number is the list id and its title is the heading. The position argument is
 * ignored, and the more-button callback does nothing.
 */
package app.ui2;

import com.music.models.AudioListType;

import app.music.list.AlbumListAdapter;
import cache.LongCacheKey;
import app.logging.Logger2;

public final class AlbumItemClickListener implements AlbumListAdapter.AlbumListener {
    public final CastPickAudioGroupFragment owner;

    public AlbumItemClickListener(CastPickAudioGroupFragment castPickAudioGroupFragment) {
        this.owner = castPickAudioGroupFragment;
    }

    public final void onAlbumClick(LongCacheKey longCacheKey, int i) {
        CastPickAudioGroupFragment castPickAudioGroupFragment = this.owner;
        long albumId = longCacheKey.number;
        String title = longCacheKey.title;
        Logger2 logger2 = CastPickAudioGroupFragment.logger;
        castPickAudioGroupFragment.enterMusicPlay(AudioListType.ALBUM, albumId, null, title);
    }

    public final void onAlbumMoreClick(LongCacheKey longCacheKey, String str, int i) {
    }
}
