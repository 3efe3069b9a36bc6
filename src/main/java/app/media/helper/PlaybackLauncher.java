/*
 * Opens a list of FileInfo items by casting or by local playback. When castAllowed is false and
 * CastCapability does not say to skip casting, each type must first pass
 * CastCapability.checkReady. Images then go to Preconditions.startCastImage with the selected TV,
 * audio to CastLauncher.openElleTia with kind 2, and anything else with kind 1. Otherwise images
 * go to startCastImage without a TV and everything else to CastGuideActivity with a
 * UriVideoPlayAdapter. Nothing runs once the activity is finishing.
 */
package app.media.helper;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.cast.Preconditions;
import app.player.config.AudioSettings;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;
import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;
import player.audio.AudioPlayerHolder;

import java.util.ArrayList;

public final class PlaybackLauncher implements Runnable {

    public final FragmentActivity activity;
    public final ArrayList items;
    public final int startIndex;
    public final String mimeType;
    public final boolean castAllowed;

    public PlaybackLauncher(
            FragmentActivity activity,
            boolean castAllowed,
            ArrayList items,
            int startIndex,
            String mimeType) {
        this.activity = activity;
        this.castAllowed = castAllowed;
        this.items = items;
        this.startIndex = startIndex;
        this.mimeType = mimeType;
    }

    @Override
    public final void run() {
        // The launcher runs as a posted task, so the activity may already be finishing.
        if (activity.isFinishing()) {
            return;
        }

        if (!castAllowed && !CastCapability.INSTANCE.shouldSkipCast()) {
            if (mimeType != null && mimeType.startsWith("image/")) {
                CastCapability capability = CastCapability.INSTANCE;
                // When checkReady returns false, nothing is opened.
                if (!CastCapability.checkReady(activity)) {
                    return;
                }
                Preconditions.startCastImage(activity, items, startIndex, true, capability.selectedTv);
                return;
            }

            if (mimeType != null && mimeType.startsWith("audio/")) {
                CastCapability capability = CastCapability.INSTANCE;
                if (!CastCapability.checkReady(activity)) {
                    return;
                }
                ArrayList uris = new ArrayList();
                for (Object it : items) {
                    // Items without a File are skipped, so positions can shift against the items
                    // list.
                    if (((FileInfo) it).file != null) {
                        uris.add(new UriData(Uri.fromFile(((FileInfo) it).file), ((FileInfo) it).getName()));
                    }
                }
                if (uris.isEmpty()) {
                    return;
                }
                // The audio player is released and background video is stopped before casting
                // takes over.
                AudioPlayerHolder.getInstance().release(activity.getApplicationContext());
                AudioSettings.stopBackgroundVideoPlayback();
                // Only the upper end is clamped: a startIndex of 4 with 3 URIs gives position 2.
                int position = Math.min(startIndex, uris.size() - 1);
                CastLauncher.INSTANCE.openElleTia(activity, uris, position, 2);
                return;
            }

            CastCapability capability = CastCapability.INSTANCE;
            if (!CastCapability.checkReady(activity)) {
                return;
            }
            ArrayList uris = CastLauncher.INSTANCE.toUriDataList(items);
            if (uris.isEmpty()) {
                return;
            }
            // Clamped at both ends, so -1 becomes 0 and 7 with 3 URIs becomes 2.
            int position = Math.min(Math.max(startIndex, 0), uris.size() - 1);
            AudioSettings.stopBackgroundVideoPlayback();
            CastLauncher.INSTANCE.openElleTia(activity, uris, position, 1);
            return;
        }

        if (mimeType != null && mimeType.startsWith("image/")) {
            Preconditions.startCastImage(activity, items, startIndex, false, null);
            return;
        }

        ArrayList uris = CastLauncher.INSTANCE.toUriDataList(items);
        if (!uris.isEmpty()) {
            int position = Math.min(Math.max(startIndex, 0), uris.size() - 1);
            // The final argument is 2 for audio types and 1 for all others, including a null type.
            CastGuideActivity.start(
                    activity,
                    new UriVideoPlayAdapter(uris),
                    position,
                    mimeType != null && mimeType.startsWith("audio/") ? 2 : 1);
        }
    }
}
