/*
 * Plays a clicked video from the file browser list as part of a playlist of all the videos in that
 * listing. It walks every entry and keeps, in list order, those that are files with a video name.
 * While doing so it finds where the clicked entry sits in that playlist. If the clicked file still
 * exists, it logs an event, wraps each path as player data and opens the player at that index.
 * Otherwise it shows a deleted-file message.
 */
package app.download.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.media.FileSelection;
import app.media.helper.Directories;
import app.media3.MediaQuery;
import app.media3.VideoPlayerHelper;
import app.ui.listeners.FileBrowserSelectionListener;

import analytics.EventTracker;

import com.selsarel.main.ui.activity.FileBrowserActivity;
import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

public final class PlayVideoClickListener implements View.OnClickListener {
    public final FileBrowserAdapter owner;
    public final int position;

    public PlayVideoClickListener(FileBrowserAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        FileBrowserAdapter adapterInstance = owner;
        FileBrowserSelectionListener selectionListener = adapterInstance.listener;
        if (selectionListener != null) {
            ArrayList videoPaths = new ArrayList();
            // Stays -1 unless the clicked entry is itself a video file.
            int index = -1;
            // Counts every entry, video or not, so it can be compared with the adapter position.
            int entry = 0;
            Iterator it = adapterInstance.files.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                File file = ((FileSelection) it.next()).file;
                if (file.isFile() && Directories.isVideoFileName(file.getAbsolutePath())) {
                    if (entry == position) {
                        // The playlist size before adding is the clicked file's index; for entries
                        // [folder, a.mp4, notes.txt, b.mp4] and position 3, b.mp4 is added when
                        // one video is already listed, so index is 1.
                        index = videoPaths.size();
                    }
                    videoPaths.add(file.getAbsolutePath());
                }
                entry++;
            }
            // The index counts only the videos listed before the clicked entry; a click on a
            // non-video entry starts nothing.
            if (index < 0) {
                return;
            }
            Context context = selectionListener.activity;
            Logger2 logger2 = FileBrowserActivity.LOG10;
            EventTracker.getInstance().trackEvent("play_video_in_device", null);
            if (videoPaths.get(index) == null) {
                FileBrowserActivity.LOG10.d("open file failed, path is null", null);
                Toast.makeText(context, R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
            } else if (!new File((String) videoPaths.get(index)).exists()) {
                Toast.makeText(context, R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
            } else {
                ArrayList datas = new ArrayList();
                Iterator playlistIterator = videoPaths.iterator();
                while (playlistIterator.hasNext()) {
                    String playlistPath = (String) playlistIterator.next();
                    File file2 = new File(playlistPath);
                    String fileName = file2.getName();
                    // Each entry's media_store_id is a long derived from its path by
                    // MediaQuery.hashToLong.
                    long mediaStoreId = MediaQuery.hashToLong(playlistPath);
                    UriData uriData = new UriData(Uri.fromFile(file2), fileName);
                    Bundle bundle = new Bundle();
                    bundle.putLong("media_store_id", mediaStoreId);
                    bundle.putBoolean("is_in_vault", false);
                    uriData.extras = bundle;
                    datas.add(uriData);
                }
                Intent createPlayerIntent = VideoPlayerHelper.createPlayerIntent(context, datas, 1);
                // The player starts at the clicked video, and the extras mark the launch as coming
                // from the file browser as a local video.
                createPlayerIntent.putExtra("key_position", index);
                createPlayerIntent.putExtra("is_from_file_browser", true);
                createPlayerIntent.putExtra("event_source", "local_video");
                context.startActivity(createPlayerIntent);
            }
        }
    }
}
