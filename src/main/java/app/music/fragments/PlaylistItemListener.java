/*
 * Handles playlist row events for PlaylistsFragment. In multi-select mode a row tap flips the
 * playlist's check flag and reports the count to the parent. Outside it, the tap and the play,
 * add-to-playlist, delete and rename callbacks all open the playlist, while in multi-select those
 * four callbacks do nothing. The menu opens an options sheet with seven actions including RENAME.
 * Creating a playlist shows a text input dialog and waits for its "text_input" result.
 */
package app.music.fragments;

import com.music.models.AudioListType;
import com.music.models.AudioOption;

import java.util.ArrayList;

import app.dialogs.AudioOptionsFragment;
import app.music.list.SongListAdapter;
import cache.ItemRecordC;
import oneplayer.local.web.video.player.downloader.vault.R;
import ui.dialog.input.TextInputDialog;

/**
 * A simple {@link app.music.list.SongListAdapter.SongActionListener} that is invoked
 * when the user interacts with the playlists.
 * <p>
 * {@link #onItemClick(ItemRecordC, int)} opens a playlist and
 * {@link #onCreateNewClicked()} opens a user input dialog for naming a new playlist.
 * </p>
 *
 * @see PlaylistsFragment
 */
public final class PlaylistItemListener
		implements SongListAdapter.SongActionListener {
	
	public final PlaylistsFragment fragment;
	
	
	public PlaylistItemListener(PlaylistsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPlayClick(ItemRecordC summaryDto) {
		// Nothing happens while multi-select is on; otherwise the playlist opens.
		if (!fragment.multiSelect) {
			PlaylistsFragment.openPlaylist(fragment, summaryDto);
		}
	}
	
	// region Defining the user interactions
	@Override
	public void onAddToPlaylistClick(ItemRecordC summaryDto) {
		if (!fragment.multiSelect) {
			PlaylistsFragment.openPlaylist(fragment, summaryDto);
		}
	}
	
	@Override
	public void onDeleteClick(ItemRecordC summaryDto) {
		if (!fragment.multiSelect) {
			PlaylistsFragment.openPlaylist(fragment, summaryDto);
		}
	}
	
	@Override
	public void onMenuClick(int menuItemId, String title, String description) {
		// This list of seven options adds RENAME to the six used for albums, artists and folders.
		final ArrayList<AudioOption> filter = new ArrayList<>();
		filter.add(AudioOption.PLAY_NEXT);
		filter.add(AudioOption.ADD_TO_QUEUE);
		filter.add(AudioOption.ADD_TO_FAVORITES);
		filter.add(AudioOption.ADD_TO_PLAYLIST);
		filter.add(AudioOption.SHARE);
		filter.add(AudioOption.RENAME);
		filter.add(AudioOption.DELETE);
		AudioOptionsFragment.newInstance(filter, 0L, null, title, description, AudioListType.PLAYLIST, menuItemId)
		                    .showSafely(fragment, "AudioOptionsBottomSheetFragment");
	}
	
	@Override
	public void onRenameClick(ItemRecordC summaryDto) {
		if (!fragment.multiSelect) {
			PlaylistsFragment.openPlaylist(fragment, summaryDto);
		}
	}

	@Override
	public void onItemClick(ItemRecordC playlist, int pos) {
		if (fragment.multiSelect) {
			playlist.flagged = !playlist.flagged;
			fragment.adapter.notifyItemChanged(pos, "payload_check");
			// The total passed is four less than the adapter's item count; for example, 10 adapter
			// items report a total of 6.
			fragment.updateSelectionCount(fragment.adapter.getSelectedCount(), fragment.adapter.items.size() - 4);
		}
		else {
			PlaylistsFragment.openPlaylist(fragment, playlist);
		}
	}
	
	@Override
	public void onCreateNewClicked() {
		// While multi-select is on, no dialog is shown and no listener is registered.
		if (fragment.multiSelect) return;
		
		final TextInputDialog textInputDialog = TextInputDialog.newInstance(
				fragment.getString(R.string.give_your_playlist_a_name), "", fragment.getString(R.string.enter_name), "", 0L);
		textInputDialog.showSafely(fragment, "TextInputDialogFragment");
		// The "text_input" result creates the playlist under the name given; a null input creates
		// nothing and leaves the dialog open.
		fragment.getChildFragmentManager().setFragmentResultListener(
				"text_input", fragment, (requestKey, result) -> {
					final String name = result.getString("user_input", null);
					if (name != null) {
						fragment.presenterHolder.getPresenter().createPlaylist(name);
						// The tag looked up matches the tag the dialog was shown under, so the
						// dialog is found and dismissed after the playlist is created.
						final TextInputDialog dialog = (TextInputDialog) fragment.getChildFragmentManager().findFragmentByTag("TextInputDialogFragment");
						if (dialog != null) dialog.dismiss();
					}
				});
	}
}
