/*
 * Turns song list actions on the audio picker's playlist page into opening that playlist through
 * enterMusicPlay.
 */
package app.ui2;

import app.music.list.SongListAdapter;
import cache.ItemRecordC;
import com.music.models.AudioListType;
import app.logging.Logger2;

/**
 * Five callbacks behave the same: item click, play, rename, add-to-playlist and delete each open
 * the playlist. The menu and create-new callbacks do nothing, and create-new is hidden by the page
 * in any case.
 */
public final class PlaylistPickListener implements SongListAdapter.SongActionListener {
    public final CastPickAudioGroupFragment fragment;

    public PlaylistPickListener(CastPickAudioGroupFragment CastPickAudioGroupFragment) {
        this.fragment = CastPickAudioGroupFragment;
    }

    @Override // app.music.list.SongListAdapter.SongActionListener
    public final void onMenuClick(int i, String text, String extra) {
    }

    @Override // app.music.list.SongListAdapter.SongActionListener
    public final void onItemClick(ItemRecordC toRecord, int i) {
        CastPickAudioGroupFragment CastPickAudioGroupFragment = this.fragment;
        // The record's length field is passed as the id of the playlist to open, and its title as
        // the title.
        long length = toRecord.length;
        String title = toRecord.title;
        Logger2 logger2 = CastPickAudioGroupFragment.logger;
        // The PLAYLIST type is fixed here and no name is passed, so only the id and the title
        // describe what enterMusicPlay opens.
        CastPickAudioGroupFragment.enterMusicPlay(AudioListType.PLAYLIST, length, null, title);

    }

    @Override
    public final void onCreateNewClicked() {
    }

    @Override // app.music.list.SongListAdapter.SongActionListener
    public final void onPlayClick(ItemRecordC toRecord) {
        CastPickAudioGroupFragment CastPickAudioGroupFragment = this.fragment;
        long length = toRecord.length;
        String title = toRecord.title;
        Logger2 logger2 = CastPickAudioGroupFragment.logger;
        // Play opens the playlist in the same way as a tap on the item itself.
        CastPickAudioGroupFragment.enterMusicPlay(AudioListType.PLAYLIST, length, null, title);

    }

    @Override // app.music.list.SongListAdapter.SongActionListener
    public final void onRenameClick(ItemRecordC toRecord) {
        CastPickAudioGroupFragment CastPickAudioGroupFragment = this.fragment;
        long length = toRecord.length;
        String title = toRecord.title;
        Logger2 logger2 = CastPickAudioGroupFragment.logger;
        // Rename does not rename anything here; it opens the playlist like the other actions.
        CastPickAudioGroupFragment.enterMusicPlay(AudioListType.PLAYLIST, length, null, title);

    }

    @Override // app.music.list.SongListAdapter.SongActionListener
    public final void onAddToPlaylistClick(ItemRecordC toRecord) {
        CastPickAudioGroupFragment CastPickAudioGroupFragment = this.fragment;
        long length = toRecord.length;
        String title = toRecord.title;
        Logger2 logger2 = CastPickAudioGroupFragment.logger;
        CastPickAudioGroupFragment.enterMusicPlay(AudioListType.PLAYLIST, length, null, title);
    }

    @Override // app.music.list.SongListAdapter.SongActionListener
    public final void onDeleteClick(ItemRecordC toRecord) {
        CastPickAudioGroupFragment CastPickAudioGroupFragment = this.fragment;
        long length = toRecord.length;
        String title = toRecord.title;
        Logger2 logger2 = CastPickAudioGroupFragment.logger;
        // Delete removes nothing on this page; it only opens the playlist.
        CastPickAudioGroupFragment.enterMusicPlay(AudioListType.PLAYLIST, length, null, title);

    }
}
