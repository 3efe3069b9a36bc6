/*
 * Click listener that calls finish on the tab-management activity it was built with, closing that
 * screen.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;

public final class CloseActivityClickListener implements View.OnClickListener {
    public final WebBrowserManageTabActivity activity;

    public CloseActivityClickListener(WebBrowserManageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WebBrowserManageTabActivity host = this.activity;
        host.finish();
    }
}
