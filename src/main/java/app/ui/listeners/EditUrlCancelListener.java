/*
 * Click handler that finishes the held URL-editing activity; the clicked view is ignored and
 * nothing else happens.
 */
package app.ui.listeners;

import android.view.View;

import app.logging.Logger2;
import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;

public final class EditUrlCancelListener implements View.OnClickListener
{
    public final WebBrowserEditUrlActivity activity;

    public EditUrlCancelListener(WebBrowserEditUrlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Logger2 log = WebBrowserEditUrlActivity.LOG;

        activity.finish();
    }
}
