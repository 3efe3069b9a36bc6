/*
 * Serves two unrelated roles through one untyped target. As a drag-select listener it treats the
 * target as the local video list fragment and selects or deselects every data item in the dragged
 * range, logging the change. As a fragment result listener it treats the target as a WebView and
 * loads a login page when the result's ok flag is true. Each role needs the matching target type,
 * or its cast throws ClassCastException.
 */
package app.ui2;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentResultListener;

import app.download.list.DownloadedVideoAdapter;
import app.web.DragSelectHelper;

import app.logging.Logger2;

import app.text.StringFormatter;

import logging.LogUtils;

public final class WebSelectionListener implements DragSelectHelper.SelectionListener, FragmentResultListener {

    @Override
    public void onRangeChanged(int rangeStartAdapterIndex,
                               int rangeEndAdapterIndex,
                               boolean isSelected) {
        AllLocalVideoListFragment host = (AllLocalVideoListFragment) target;
        Logger2 logger = AllLocalVideoListFragment.LOG;
        StringBuilder logMsg = StringFormatter.format(rangeStartAdapterIndex,
                rangeEndAdapterIndex,
                "<<>> onSelectChange, start: ",
                ", end: ",
                ", selected: ");
        LogUtils.appendAndLog(logMsg, isSelected, logger);
        DownloadedVideoAdapter adapter = host.videoListAdapter;
        // Adapter indexes are mapped to data indexes; a -1 for either end makes the whole range be
        // skipped.
        int selectedStart = adapter.getDataPosition(rangeStartAdapterIndex);
        int selectedEnd = adapter.getDataPosition(rangeEndAdapterIndex);
        if (isSelected) {
            if (selectedStart != -1 && selectedEnd != -1) {
                // Example: start 2 and end 5 touch items 2, 3, 4 and 5; if start is past end the
                // loop body never runs.
                for (; selectedStart <= selectedEnd; selectedStart++) {
                    // On select, only items whose selectItem call returns true are redrawn, while
                    // deselect redraws every item in the range.
                    if (adapter.selectItem(selectedStart)) {
                        // selectionLock is passed as the change payload, which lets the adapter do
                        // a partial rebind instead of a full one.
                        adapter.notifyItemChanged(adapter.getAdapterPositionForData(selectedStart), adapter.selectionLock);
                    }
                }
            }
        } else {
            if (selectedStart != -1 && selectedEnd != -1) {
                for (; selectedStart <= selectedEnd; selectedStart++) {
                    adapter.deselectItem(selectedStart);
                    adapter.notifyItemChanged(adapter.getAdapterPositionForData(selectedStart), adapter.selectionLock);
                }
            }
        }
    }

    public WebSelectionListener(Object result) {
        this.target = result;
    }

    public final Object target;

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        WebView webView = (WebView) target;
        Logger2 logger = BrowserFragment.LOG;
        // A missing ok key reads as false, so no page loads.
        boolean ok = result.getBoolean("ok");
        if (ok) {
            webView.loadUrl("https://twitter.com/i/flow/login");
        }
    }
}
