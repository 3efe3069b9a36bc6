/*
 * Handles the answer from the delete confirmation for a single playlist. Only a
 * "result_delete_confirmation" result whose bundle has "confirmed" set reaches the presenter. The
 * presenter then gets the playlist wrapped in a one-element list, together with the stored items.
 */
package app.music.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import java.util.ArrayList;
import java.util.Collections;

import cache.ItemRecordC;

/**
 * A simple {@link FragmentResultListener} that is invoked when the user delete
 * confirmation is processed.
 *
 * @see PlaylistsFragment
 */
public final class PlaylistDeleteResultListener
		implements FragmentResultListener {
	
	public final PlaylistsFragment fragment;
	
	public final ItemRecordC playlist;
	public final ArrayList items;
	
	public PlaylistDeleteResultListener(
			PlaylistsFragment fragment, ItemRecordC playlist, ArrayList items) {
		this.fragment = fragment;
		this.playlist = playlist;
		this.items = items;
	}
	
	@Override
	public void onFragmentResult(String result, Bundle requestKey) {
		if (result.equals("result_delete_confirmation")) {
			if (requestKey.getBoolean("confirmed")) {
				// Bundle.getBoolean yields false when the key is absent, so deleteFromDisk is
				// false unless the dialog set "delete_local_file".
				final boolean deleteFromDisk = requestKey.getBoolean("delete_local_file");
				fragment.presenterHolder.getPresenter().deletePlaylists(Collections.singletonList(playlist), items, deleteFromDisk);
			}
		}
	}
}
