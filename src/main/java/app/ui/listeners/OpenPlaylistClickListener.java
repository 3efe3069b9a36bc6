/*
 * Opens OnlineIptvPlaylistActivity from a button of the IptvClipboardDialogFragment, then
 * dismisses the dialog. The flag decides whether the given string is sent as playlist text or as a
 * playlist URL.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;

public final class OpenPlaylistClickListener implements View.OnClickListener {
    public final MainActivity.IptvClipboardDialogFragment dialog;
    public final boolean isPlaylistText;
    public final String playlistText;

    public OpenPlaylistClickListener(MainActivity.IptvClipboardDialogFragment dialog, String playlistText, boolean isText) {
        this.dialog = dialog;
        this.playlistText = playlistText;
        this.isPlaylistText = isText;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.IptvClipboardDialogFragment dialog = this.dialog;
        MainActivity activity = (MainActivity) dialog.getActivity();
        // A dialog no longer attached to an activity launches nothing but is still dismissed
        // below.
        if (activity != null) {
            Intent intent;
            // The same string field carries either kind, so the flag alone picks the extra key the
            // playlist screen reads.
            if (isPlaylistText) {
                intent = new Intent(activity, OnlineIptvPlaylistActivity.class)
                        .putExtra("initial_playlist_text", playlistText);
            } else {
                intent = new Intent(activity, OnlineIptvPlaylistActivity.class)
                        .putExtra("initial_playlist_url", playlistText);
            }
            // The intent is started through MainActivity's mediationLauncher rather than by the
            // dialog itself.
            activity.mediationLauncher.launch(intent, null);
        }
        dialog.dismiss();
    }
}
