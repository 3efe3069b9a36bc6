/*
 * Serves two unrelated callbacks over one untyped target. Drag-range selection events need a
 * DownloadedListFragment target, and permission activity results need a ThinkActivity target. Each
 * method casts the target to its own type, so an instance built with the other target type throws
 * ClassCastException when called.
 */
package app.ui2;

import app.web.DragSelectHelper;
import logging.LogHelper;
import androidx.activity.result.ActivityResultCallback;
import app.text.StringFormatter;

import com.welvelix.common.activity.ThinkActivity;

public final class SelectionCallback implements DragSelectHelper.SelectionListener, ActivityResultCallback {
    public final Object target;

    public SelectionCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onRangeChanged(int start, int end, boolean selected) {
        DownloadedListFragment fragment = (DownloadedListFragment) target;
        LogHelper.appendAndLog(StringFormatter.format(start, end, "<<>> onSelectChange, start: ", ", end: ", ", selected: "), selected, DownloadedListFragment.LOG);
        // The dragged range arrives in adapter positions and is converted to data positions before
        // the adapter is notified.
        int dataStart = fragment.adapter.getDataPosition(start);
        int dataEnd = fragment.adapter.getDataPosition(end);
        // A selected range calls notifyRangeChanged and a deselected range calls
        // notifyRangeSelected on the converted bounds.
        if (selected) {
            fragment.adapter.notifyRangeChanged(dataStart, dataEnd);
        } else {
            fragment.adapter.notifyRangeSelected(dataStart, dataEnd);
        }
    }

    @Override
    public void onActivityResult(Object o) {
        ThinkActivity activity = (ThinkActivity) target;
        Boolean result = (Boolean) o;
        // The pending callback is used once and then cleared, so a later result never reaches it
        // again. With none pending, the result is dropped.
        if (activity.permissionResultCallback != null) {
            activity.permissionResultCallback.accept(result);
            activity.permissionResultCallback = null;
        }
    }
}
