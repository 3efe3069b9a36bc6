/*
 * Menu action that opens the task's web URL in MainActivity and then closes the download manager
 * activity.
 */
package app.dialog;

import android.content.Intent;

import app.ui.listeners.DirectBrowserDownloadHolder;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.activity.MainActivity;

public final class OpenLinkAction implements DownloadMoreOptionsDialog.OnItemSelectedListener {
    public OpenLinkAction() {
    }

    @Override
    public void onItemSelected(DirectBrowserDownloadHolder holder) {
        DirectBrowserDownloadManagerActivity activity = holder.activity;
        String url = holder.presenter.webUrl;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("from", "from_open_link");
        intent.putExtra( "url", url);
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is kept, the
        // activities above it are closed, and it receives these extras through onNewIntent.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        activity.startActivity(intent);
        activity.finish();
    }
}
