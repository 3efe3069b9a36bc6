/*
 * Runnable that starts a cast from the grid picker. It converts the grid fragment's selected items
 * to video items and passes them to CastLauncher with the cast type, title and cancelable flag.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;

import app.media.helper.CastLauncher;
import app.media.helper.MediaItemConverter;

import java.util.ArrayList;

/**
 * Starts casting the grid's current selection from the tapped position (CastLauncher).
 */
public final class DelayedDialogTask implements Runnable {
    public final CastPickAdapterListener host;
    public final int type;
    public final String title;
    public final boolean cancelable;

    public DelayedDialogTask(CastPickAdapterListener host, int type, String title, boolean cancelable) {
        this.host = host;
        this.type = type;
        this.title = title;
        this.cancelable = cancelable;
    }
    @Override
    public final void run() {
        CastPickGridFragment fragment = host.fragment;
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // this runs.
        FragmentActivity activity = fragment.requireActivity();
        ArrayList items = fragment.selectedItems;
        // The selection is read from the fragment at run time, not when the task was built, so
        // changes made in between are included.
        ArrayList videoItems = MediaItemConverter.toVideoItems(items);
        CastLauncher.INSTANCE.startCast(
                type, activity, title, videoItems, cancelable
        );
    }
}
