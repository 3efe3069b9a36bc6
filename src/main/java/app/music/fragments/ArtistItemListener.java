/*
 * Routes artist row events from the artist adapter to ArtistsFragment. A row tap toggles the row's
 * check flag in multi-select mode, and otherwise opens the artist's track list. When the list is
 * opened, a "<unknown>" title is shown with the localized unknown label. The overflow button opens
 * an options sheet with six fixed actions.
 */
package app.music.fragments;

import com.music.components.activities.AudioListActivity;
import com.music.models.AudioListType;
import com.music.models.AudioOption;

import java.util.ArrayList;

import app.audio2.PlaybackLauncher;
import app.dialogs.AudioOptionsFragment;
import app.music.list.ArtistListAdapter;
import cache.ItemRecordA;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * A simple {@link app.music.list.ArtistListAdapter.ArtistListener} that is invoked
 * when the user click on the artists.
 *
 * @see ArtistsFragment
 */
public final class ArtistItemListener
		implements ArtistListAdapter.ArtistListener {
	
	public final ArtistsFragment fragment;
	
	public ArtistItemListener(ArtistsFragment fragment) {this.fragment = fragment;}
	
	@Override
	public void onArtistMoreClick(int menuItemId, String artist, String description) {
		final ArrayList<AudioOption> filter = new ArrayList<>();
		filter.add(AudioOption.PLAY_NEXT);
		filter.add(AudioOption.ADD_TO_QUEUE);
		filter.add(AudioOption.ADD_TO_FAVORITES);
		filter.add(AudioOption.ADD_TO_PLAYLIST);
		filter.add(AudioOption.SHARE);
		filter.add(AudioOption.DELETE);
		AudioOptionsFragment.newInstance(filter, 0L, null, artist, description, AudioListType.ARTIST, menuItemId)
		                    .showSafely(fragment, "AudioOptionsBottomSheetFragment");
	}
	
	@Override
	public void onArtistClick(ItemRecordA info, int pos) {
		// The flag flips and the row is rebound with the "payload_check" payload. The parent then
		// gets the selected count against the adapter's full item count.
		if (fragment.multiSelect) {
			info.flagged = !info.flagged;
			fragment.adapter.notifyItemChanged(pos, "payload_check");
			fragment.updateSelectionCount(fragment.adapter.getSelectedCount(), fragment.adapter.items.size());
		}
		else {
			// a placeholder artist name is shown with the localized "unknown" label
			AudioListActivity.launch(fragment.requireActivity(),
					"<unknown>".equals(info.title) ? fragment.getString(R.string.unknown) : info.title,
					info.timestamp, AudioListType.ARTIST, fragment.getParentFragment() != null && PlaybackLauncher.hasQueue(), -1);
		}
	}
}
