/*
 * Long-press handler for AudioListAdapter rows that marks the pressed song and, if the activity is
 * not yet editing, switches the screen into selection mode. The edit title bar replaces the normal
 * one, the adapter's select mode is set and all rows rebound, and the play controls give way to
 * the long-click bar.
 */
package app.music.list;

import android.view.View;

import com.music.components.activities.AudioListActivity;

import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.listeners.AudioListActivityHolder;
import cache.VideoRecord;

public final class SongLongClickListener implements View.OnLongClickListener {
    public final AudioListAdapter owner;
    public final VideoRecord song;

    public SongLongClickListener(AudioListAdapter owner, VideoRecord song) {
        this.owner = owner;
        this.song = song;
    }

    @Override
    public final boolean onLongClick(View view) {
        AudioListAdapter audioListAdapter = this.owner;
        // Once select mode is on, returning false leaves the press unconsumed, so the view's
        // normal click can still follow.
        if (!audioListAdapter.selectMode) {
            // The song is flagged before the holder check, so it stays marked even if no activity
            // is attached.
            this.song.flagged = true;
            AudioListActivityHolder holder = audioListAdapter.listener;
            if (holder != null) {
                AudioListActivity activity = holder.activity;
                // Switch the screen into selection mode
                if (!activity.isEditMode) {
                    activity.titleBar.setVisibility(View.GONE);
                    activity.editModeTitleBar.setVisibility(View.VISIBLE);
                    activity.editModeTitleBar.setTitleText(activity.getString(R.string.selected_count, 1));
                    List list = activity.adapter.items;
                    int size = list == null ? 0 : list.size();
                    // The highlighted icon is used only when the single selected song is the whole
                    // list; e.g. a one-song list gets it, while a five-song list gets the plain
                    // icon.
                    if (size == 1) {
                        activity.editModeTitleBar.setIconResId(R.drawable.mu_icon_select_h);
                    } else {
                        activity.editModeTitleBar.setIconResId(R.drawable.mu_icon_select);
                    }
                    activity.isEditMode = true;
                    AudioListAdapter audioListAdapter2 = activity.adapter;
                    audioListAdapter2.selectMode = true;
                    // Every row is rebound so each one reads the new selectMode.
                    audioListAdapter2.notifyDataSetChanged();
                    activity.longClickBar.setVisibility(View.VISIBLE);
                    activity.playBar.setVisibility(View.GONE);
                    activity.playButton.setVisibility(View.GONE);
                    activity.shuffleButton.setVisibility(View.GONE);
                }
            }
            return true;
        }
        return false;
    }
}
