/*
 * Concrete bottom sheet that can both be shown by a host and act as a host for its own nested
 * dialogs. Showing and dismissing itself go through a DialogShowDismissDelegate. Nested dialogs go
 * through a DialogShowDismissHostDelegate over this fragment's child FragmentManager. The
 * InFragment and InActivity variants bind the sheet to a typed host and add a no-argument dismiss
 * that finds that host itself.
 */
package com.welvelix.common.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.activity.DialogShowDismissHost;
import com.welvelix.common.activity.DialogShowDismissHostDelegate;

public class ThinkBottomSheetDialogFragment extends BaseThinkBottomSheetDialogFragment implements DialogShowDismissHost {

    private final DialogShowDismissDelegate mDialogShowDismissDelegate = new DialogShowDismissDelegate(this);

    /**
     * Created in onAttach, so the three host methods below need the fragment to be attached first;
     * before that this field is null.
     */
    private DialogShowDismissHostDelegate mDialogShowDismissHostDelegate;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        mDialogShowDismissHostDelegate = new DialogShowDismissHostDelegate(getChildFragmentManager(), this, getActivity());
    }

    public void showSafely(FragmentActivity fragmentActivity, String tag) {
        mDialogShowDismissDelegate.showSafely(fragmentActivity, tag);
    }

    public void dismissSafely(FragmentActivity fragmentActivity) {
        mDialogShowDismissDelegate.dismissSafely(fragmentActivity);
    }

    public void showSafely(Fragment fragment, String tag) {
        mDialogShowDismissDelegate.showSafely(fragment, tag);
    }

    public void dismissSafely(Fragment fragment) {
        mDialogShowDismissDelegate.dismissSafely(fragment);
    }

    /**
     * Nested dialogs are shown in this sheet's child FragmentManager, so they follow this sheet's
     * lifecycle.
     */
    @Override
    public void showDialogFragmentSafely(DialogFragment dialogFragment, String tag) {
        mDialogShowDismissHostDelegate.showDialogFragmentSafely(dialogFragment, tag);
    }

    @Override
    public void dismissDialogFragmentSafely(String tag) {
        mDialogShowDismissHostDelegate.dismissDialogFragmentSafely(tag);
    }

    @Override
    public boolean isDialogFragmentShowing(String tag) {
        return mDialogShowDismissHostDelegate.isDialogFragmentShowing(tag);
    }

    @SuppressWarnings("WeakerAccess")
    public static class InFragment<HOST_FRAGMENT extends Fragment> extends BaseThinkBottomSheetDialogFragment {
        private final DialogShowDismissDelegate mDialogShowDismissDelegate = new DialogShowDismissDelegate(this);

        @SuppressWarnings("unchecked")
        public HOST_FRAGMENT getHostFragment() {
            return (HOST_FRAGMENT) getParentFragment();
        }

        public void showSafely(Fragment fragment, String tag) {
            mDialogShowDismissDelegate.showSafely(fragment, tag);
        }

        public void dismissSafely(Fragment fragment) {
            mDialogShowDismissDelegate.dismissSafely(fragment);
        }

        /**
         * Does nothing when there is no parent fragment, for example after detaching.
         */
        public void dismissSafely() {
            HOST_FRAGMENT fragment = getHostFragment();
            if (fragment != null) {
                mDialogShowDismissDelegate.dismissSafely(fragment);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class InActivity<HOST_ACTIVITY extends FragmentActivity> extends BaseThinkBottomSheetDialogFragment {
        private final DialogShowDismissDelegate mDialogShowDismissDelegate = new DialogShowDismissDelegate(this);

        @SuppressWarnings("unchecked")
        public HOST_ACTIVITY getHostActivity() {
            return (HOST_ACTIVITY) getActivity();
        }

        public void showSafely(FragmentActivity fragmentActivity, String tag) {
            mDialogShowDismissDelegate.showSafely(fragmentActivity, tag);
        }

        public void dismissSafely(FragmentActivity fragmentActivity) {
            mDialogShowDismissDelegate.dismissSafely(fragmentActivity);
        }

        public void dismissSafely() {
            HOST_ACTIVITY activity = getHostActivity();
            if (activity != null) {
                mDialogShowDismissDelegate.dismissSafely(activity);
            }
        }
    }
}
