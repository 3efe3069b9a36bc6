/*
 * Plays a local video from the play-history list. On click it logs an analytics event and checks
 * that the clicked entry's file still exists. It then turns every history entry that has a path
 * into a player UriData carrying its media-store id and vault flag. The playlist, the clicked
 * entry's index within it and a source tag go into the player intent, which is started for a
 * result through the adapter's dataLoader activity.
 */
package app.download.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.ui.activity.PlayHistoryActivity;
import com.welvelix.thvideoplayer.model.UriData;

import analytics.EventTracker;
import app.media3.VideoPlayerHelper;
import app.ui.listeners.PlayHistoryHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class PlayLocalVideoClickListener implements View.OnClickListener {
    public final PlayHistoryAdapter host;
    public final PlayHistoryInfo historyInfo;
    public final int position;

    public PlayLocalVideoClickListener(PlayHistoryAdapter host, PlayHistoryInfo playHistoryInfo, int position) {
        this.host = host;
        this.historyInfo = playHistoryInfo;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PlayHistoryAdapter playHistoryAdapter = this.host;
        PlayHistoryActivity playHistoryActivity = playHistoryAdapter.activity;
        EventTracker.getInstance().trackEvent("play_video_in_device", null);
        PlayHistoryInfo playHistoryInfo = this.historyInfo;
        String str = playHistoryInfo.path;
        // A null path or a missing file shows the file-deleted toast and stops. Only the clicked
        // entry is checked; other entries are added by path alone.
        if (str == null) {
            PlayHistoryAdapter.LOG.d("open file failed, path is null", null);
            Toast.makeText(playHistoryActivity, R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new java.io.File(str).exists()) {
            Toast.makeText(playHistoryActivity, R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList arrayList = new ArrayList();
        int startPosition = this.position;
        int index = 0;
        Iterator it = playHistoryAdapter.historyItems.iterator();
        while (it.hasNext()) {
            PlayHistoryInfo playHistoryInfo2 = (PlayHistoryInfo) it.next();
            // Every history entry with a path becomes a playlist item; entries without a path are
            // skipped and the start position is shifted to match.
            if (playHistoryInfo2.path == null) {
                // Example: for entries [A, B without a path, C] and a click on position 2, B sits
                // before it, so startPosition becomes 1, which is C's index in the playlist [A,
                // C].
                if (index < this.position) {
                    startPosition--;
                }
                index++;
                continue;
            }
            index++;
            UriData uriData = new UriData(Uri.fromFile(new File(playHistoryInfo2.path)), playHistoryInfo2.title);
            Bundle bundle = new Bundle();
            bundle.putLong("media_store_id", playHistoryInfo2.mediaStoreId);
            // Each entry takes its own vault flag.
            bundle.putBoolean("is_in_vault", playHistoryInfo2.isInVault == 1);
            uriData.extras = bundle;
            arrayList.add(uriData);
        }
        // The mode argument is 2 when the clicked entry is in the vault and 1 otherwise.
        Intent intent_for_player = VideoPlayerHelper.createPlayerIntent(playHistoryActivity, arrayList, playHistoryInfo.isInVault == 1 ? 2 : 1);
        intent_for_player.putExtra("key_position", startPosition);
        intent_for_player.putExtra("event_source", "local_video");
        PlayHistoryHolder playHistoryHolder = playHistoryAdapter.dataLoader;
        // Without a dataLoader the intent is built but never started.
        if (playHistoryHolder != null) {
            // Request code 100 identifies this launch when the result comes back to that activity.
            playHistoryHolder.activity.startActivityForResult(intent_for_player, 100);
        }
    }
}
