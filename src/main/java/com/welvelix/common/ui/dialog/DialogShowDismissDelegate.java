/*
 * Shows and dismisses one DialogFragment on behalf of an activity or fragment host. ThinkActivity
 * and ThinkFragment hosts get tag-based show and dismiss calls, and the tag is remembered so a
 * later dismiss reaches the same entry. Other hosts get showNow on the matching FragmentManager,
 * skipped once state is saved. Both show and dismiss share mLastShowTag, so the same delegate
 * should handle the pairs.
 */
package com.welvelix.common.ui.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welvelix.common.ThLog;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.fragment.ThinkFragment;

/**
 * 显示DialogFragment的Delegate，不直接extend DialogFragment
 */
public class DialogShowDismissDelegate {
    private static final ThLog gDebug = ThLog.createCommonLogger("DialogShowDismissDelegate");

    private final DialogFragment mDialogFragment;
    /**
     * Set only after showing through a ThinkActivity or ThinkFragment, and cleared by the next
     * dismiss on such a host.
     */
    private String mLastShowTag;

    public DialogShowDismissDelegate(DialogFragment dialogFragment) {
        mDialogFragment = dialogFragment;
    }

    public void showSafely(FragmentActivity fragmentActivity, String tag) {
        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }

        if (fragmentActivity instanceof ThinkActivity) {
            ThinkActivity thinkActivity = (ThinkActivity) fragmentActivity;

            // An entry already showing, or queued, under the same tag is dismissed first so that
            // two dialogs never stack under one tag.
            if (thinkActivity.isDialogFragmentShowing(tag)) {
                gDebug.d("hasShownOrWillShowWhenOnResume, dismiss first, tag:" + tag);
                thinkActivity.dismissDialogFragmentSafely(tag);
            }
            thinkActivity.showDialogFragmentSafely(mDialogFragment, tag);
            mLastShowTag = tag;
        } else {
            // Plain hosts get showNow, which commits immediately, so the call is dropped once state
            // is saved.
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            if (fragmentManager.isStateSaved()) {
                return;
            }
            mDialogFragment.showNow(fragmentManager, tag);
        }
    }

    public void dismissSafely(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }

        if (fragmentActivity instanceof ThinkActivity) {
            if (mLastShowTag != null) {
                ((ThinkActivity) fragmentActivity).dismissDialogFragmentSafely(mLastShowTag);
                mLastShowTag = null;
            }
        }

        // This runs for every host type once the null and finishing checks pass. It covers plain
        // hosts, which keep no tag, and Think hosts whose tag was already cleared.
        mDialogFragment.dismissAllowingStateLoss();
    }

    /**
     * The dialog becomes a child of the given fragment through its child FragmentManager. Unlike
     * the activity overload, there is no finishing check here.
     */
    public void showSafely(Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }

        if (fragment instanceof ThinkFragment) {
            ThinkFragment thinkFragment = (ThinkFragment) fragment;

            if (thinkFragment.isDialogFragmentShowing(tag)) {
                gDebug.d("hasShownOrWillShowWhenOnResume, dismiss first, tag:" + tag);
                thinkFragment.dismissDialogFragmentSafely(tag);
            }
            thinkFragment.showDialogFragmentSafely(mDialogFragment, tag);
            mLastShowTag = tag;
        } else {
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            if (childFragmentManager.isStateSaved()) {
                return;
            }
            mDialogFragment.showNow(childFragmentManager, tag);
        }
    }

    /**
     * As with the activity version, the host's tag entry is cleared before the dialog itself is
     * dismissed.
     */
    public void dismissSafely(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        if (fragment instanceof ThinkFragment) {
            if (mLastShowTag != null) {
                ((ThinkFragment) fragment).dismissDialogFragmentSafely(mLastShowTag);
                mLastShowTag = null;
            }
        }

        mDialogFragment.dismissAllowingStateLoss();
    }
}
