package app.music.list;

import android.view.View;

import cache.ItemRecordB;

/**
 * Passes the ItemRecordB and bind-time position to onFolderSelected, but only when a listener is
 * set at click time.
 */
public final class PlaylistClickListener implements View.OnClickListener {

	public final FolderAdapter adapter;
	public final ItemRecordB playlist;
	public final int position;

	public PlaylistClickListener(FolderAdapter adapter, ItemRecordB playlist, int position) {
		this.adapter = adapter;
		this.playlist = playlist;
		this.position = position;
	}

	@Override public void onClick(View view) {
		FolderAdapter adapter = this.adapter;
		FolderAdapter.FolderListener listener = adapter.listener;
		if (listener != null) {
			listener.onFolderSelected(playlist, position);
		}
	}
}
