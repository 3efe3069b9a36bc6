/*
 * Applies a rename typed into the text input dialog to one playlist. Given a "text_input" result
 * with a non-null "user_input", it asks the presenter to rename the stored playlist's title to the
 * new text and dismisses the dialog. Any other result does nothing.
 */
package app.music.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import cache.ItemRecordC;
import ui.dialog.input.TextInputDialog;

/**
 * A simple {@link FragmentResultListener} that is invoked when the user input
 * is processed.
 *
 * @see PlaylistsFragment
 */
public final class TextInputResultListener
		implements FragmentResultListener {
	
	public final PlaylistsFragment fragment;
	public final ItemRecordC playlist;
	
	public TextInputResultListener(
			PlaylistsFragment fragment, ItemRecordC playlist) {
		this.fragment = fragment;
		this.playlist = playlist;
	}
	
	@Override
	public void onFragmentResult(String result, Bundle requestKey) {
		if (result.equals("text_input")) {
			// A missing "user_input" yields null, which skips both the rename and the dismissal,
			// so the dialog stays open.
			final String userInputString = requestKey.getString("user_input", null);
			if (userInputString != null) {
				// The old name comes from the playlist captured when this listener was built, not
				// from the current adapter items.
				this.fragment.presenterHolder.getPresenter().renamePlaylist(this.playlist.title, userInputString);
				
				final TextInputDialog textInputDialogFragment = (TextInputDialog) fragment.getChildFragmentManager().findFragmentByTag("TextInputDialogFragment");
				if (textInputDialogFragment != null) textInputDialogFragment.dismiss();
			}
		}
	}
}
