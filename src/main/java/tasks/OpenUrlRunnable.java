package tasks;

import com.selsarel.main.ui.activity.MainActivity;

/**
 * Posted by MainActivity.openUrlInBrowser once the browser tab has been selected: loads the URL in
 * the browser's current tab (not a new one, not from an outside app).
 */
public final class OpenUrlRunnable implements Runnable {

    public final int requestCode;
    public final MainActivity activity;
    public final String url;

    public OpenUrlRunnable(int requestCode, MainActivity activity, String url) {
        this.requestCode = requestCode;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.openBrowserUrl(url, false, false);
    }
}
