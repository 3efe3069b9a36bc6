/*
 * Forwards a more-button click on a folder row to FolderAdapter's listener through onFolderInfo,
 * passing the bind-time position first, then the title and info. With no listener set, the click
 * is ignored.
 */
package app.music.list;

import android.view.View;

public final class PlaylistMoreClickListener implements View.OnClickListener {

	public final FolderAdapter adapter;
	public final String title;
	public final String info;
	public final int position;

	public PlaylistMoreClickListener(FolderAdapter adapter, String title, String info, int position) {
		this.adapter = adapter;
		this.title = title;
		this.info = info;
		this.position = position;
	}

	@Override public void onClick(View view) {
		FolderAdapter adapter = this.adapter;
		FolderAdapter.FolderListener listener = adapter.listener;
		if (listener != null) {
			listener.onFolderInfo(position, title, info);
		}
	}
}
