/*
 * Routes taps on album rows from the album adapter back into AlbumsFragment. A row tap toggles the
 * row's check flag while the fragment is in multi-select mode, and otherwise opens the album's
 * track list. The overflow button opens an options sheet whose six actions are fixed here.
 */
package app.music.fragments;

import com.music.components.activities.AudioListActivity;
import com.music.models.AudioListType;
import com.music.models.AudioOption;

import java.util.ArrayList;

import app.audio2.PlaybackLauncher;
import app.dialogs.AudioOptionsFragment;
import app.music.list.AlbumListAdapter;
import cache.LongCacheKey;

/**
 * A simple {@link app.music.list.AlbumListAdapter.AlbumListener} that is invoked
 * when the user click on the albums.
 *
 * @see AlbumsFragment
 */
public final class AlbumItemListener
		implements AlbumListAdapter.AlbumListener {
	
	public final AlbumsFragment fragment;
	
	public AlbumItemListener(AlbumsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAlbumMoreClick(LongCacheKey menuItem, String description, int position) {
		// The order of adds is the order handed to the sheet. The album's number and title go with
		// it, plus the row position.
		final ArrayList<AudioOption> filter = new ArrayList<>();
		filter.add(AudioOption.PLAY_NEXT);
		filter.add(AudioOption.ADD_TO_QUEUE);
		filter.add(AudioOption.ADD_TO_FAVORITES);
		filter.add(AudioOption.ADD_TO_PLAYLIST);
		filter.add(AudioOption.SHARE);
		filter.add(AudioOption.DELETE);
		AudioOptionsFragment.newInstance(filter, menuItem.number, null, menuItem.title, description, AudioListType.ALBUM, position)
		                    .showSafely(fragment, "AudioOptionsBottomSheetFragment");
	}
	
	@Override
	public void onAlbumClick(LongCacheKey info, int pos) {
		// In multi-select mode the row is rebound with the "payload_check" payload as a partial
		// update. The parent then gets the new selected count against the adapter's full item
		// count.
		if (fragment.multiSelect) {
			info.flagged = !info.flagged;
			fragment.adapter.notifyItemChanged(pos, "payload_check");
			fragment.updateSelectionCount(fragment.adapter.getSelectedCount(), fragment.adapter.items.size());
		}
		else {
			// The boolean argument is true only when this list sits inside a parent fragment and
			// PlaybackLauncher reports a queue.
			AudioListActivity.launch(fragment.requireActivity(),
					info.title, info.number, AudioListType.ALBUM, fragment.getParentFragment() != null && PlaybackLauncher.hasQueue(), -1);
		}
	}
}
