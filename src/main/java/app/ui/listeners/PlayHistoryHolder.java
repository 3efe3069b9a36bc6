/*
 * Holds a PlayHistoryActivity reference in a final field and has no behavior of its own.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.PlayHistoryActivity;

public final class PlayHistoryHolder {
    public final PlayHistoryActivity activity;

    public PlayHistoryHolder(PlayHistoryActivity playHistoryActivity) {
        this.activity = playHistoryActivity;
    }
}
