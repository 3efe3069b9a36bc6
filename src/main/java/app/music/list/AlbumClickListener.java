/*
 * Forwards an album row click to the adapter's listener3 with the album and the bind-time
 * position. The listener is read at click time, and when it is null the click does nothing.
 */
package app.music.list;

import android.view.View;

import cache.LongCacheKey;

public final class AlbumClickListener implements View.OnClickListener {

	public final AlbumListAdapter adapter;
	public final LongCacheKey album;
	public final int position;

	public AlbumClickListener(AlbumListAdapter adapter, LongCacheKey album, int position) {
		this.adapter = adapter;
		this.album = album;
		this.position = position;
	}

	@Override public void onClick(View v) {
		AlbumListAdapter adapter = this.adapter;
		AlbumListAdapter.AlbumListener listener = adapter.listener3;
		if (listener != null) {
			listener.onAlbumClick(album, position);
		}
	}
}
