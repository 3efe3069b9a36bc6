/*
 * Soft-deletes one IPTV playlist and its channels, then reloads the active playlists and posts
 * them to the presenter. Rows are not removed: is_deleted is set to 1 and update_time_utc to the
 * current time, first on the iptv_playlist row whose _id matches, then on every iptv_channel row
 * whose playlist_id matches. Both DAOs come from one IptvChannelRepository.
 */
package app.presenter.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.AppContext;
import app.database3.BaseDao;
import app.iptv.player.IptvChannelRepository;
import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import java.util.ArrayList;

public final class DeleteIptvPlaylistTask implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final long id;

    public DeleteIptvPlaylistTask(WebBrowserHomePresenter presenter, long id) {
        this.presenter = presenter;
        this.id = id;
    }

    @Override
    public void run() {
        WebBrowserHomePresenter presenter = this.presenter;

        Integer deleted = 1;

        // The IPTV tables live in the IPTV database, not in the music playlists' one.
        IptvChannelRepository playlistCursor = new IptvChannelRepository(AppContext.get());
        long id = this.id;

        // Marks the playlist and its channels as deleted
        if (id > 0) {
            BaseDao playlistDao = playlistCursor.getPlaylistDao();

            ContentValues values = new ContentValues();

            values.put("is_deleted", deleted);
            values.put("update_time_utc", System.currentTimeMillis());
            SQLiteDatabase db = playlistDao.helper.getWritableDatabase();
            String idString = String.valueOf(id);

            db.update("iptv_playlist", values, "_id=?", new String[]{idString});

            BaseDao channelDao = playlistCursor.getChannelDao();
            ContentValues values2 = new ContentValues();

            values2.put("is_deleted", deleted);
            values2.put("update_time_utc", System.currentTimeMillis());
            SQLiteDatabase db2 = channelDao.helper.getWritableDatabase();
            String idString2 = String.valueOf(id);
            db2.update("iptv_channel", values2, "playlist_id=?", new String[]{idString2});
        }

        // Queried after the updates, so the payload reflects them; PresenterCallbackTask receives
        // it with type 0.
        ArrayList payload = playlistCursor.getPlaylistDao().queryActivePlaylists();
        Runnable defaultTask = new PresenterCallbackTask(0, presenter, payload);
        AppContext.post(defaultTask);
    }
}
