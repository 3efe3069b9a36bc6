/*
 * Routes folder row events from the folder adapter to FoldersFragment. A row tap toggles the
 * folder's check flag in multi-select mode, and otherwise opens the folder's track list. The info
 * button opens an options sheet with six fixed actions.
 */
package app.music.fragments;

import com.music.components.activities.AudioListActivity;
import com.music.models.AudioListType;
import com.music.models.AudioOption;

import java.util.ArrayList;

import app.audio2.PlaybackLauncher;
import app.dialogs.AudioOptionsFragment;
import app.music.list.FolderAdapter;
import cache.ItemRecordB;

/**
 * A simple {@link app.music.list.FolderAdapter.FolderListener} that is invoked
 * when the user click on the folders.
 *
 * @see FoldersFragment
 */
public final class FolderItemListener
		implements FolderAdapter.FolderListener {
	
	public final FoldersFragment fragment;
	
	public FolderItemListener(FoldersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFolderInfo(int position, String menuItemId, String description) {
		// The sheet gets 0L as its numeric id and the string menuItemId as its title. The adapter
		// position is passed last.
		final ArrayList<AudioOption> filter = new ArrayList<>();
		filter.add(AudioOption.PLAY_NEXT);
		filter.add(AudioOption.ADD_TO_QUEUE);
		filter.add(AudioOption.ADD_TO_FAVORITES);
		filter.add(AudioOption.ADD_TO_PLAYLIST);
		filter.add(AudioOption.SHARE);
		filter.add(AudioOption.DELETE);
		AudioOptionsFragment.newInstance(filter, 0L, null, menuItemId, description, AudioListType.FOLDER, position)
		                    .showSafely(fragment, "AudioOptionsBottomSheetFragment");
	}

	@Override
	public void onFolderSelected(ItemRecordB folder, int pos) {
		// The row is rebound with the "payload_check" payload. The parent then receives the
		// selected count against the full adapter size.
		if (fragment.multiSelect) {
			folder.flagged = !folder.flagged;
			fragment.adapter.notifyItemChanged(pos, "payload_check");
			fragment.updateSelectionCount(fragment.adapter.getSelectedCount(), fragment.adapter.items.size());
		}
		else {
			// The folder's size field is passed where the album listener passes an album number.
			// The boolean is true only when nested in a parent fragment and a queue exists.
			AudioListActivity.launch(fragment.requireActivity(),
					folder.title, folder.size, AudioListType.FOLDER, fragment.getParentFragment() != null && PlaybackLauncher.hasQueue(), -1);
		}
	}
}
