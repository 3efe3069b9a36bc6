/*
 * Handles the result of the picker used to import playlists into OnlineIptvPlaylistActivity. On a
 * successful result with data, it first tries to keep access to every returned URI across
 * restarts. It then records as many URIs as the recent history has free slots, out of five in
 * total. Finally it refreshes the playlists and the add button. A cancelled result, or one without
 * data, changes nothing.
 */
package app.ui.listeners;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;

import java.util.ArrayList;

import app.logging.Logger2;
import app.iptv.player.RecentChannelHistory;

public final class ImportPlaylistResultCallback implements ActivityResultCallback {

    public final OnlineIptvPlaylistActivity activity;

    public ImportPlaylistResultCallback(OnlineIptvPlaylistActivity onlineIptvPlaylistActivity) {
        this.activity = onlineIptvPlaylistActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        RecentChannelHistory recentChannelHistory = this.activity.recentHistory;
        ActivityResult activityResult = (ActivityResult) result;
        Logger2 logger = OnlineIptvPlaylistActivity.logger;
        // -1 is Activity.RESULT_OK; any other code, or a missing data intent, ends the method with
        // nothing done.
        if (activityResult.getResultCode() == -1 && (activityResult.getData() != null)) {
            Intent intent = activityResult.getData();
            // Only bit 1 of the intent flags (FLAG_GRANT_READ_URI_PERMISSION) is kept, so at most
            // read access is persisted; without it, no permission is taken at all.
            int flags = intent.getFlags() & 1;
            if (flags != 0) {
                // A SecurityException for a URI that cannot be persisted is swallowed, so the
                // remaining URIs and the import itself still go ahead.
                try {
                    if (intent.getData() != null) {
                        this.activity.getContentResolver().takePersistableUriPermission(intent.getData(), flags);
                    }
                } catch (SecurityException e) {
                }
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        if (uri != null) {
                            try {
                                this.activity.getContentResolver().takePersistableUriPermission(uri, flags);
                            } catch (SecurityException e) {
                            }
                        }
                    }
                }
            }
            ArrayList<RecentChannelHistory.RecentEntry> arrayList = new ArrayList<>();
            ClipData clipData2 = intent.getClipData();
            if (clipData2 != null) {
                // Free slots are 5 minus the current entries. For example, with 3 entries and 4
                // picked files only the first 2 items are read. If the history already holds 5 or
                // more, min is zero or negative and the loop does not run.
                int min = Math.min(clipData2.getItemCount(), 5 - recentChannelHistory.entries.size());
                for (int i = 0; i < min; i++) {
                    Uri uri = clipData2.getItemAt(i).getUri();
                    // The free-slot count is checked again against what has been collected so far;
                    // a null URI adds no entry but still uses up one of the min iterations.
                    if (uri != null && 5 - recentChannelHistory.entries.size() > arrayList.size()) {
                        arrayList.add(new RecentChannelHistory.RecentEntry(uri.toString(), this.activity.getDisplayName(uri)));
                    }
                }
            } else {
                // A single-file pick brings no ClipData, so its URI comes from getData instead.
                Uri data = intent.getData();
                if (data != null && 5 - recentChannelHistory.entries.size() > arrayList.size()) {
                    arrayList.add(new RecentChannelHistory.RecentEntry(data.toString(), this.activity.getDisplayName(data)));
                }
            }
            // The call is made even with an empty list, for example when the history is already
            // full.
            recentChannelHistory.addRecent(arrayList);
            this.activity.refreshPlaylists();
            this.activity.updateAddButtonState();
        }
    }
}
