/*
 * Handles the clear-history button on the search screen. It hides the history panel first. It then
 * overwrites the stored history in the private music_config preferences with an empty string and
 * writes it asynchronously through apply.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.music.components.activities.MUSearchActivity;
import com.welvelix.common.ui.activity.ThemedBaseActivity;


/**
 * Kind 0 clears the search history of a MUSearchActivity; other kinds do nothing.
 */
public final class ClearHistoryClickListener implements View.OnClickListener {
    /**
     * Cast to MUSearchActivity in kind 0, so any caller using that kind must pass one.
     */
    public final ThemedBaseActivity activity;
    public final int kind;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MUSearchActivity mUSearchActivity = (MUSearchActivity) this.activity;
                mUSearchActivity.historyContainer.setVisibility(View.GONE);
                SharedPreferences sharedPreferences = mUSearchActivity.getSharedPreferences("music_config", Context.MODE_PRIVATE);
                // If the preferences object is null, the stored history stays untouched even
                // though the panel is already hidden.
                SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
                if (edit != null) {
                    // SearchTextWatcher treats an empty stored string the same as no history, so
                    // writing an empty value is enough to hide history later.
                    edit.putString("search_history", "");
                    edit.apply();
                    return;
                }
                return;
            // (The cast library's CastWebVideoActivity refresh click merged in here is built
            // nowhere: dropped.)
            default:
                return;
        }
    }

    public ClearHistoryClickListener(ThemedBaseActivity themedBaseActivity, int kind) {
        this.kind = kind;
        this.activity = themedBaseActivity;
    }
}
