/*
 * Contract for showing, checking and dismissing dialog fragments, each identified by a string tag.
 */
package com.welvelix.common.activity;

import androidx.fragment.app.DialogFragment;

public interface DialogShowDismissHost {
    void showDialogFragmentSafely(DialogFragment dialog, String tag);

    boolean isDialogFragmentShowing(String tag);

    void dismissDialogFragmentSafely(String tag);
}
