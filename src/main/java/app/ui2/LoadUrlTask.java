package app.ui2;

import app.web.AnalyticsReporter;

/**
 * Stops the current page and reports a failed detection.
 */
public final class LoadUrlTask implements Runnable {
    public final DownloadSheetCallback owner;
    public final long timeMillis;
    public final String url;

    public LoadUrlTask(DownloadSheetCallback owner, long timeMillis, String url) {
        this.owner = owner;
        this.timeMillis = timeMillis;
        this.url = url;
    }

    @Override
    public final void run() {
        // Does nothing if the fragment's view has already been destroyed.
        DownloadSheetFragment sheetFragment = owner.fragment;
        if (sheetFragment.getView() == null) return;

        // The sheet has no page of its own: the failure is shown in its error dialog.
        sheetFragment.showErrorDialog(timeMillis, url);
        // Sends the time as a string; no reason is passed.
        AnalyticsReporter.getInstance().reportDetectFail(null, String.valueOf(timeMillis));
    }
}
