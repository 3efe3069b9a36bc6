/*
 * Sends a more-button click on an album row to listener3.onAlbumMoreClick with the album, the info
 * text built at bind time and the row position. The listener is looked up on each click, and a
 * null listener ignores it.
 */
package app.music.list;

import android.view.View;

import cache.LongCacheKey;

public final class AlbumMoreClickListener implements View.OnClickListener {

	public final AlbumListAdapter adapter;
	public final LongCacheKey album;
	public final String title;
	public final int position;

	public AlbumMoreClickListener(AlbumListAdapter adapter, LongCacheKey album, String title, int position) {
		this.adapter = adapter;
		this.album = album;
		this.title = title;
		this.position = position;
	}

	@Override public void onClick(View view) {
		AlbumListAdapter adapter = this.adapter;
		AlbumListAdapter.AlbumListener listener = adapter.listener3;
		if (listener != null) {
			listener.onAlbumMoreClick(album, title, position);
		}
	}
}
