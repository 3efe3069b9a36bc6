/*
 * Removes one play-history entry when its delete control is clicked. The entry is dropped from the
 * adapter's list and the RecyclerView is told about the removal. If a dataLoader is set, the
 * activity is then notified and the entry's rows are deleted from the database by path.
 */
package app.download.list;

import android.view.View;

import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.ui.activity.PlayHistoryActivity;

import app.ui.listeners.PlayHistoryHolder;

public final class RemoveHistoryClickListener implements View.OnClickListener {
    public final PlayHistoryAdapter host;
    public final int position;

    public RemoveHistoryClickListener(PlayHistoryAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PlayHistoryAdapter playHistoryAdapter = this.host;
        // The entry is read before removal so its path is still available for the database delete.
        PlayHistoryInfo playHistoryInfo = (PlayHistoryInfo) playHistoryAdapter.historyItems.get(position);
        playHistoryAdapter.historyItems.remove(position);
        playHistoryAdapter.notifyItemRemoved(position);
        // Marks the rows from position onward as changed, so they are bound again at their shifted
        // positions.
        playHistoryAdapter.notifyItemRangeChanged(position, (playHistoryAdapter.historyItems.size() + 1) - position);
        PlayHistoryHolder playHistoryHolder = playHistoryAdapter.dataLoader;
        if (playHistoryHolder != null) {
            String str = playHistoryInfo.path;
            PlayHistoryActivity playHistoryActivity = playHistoryHolder.activity;
            playHistoryActivity.onHistoryItemRemoved();
            playHistoryActivity.playHistoryDatabase.playHistoryDao().deleteByPath(str);
        }
    }
}
