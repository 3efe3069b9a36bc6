/*
 * Forwards a more-button click on an artist row to listener4.onArtistMoreClick, passing the
 * bind-time position as the first argument, then the display name and the info text. Nothing
 * happens when no listener is set.
 */
package app.music.list;

import android.view.View;

public final class ArtistMoreClickListener implements View.OnClickListener {

	public final ArtistListAdapter adapter;
	public final int position;
	public final String info;
	public final String title;

	public ArtistMoreClickListener(ArtistListAdapter adapter, String title, String info, int position) {
		this.adapter = adapter;
		this.title = title;
		this.info = info;
		this.position = position;
	}

	@Override public void onClick(View view) {
		ArtistListAdapter adapter = this.adapter;
		ArtistListAdapter.ArtistListener listener = adapter.listener4;
		if (listener != null) {
			listener.onArtistMoreClick(position, title, info);
		}
	}
}
