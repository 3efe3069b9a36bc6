package app.dialogs;

/**
 * Link from the add-to-playlist list back to the fragment that shows it: the list enables the
 * fragment's add button while a playlist is selected and opens its create-playlist dialog.
 */
public final class SongSelectionListener {
    public final AddToPlaylistFragment owner;

    public SongSelectionListener(AddToPlaylistFragment owner) {
        this.owner = owner;
    }
}
