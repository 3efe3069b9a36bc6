/*
 * Shows and dismisses DialogFragments for one owner while accounting for saved fragment state. A
 * show requested while the manager's state is saved is wrapped and queued with its tag in
 * delayedRunnables. DelayRunnableObserver, attached to the owner's lifecycle in the constructor,
 * runs and clears that queue on resume. Dismiss and hasDialogOrPending check both the fragment
 * manager and this queue, so a queued show counts as a dialog and can be withdrawn before it runs.
 */
package app.dialog2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.cast.CastGuideHostFragment;

import java.util.ArrayList;
import java.util.Iterator;

import app.logging.Logger2;

public final class DialogShowDismissHostDelegate {
    public static final Logger2 logger = new Logger2("DialogShowDismissHostDelegate");
    public final FragmentActivity activity;
    public final Object owner;
    public final FragmentManager fragmentManager;
    /**
     * Holds DelayedShowRunnable entries. In this class they are added and removed by tag, and
     * DelayRunnableObserver runs and clears them.
     */
    public final ArrayList delayedRunnables = new ArrayList();

    /**
     * Pairs a deferred show with its tag so it can be found or removed by tag.
     */
    public static final class DelayedShowRunnable {
        public String tag;
        public Runnable runnable;
    }

    public DialogShowDismissHostDelegate(FragmentManager fragmentManager, LifecycleOwner owner, FragmentActivity activity) {
        this.fragmentManager = fragmentManager;
        this.owner = owner;
        this.activity = activity;
        // The observer is attached here so that queued shows run on the owner's next resume.
        owner.getLifecycle().a(new DelayRunnableObserver(this));
    }

    /**
     * Does nothing once the activity is destroyed, and logs an IllegalStateException instead of
     * throwing it.
     */
    public final void executePendingTransactionsSafely() {
        if (!this.activity.isDestroyed()) {
            try {
                this.fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                logger.error(null, e);
            }
        }
    }

    public final void showDialogFragmentSafely(DialogFragment fragment, String str) {
        Logger2 logger2 = logger;
        logger2.info("--> showDialogFragmentSafely, tag:" + str + ", StateSaved: " + this.fragmentManager.isStateSaved() + ", Owner:" + this.owner.getClass().getSimpleName() + ", activity:" + this.activity.getClass().getSimpleName());
        if (!this.fragmentManager.isStateSaved()) {
            // Flushing right after show puts the fragment in the manager at once, so
            // findFragmentByTag in hasDialogOrPending or dismiss sees it.
            fragment.show(this.fragmentManager, str);
            executePendingTransactionsSafely();
            return;
        }
        // State is already saved: keep the show request until the owner resumes.
        logger2.info("--> Delay show dialog, tag:" + str + ", state saved: true, Owner:" + this.owner.getClass().getSimpleName() + ", activity:" + this.activity.getClass().getSimpleName());
        // The wrapper is queued rather than run, and it runs when the observer sees ON_RESUME.
        CastGuideHostFragment displayPlaceDialogRunnable = new CastGuideHostFragment(this, fragment, str, 1);
        DelayedShowRunnable pending = new DelayedShowRunnable();
        pending.runnable = displayPlaceDialogRunnable;
        pending.tag = str;
        this.delayedRunnables.add(pending);
    }

    public final void dismissDialogFragmentSafely(String str) {
        FragmentManager fragmentManager = this.fragmentManager;
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(str);
        Logger2 logger = DialogShowDismissHostDelegate.logger;
        logger.info("--> dismissDialogFragmentSafely, tag:" + str + ", StateSaved: " + fragmentManager.isStateSaved() + ", dialog exist:" + (dialogFragment != null) + ", Owner:" + owner.getClass().getSimpleName() + ", activity:" + activity.getClass().getSimpleName());
        if (dialogFragment != null) {
            // dismissAllowingStateLoss lets the dismissal go through even when state is already
            // saved.
            dialogFragment.dismissAllowingStateLoss();
        }
        if (str != null) {
            // Every queued entry with this tag is removed, duplicates included, so a dismissed
            // dialog is not shown on resume. A null tag leaves the queue alone.
            Iterator<DelayedShowRunnable> it = delayedRunnables.iterator();
            while (it.hasNext()) {
                if (str.equals(it.next().tag)) {
                    logger.info("--> dialog show delay runnable removed, tag: " + str + ", Owner:" + this.owner.getClass().getSimpleName() + ", activity:" + this.activity.getClass().getSimpleName());
                    it.remove();
                }
            }
        }
    }

    public final boolean hasDialogOrPending(String str) {
        // A fragment already in the manager under the tag counts first. Otherwise any queued show
        // with the same non-null tag does.
        if (((DialogFragment) this.fragmentManager.findFragmentByTag(str)) != null) {
            return true;
        }
        Iterator it = this.delayedRunnables.iterator();
        while (it.hasNext()) {
            DelayedShowRunnable pending = (DelayedShowRunnable) it.next();
            if (str != null && str.equals(pending.tag)) {
                return true;
            }
        }
        return false;
    }
}
