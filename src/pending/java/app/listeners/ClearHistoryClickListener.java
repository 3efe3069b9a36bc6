package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.music.components.activities.MUSearchActivity;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import cast.CastWebPresenter;

/**
 * Kind 0 clears the search history of a MUSearchActivity; any other kind refreshes casting in a
 * CastWebVideoActivity.
 */
public final class ClearHistoryClickListener implements View.OnClickListener {
    public final ThemedBaseActivity activity;
    public final int kind;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MUSearchActivity mUSearchActivity = (MUSearchActivity) this.activity;
                mUSearchActivity.historyContainer.setVisibility(8);
                SharedPreferences sharedPreferences = mUSearchActivity.getSharedPreferences("music_config", 0);
                SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
                if (edit != null) {
                    // History is cleared by writing an empty string rather than removing the key;
                    // SearchTextWatcher treats empty the same as absent.
                    edit.putString("search_history", "");
                    edit.apply();
                    return;
                }
                return;
            default:
                CastWebVideoActivity castWebVideoActivity = (CastWebVideoActivity) this.activity;
                ((CastWebPresenter) castWebVideoActivity.presenterHolder.getPresenter()).refreshCast();
                return;
        }
    }

    public ClearHistoryClickListener(ThemedBaseActivity themedBaseActivity, int kind) {
        this.kind = kind;
        this.activity = themedBaseActivity;
    }
}
