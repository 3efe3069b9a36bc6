package app.music.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import java.util.ArrayList;

/**
 * A simple {@link FragmentResultListener} that is invoked when the user delete
 * confirmation is processed.
 *
 * @see ArtistsFragment
 */
public final class ArtistDeleteResultListener
		implements FragmentResultListener {
	
	public final ArtistsFragment fragment;
	public final ArrayList artists;
	
	public ArtistDeleteResultListener(
			ArtistsFragment fragment, ArrayList artists) {
		this.fragment = fragment;
		this.artists = artists;
	}
	
	@Override
	public void onFragmentResult(String result, Bundle requestKey) {
		// Only the delete-confirmation result is acted on. Nothing is deleted unless "confirmed"
		// is true, and getBoolean returns false when the key is absent.
		if (result.equals("result_delete_confirmation")) {
			if (requestKey.getBoolean("confirmed")) {
				fragment.presenterHolder.getPresenter().deleteItems(artists);
			}
		}
	}
}
