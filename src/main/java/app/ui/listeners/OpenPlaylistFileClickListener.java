/*
 * Opens a local playlist file in the online IPTV playlist screen from the main action dialog. It
 * passes the file's URI string and name as extras, then dismisses the dialog.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;

import java.io.File;

public final class OpenPlaylistFileClickListener implements View.OnClickListener {
    public final MainActivity.MainActionDialog dialog;
    public final File file;

    public OpenPlaylistFileClickListener(MainActivity.MainActionDialog dialog, File file) {
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.MainActionDialog dialog = this.dialog;
        VDBaseActivity activity = (VDBaseActivity) dialog.getActivity();
        // getActivity is null when the dialog is not attached; in that case nothing is launched,
        // but the dialog is still dismissed.
        if (activity != null) {
            File file = this.file;
            // Uri.fromFile builds a file-scheme URI from the file's path, and its string form is
            // what goes into the extra.
            Uri uri = Uri.fromFile(file);
            String fileName = file.getName();
            Intent intent = new Intent((Context) activity, OnlineIptvPlaylistActivity.class)
                    .putExtra("initial_playlist_file_uri", uri.toString())
                    .putExtra("initial_playlist_file_name", fileName);
            // From MainActivity, the intent goes through its mediationLauncher so that launcher's
            // result callback receives the outcome; any other VDBaseActivity starts the screen
            // directly.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).mediationLauncher.launch(intent, null);
            } else {
                activity.startActivity(intent);
            }
        }
        dialog.dismiss();
    }
}
