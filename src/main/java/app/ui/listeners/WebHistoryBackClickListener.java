/*
 * Closes the web browsing history screen when the view this listener is attached to is clicked.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserHistoryActivity;

public final class WebHistoryBackClickListener implements View.OnClickListener {

    public final WebBrowserHistoryActivity activity;

    public WebHistoryBackClickListener(WebBrowserHistoryActivity webBrowserHistoryActivity) {
        this.activity = webBrowserHistoryActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
