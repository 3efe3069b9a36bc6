/*
 * Watches the owner's lifecycle for a DialogShowDismissHostDelegate and drains its queue of
 * deferred dialog shows when the owner resumes. The delegate queues shows while the fragment
 * manager's state is saved, and ON_RESUME is where they run. ON_PAUSE only logs the saved-state
 * flag and the list size.
 */
package app.dialog2;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import app.logging.Logger2;

public final class DelayRunnableObserver implements LifecycleEventObserver {
    public final DialogShowDismissHostDelegate delegate;

    public DelayRunnableObserver(DialogShowDismissHostDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        DialogShowDismissHostDelegate delegate = this.delegate;
        FragmentActivity activity = delegate.activity;
        Object obj = delegate.owner;
        FragmentManager fragmentManager = delegate.fragmentManager;
        ArrayList arrayList = delegate.delayedRunnables;
        Logger2 logger = DialogShowDismissHostDelegate.logger;
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!arrayList.isEmpty()) {
                int size = arrayList.size();
                // Runs queued shows in the order they were added, bounded by the size read before
                // the loop.
                for (int i = 0; i < size; i++) {
                    DialogShowDismissHostDelegate.DelayedShowRunnable displayPlaceDialogRunnable = (DialogShowDismissHostDelegate.DelayedShowRunnable) arrayList.get(i);
                    logger.info("--> onResume, delayRunnable run, tag: " + displayPlaceDialogRunnable.tag);
                    displayPlaceDialogRunnable.runnable.run();
                }
                // Clearing after the loop makes each queued show run once, so a later resume finds
                // an empty list.
                arrayList.clear();
            }
            // This is logged after clearing, so the size reported here is what remains after the
            // queued shows ran.
            logger.info("onResume, StateSaved: " + fragmentManager.isStateSaved() + ", mDelayUntilResumeRunnableList size:" + arrayList.size() + ", Owner:" + obj.getClass().getSimpleName() + ", activity:" + activity.getClass().getSimpleName());
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            logger.info("onPause, StateSaved: " + fragmentManager.isStateSaved() + ", mDelayUntilResumeRunnableList size:" + arrayList.size() + ", Owner:" + obj.getClass().getSimpleName() + ", activity:" + activity.getClass().getSimpleName());
        }
    }
}
