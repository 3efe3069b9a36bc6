/*
 * Renames one IPTV playlist, when the id is positive and the name is not blank, and stamps its
 * update time. The active playlists are then reread and posted to the presenter through
 * WebBrowserHomeResultTask. The rename and the reread both go through the same PlaylistDao, opened
 * from a new IptvChannelRepository.
 */
package app.presenter.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import java.util.ArrayList;

import com.welvelix.common.AppContext;
import app.iptv.player.IptvChannelRepository;
import iptv.db.PlaylistDao;

public final class PlaylistRenameTask implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final long playlistId;
    public final String name;

    public PlaylistRenameTask(WebBrowserHomePresenter presenter, long playlistId, String name) {
        this.presenter = presenter;
        this.playlistId = playlistId;
        this.name = name;
    }

    @Override
    public final void run() {
        WebBrowserHomePresenter presenter = this.presenter;
        // The IPTV playlists live in the IPTV database, not in the music playlists' one.
        PlaylistDao dao = new IptvChannelRepository(AppContext.get()).getPlaylistDao();
        long playlistId = this.playlistId;
        // Ids of 0 or below skip the write. The current list is still reloaded and posted.
        if (playlistId > 0) {
            String name = this.name;
            // Null, empty and whitespace-only names leave the row unchanged.
            if (name != null && !name.trim().isEmpty()) {
                // The stored name is trimmed; for example, "  News " is saved as "News".
                String trimmed = name.trim();
                ContentValues values = new ContentValues();
                values.put("name", trimmed);
                // The update time is the current epoch time in milliseconds.
                values.put("update_time_utc", Long.valueOf(System.currentTimeMillis()));
                SQLiteDatabase db = dao.helper.getWritableDatabase();
                String[] args = { String.valueOf(playlistId) };
                // No matching _id means no row changes and no error.
                db.update("iptv_playlist", values, "_id=?", args);
            }
        }
        // Reread after the update, so a successful rename is included in the posted list.
        ArrayList playlists = dao.queryActivePlaylists();
        AppContext.post(new WebBrowserHomeResultTask(presenter, playlists));
    }
}
