/*
 * Title-bar action for the direct-browser download manager. It takes the same path whichever view
 * or action triggers it. With confirmDelete set, it asks the activity to confirm using the
 * delete-confirm string. Otherwise it builds a DirectBrowserTaskListener carrying allowRetry and
 * submits work to the activity's executor with that listener.
 */
package app.ui.listeners;

import android.view.View;

import com.applovin.impl.da_2;
import com.applovin.impl.mf_2;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.welvelix.common.ui.view.TitleBar;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DeleteAllDownloadsListener
        implements TitleBar.OnTitleActionListener
{
    public final DirectBrowserDownloadManagerActivity activity;
    public final boolean confirmDelete;
    public final boolean allowRetry;

    public DeleteAllDownloadsListener(
            DirectBrowserDownloadManagerActivity activity,
            boolean confirmDelete,
            boolean allowRetry)
    {
        this.activity = activity;
        this.confirmDelete = confirmDelete;
        this.allowRetry = allowRetry;
    }

    @Override
    public final void onTitleAction(View view, TitleBar.TitleAction action)
    {
        int state = DirectBrowserDownloadManagerActivity.STATE_IDLE;
        DirectBrowserDownloadManagerActivity activity = this.activity;

        if(confirmDelete)
        {
            // The confirm path passes the string resource and a da_2 built with the activity and
            // 2.
            activity.confirmDelete(
                    R.string.delete_direct_browser_downloads_confirm,
                    new da_2(activity, 2));
        }
        else
        {
            DirectBrowserTaskListener callback =
                    new DirectBrowserTaskListener(activity, allowRetry);
            // Runs on activity.executor, not on the calling thread; false and the callback go to
            // mf_2.
            activity.executor.execute(new mf_2(activity, false, callback));
        }
    }
}
