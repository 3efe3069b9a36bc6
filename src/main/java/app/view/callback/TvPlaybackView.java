/*
 * Presenter contract for id-based favorite, unfavorite, delete, rename and play, and batch
 * deletion. It also opens or plays the entry at a position in a TaskCursor, with TvData for
 * channels.
 */
package app.view.callback;

import com.welvelix.thvideoplayer.model.TvData;

import app.download.db.TaskCursor;
import app.mvp.base.Presenter;

public interface TvPlaybackView extends Presenter {
    void favorite(long id);
    void delete(long id);
    void play(long id);
    void rename(long id, String name);
    void unfavorite(long id);
    void deleteAll(long[] ids);
    void playChannel(TaskCursor cursor, int position, TvData tvData);
    void openItem(TaskCursor cursor, int position);
}
