/*
 * Plays a single search result when its row is tapped. With a host set, it hides the keyboard,
 * starts PlaybackLauncher on a one-item list from index 0, and shows a short toast naming the
 * title.
 */
package app.music.list;

import android.view.View;
import android.widget.Toast;

import com.music.components.activities.MUSearchActivity;

import java.util.ArrayList;

import app.audio2.PlaybackLauncher;
import cache.VideoRecord;
import app.listeners.MUSearchActivityHolder;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class SearchResultClickListener2 implements View.OnClickListener {

    public final SearchResultAdapter owner;
    public final VideoRecord item;

    public SearchResultClickListener2(SearchResultAdapter owner, VideoRecord item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MUSearchActivityHolder listener = owner.host;
        // With no host attached, the tap does nothing.
        if (listener != null) {
            MUSearchActivity activity = listener.activity;
            activity.hideKeyboard();
            // Only this record is passed, not the whole result list, and index 0 points at it.
            ArrayList<VideoRecord> newList = new ArrayList<>();
            newList.add(item);
            PlaybackLauncher.playList(activity, newList, 0);
            Toast.makeText(activity, activity.getString(R.string.start_playing, item.title), Toast.LENGTH_SHORT).show();
        }
    }
}
