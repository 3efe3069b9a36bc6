package app.music.list;

import android.view.View;

import cache.ArtistRecord;

/**
 * Forwards the artist and bind-time position to listener4 if one is set when the click happens.
 */
public final class ArtistClickListener implements View.OnClickListener {

	public final ArtistListAdapter adapter;
	public final ArtistRecord artist;
	public final int position;

	public ArtistClickListener(ArtistListAdapter adapter, ArtistRecord artist, int position) {
		this.adapter = adapter;
		this.artist = artist;
		this.position = position;
	}

	@Override public void onClick(View v) {
		ArtistListAdapter.ArtistListener listener = adapter.listener4;
		if (listener != null) {
			listener.onArtistClick(artist, position);
		}
	}
}
