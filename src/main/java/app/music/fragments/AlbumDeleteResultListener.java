package app.music.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import java.util.ArrayList;

/**
 * A simple {@link FragmentResultListener} that is invoked when the user delete
 * confirmation is processed.
 *
 * @see AlbumsFragment
 */
public final class AlbumDeleteResultListener
		implements FragmentResultListener {
	
	public final AlbumsFragment fragment;
	public final ArrayList albums;
	
	public AlbumDeleteResultListener(
			AlbumsFragment fragment, ArrayList albums) {
		this.fragment = fragment;
		this.albums = albums;
	}
	
	@Override
	public void onFragmentResult(String result, Bundle requestKey) {
		// Only the delete-confirmation result is acted on. Nothing is deleted unless "confirmed"
		// is true, and getBoolean returns false when the key is absent.
		if (result.equals("result_delete_confirmation")) {
			if (requestKey.getBoolean("confirmed")) {
				fragment.presenterHolder.getPresenter().deleteItems(albums);
			}
		}
	}
}
