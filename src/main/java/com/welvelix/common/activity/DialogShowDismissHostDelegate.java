/*
 * Shows and dismisses DialogFragments through a FragmentManager and defers any show that arrives
 * after the manager has saved its state. The constructor attaches a lifecycle observer to the
 * owner: ON_RESUME drains a queue of tagged runnables in order, and ON_PAUSE only logs.
 * showDialogFragmentSafely either shows at once or queues the show. isDialogFragmentShowing counts
 * both added fragments and queued shows. dismissDialogFragmentSafely dismisses the fragment and
 * drops any queued show with the same tag.
 */
package com.welvelix.common.activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DialogShowDismissHostDelegate implements DialogShowDismissHost {
    private static final ThLog gDebug = ThLog.createCommonLogger("DialogShowDismissHostDelegate");

    private final FragmentActivity mActivity;
    private final FragmentManager mFragmentManager;
    private final LifecycleOwner mLifecycleOwner;

    /**
     * Pending work for the next ON_RESUME, kept in insertion order; each entry carries the tag
     * used to find or cancel it.
     */
    private final List<DialogShowDismissHostDelegate.DelayRunnable> mDelayUntilResumeRunnableList = new ArrayList<>();

    public DialogShowDismissHostDelegate(FragmentManager fragmentManager,
                                         LifecycleOwner lifecycle,
                                         FragmentActivity activity) {
        mFragmentManager = fragmentManager;
        mLifecycleOwner = lifecycle;
        mActivity = activity;

        mLifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                onResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                onPause();
            }
        });

    }

    private void onPause() {
        gDebug.d("onPause, StateSaved: " + mFragmentManager.isStateSaved()
                + ", mDelayUntilResumeRunnableList size:" + mDelayUntilResumeRunnableList.size()
                + ", Owner:" + mLifecycleOwner.getClass().getSimpleName()
                + ", activity:" + mActivity.getClass().getSimpleName());
    }

    private void onResume() {
        // Runnables run in the order they were queued; one queued by a running runnable runs after it.
        while (!mDelayUntilResumeRunnableList.isEmpty()) {
            // The head is removed before it runs, so a runnable that queues more work changes the
            // list safely, and the loop stops only when the list is empty.
            DelayRunnable delayRunnable = mDelayUntilResumeRunnableList.remove(0);
            gDebug.d("--> onResume, delayRunnable run, tag: " + delayRunnable.tag);
            delayRunnable.runnable.run();
        }

        gDebug.d("onResume, StateSaved: " + mFragmentManager.isStateSaved()
                + ", mDelayUntilResumeRunnableList size:" + mDelayUntilResumeRunnableList.size()
                + ", Owner:" + mLifecycleOwner.getClass().getSimpleName()
                + ", activity:" + mActivity.getClass().getSimpleName());
    }

    /**
     * @param tag Tag value will be used as a keyword to check if all delays are queued to be performed.
     *            This value can be {@code null},unless you need to remove it directly.
     */
    public void delayExecuteUntilResume(Runnable runnable, String tag) {
        DelayRunnable delayRunnable = new DelayRunnable(runnable, tag);
        mDelayUntilResumeRunnableList.add(delayRunnable);
    }

    /**
     * @param tag Tag value will be used as a keyword to check if dialog is prepared to show.
     *            If you need to remove usage, be careful to set {@code tag} is correct.
     */
    public void removeDelayRunnable(String tag) {
        // Entries queued with a null tag cannot be cancelled here; they leave the queue only by
        // running on resume.
        if (tag == null) {
            return;
        }
        // Removes every entry with a matching tag, not just the first; two queued shows tagged
        // "rate" are both dropped.
        Iterator<DelayRunnable> iterator = mDelayUntilResumeRunnableList.iterator();
        while (iterator.hasNext()) {
            DelayRunnable delayRunnable = iterator.next();
            if (tag.equals(delayRunnable.tag)) {
                gDebug.d("--> dialog show delay runnable removed, tag: " + tag
                        + ", Owner:" + mLifecycleOwner.getClass().getSimpleName()
                        + ", activity:" + mActivity.getClass().getSimpleName());
                iterator.remove();
            }
        }
    }

    @Override
    public void showDialogFragmentSafely(DialogFragment dialogFragment, String tag) {
        gDebug.d("--> showDialogFragmentSafely, tag:" + tag
                + ", StateSaved: " + mFragmentManager.isStateSaved()
                + ", Owner:" + mLifecycleOwner.getClass().getSimpleName()
                + ", activity:" + mActivity.getClass().getSimpleName());
        // After state is saved, the commit inside DialogFragment.show would throw
        // IllegalStateException, so the show is deferred instead.
        if (!mFragmentManager.isStateSaved()) {
            dialogFragment.show(mFragmentManager, tag);
            // Runs the show transaction now, so findFragmentByTag in isDialogFragmentShowing sees
            // the new dialog straight away.
            executePendingTransactions();
        } else {
            gDebug.d("--> Delay show dialog, tag:" + tag + ", state saved: true"
                    + ", Owner:" + mLifecycleOwner.getClass().getSimpleName()
                    + ", activity:" + mActivity.getClass().getSimpleName());
            // Queued under the same tag, so isDialogFragmentShowing reports it as showing and
            // dismissDialogFragmentSafely can cancel it before resume.
            delayExecuteUntilResume(() -> {
                dialogFragment.show(mFragmentManager, tag);
                executePendingTransactions();
            }, tag);
        }
    }

    /**
     * Skipped once the activity is destroyed; an {@link IllegalStateException} is only logged.
     */
    private void executePendingTransactions() {
        if (mActivity.isDestroyed()) {
            return;
        }

        try {
            mFragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            gDebug.e(e);
        }
    }

    @Override
    public boolean isDialogFragmentShowing(String tag) {
        // The cast requires that the tag belongs only to a DialogFragment; any other fragment type
        // under this tag throws ClassCastException.
        DialogFragment dialogFragment = (DialogFragment) mFragmentManager.findFragmentByTag(tag);
        boolean mDialogExist = dialogFragment != null;

        if (mDialogExist) {
            return true;
        }

        // A show still waiting for resume counts as showing, which stops callers from queueing a
        // duplicate.
        for (DelayRunnable delayRunnable : mDelayUntilResumeRunnableList) {
            if (delayRunnable.tag != null && delayRunnable.tag.equals(tag)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void dismissDialogFragmentSafely(String tag) {
        DialogFragment dialogFragment = (DialogFragment) mFragmentManager.findFragmentByTag(tag);
        gDebug.d("--> dismissDialogFragmentSafely, tag:" + tag
                + ", StateSaved: " + mFragmentManager.isStateSaved()
                + ", dialog exist:" + (dialogFragment != null)
                + ", Owner:" + mLifecycleOwner.getClass().getSimpleName()
                + ", activity:" + mActivity.getClass().getSimpleName());
        if (dialogFragment != null) {
            // Allowing state loss lets the dismiss go through even after the manager has saved its
            // state.
            dialogFragment.dismissAllowingStateLoss();
        }

        // Example: a show is queued under "x" while state is saved, then dismiss("x") runs before
        // resume. No fragment is found, but the queued show is removed, so nothing appears on
        // resume.
        removeDelayRunnable(tag);
    }

    public static class DelayRunnable {
        public String tag;
        Runnable runnable;

        public DelayRunnable(Runnable runnable, String tag) {
            this.runnable = runnable;
            this.tag = tag;
        }
    }
}
