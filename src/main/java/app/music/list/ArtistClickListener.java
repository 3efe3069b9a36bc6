/*
 * Reports a click on an artist row to listener4.onArtistClick with the record and the bind-time
 * position. The listener is read when the row is clicked, so a null one means nothing happens.
 */
package app.music.list;

import android.view.View;

import cache.ItemRecordA;

public final class ArtistClickListener implements View.OnClickListener {

	public final ArtistListAdapter adapter;
	public final ItemRecordA artist;
	public final int position;

	public ArtistClickListener(ArtistListAdapter adapter, ItemRecordA artist, int position) {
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
