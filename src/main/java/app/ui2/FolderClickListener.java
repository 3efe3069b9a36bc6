/*
 * Receives folder events from the music folder adapter for CastPickAudioGroupFragment. Folder info
 * events are ignored. Selecting a folder starts music playback for it as a FOLDER list.
 */
package app.ui2;

import androidx.annotation.NonNull;

import cache.ItemRecordB;
import com.music.models.AudioListType;

public final class FolderClickListener implements app.music.list.FolderAdapter.FolderListener {
    public final CastPickAudioGroupFragment owner;

    public FolderClickListener(CastPickAudioGroupFragment f) {
        owner = f;
    }

    @Override
    public final void onFolderInfo(int position, @NonNull String folderName,
                                   @NonNull String childCount) {
    }

    @Override
    public final void onFolderSelected(@NonNull ItemRecordB itemData, int position) {
        // Passes the item's size as the id, its path as the folder name argument and its title as
        // the folder path argument, in that order.
        long id = itemData.size;
        String folderName = itemData.path;
        String folderPath = itemData.title;
        CastPickAudioGroupFragment fragment = owner;
        fragment.enterMusicPlay(AudioListType.FOLDER, id, folderName, folderPath);
    }
}
