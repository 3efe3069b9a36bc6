/*
 * On click, hands the history entry and row position fixed at construction to the item listener
 * reached through the adapter's historyModel and its presenter; if historyModel or that listener
 * is null, the click does nothing.
 */
package app.download.list;

import android.view.View;

import com.selsarel.main.model.PlayHistoryInfo;

public final class PlayHistoryClickListener implements View.OnClickListener {
    public final PlayHistoryAdapter2 adapter;
    public final PlayHistoryInfo historyInfo;
    public final int position;

    public PlayHistoryClickListener(PlayHistoryAdapter2 adapter, PlayHistoryInfo historyInfo, int position) {
        this.adapter = adapter;
        this.historyInfo = historyInfo;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PresenterRef player = adapter.historyModel;
        if (player != null) {
            DownloadItemActionListener listener = player.presenter.listener;
            if (listener != null) {
                listener.onItemUpdated(historyInfo, position);
            }
        }
    }
}
