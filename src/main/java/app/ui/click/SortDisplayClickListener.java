/*
 * Maps clicks to one of five actions by kind, each casting target to its own type: add-to-queue on
 * the LongClickBar callback, the cast picker's display-mode dialog, a sort sheet for the music
 * list, finishing a DialogFragmentActivity, or the discard button of the unsaved-changes sheet.
 */
package app.ui.click;

import android.os.Bundle;
import android.view.View;


import com.music.view.LongClickBar;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.DisplayModeDialogFragment;
import app.dialogs.SortFragment;
import app.music.ui.MusicFragment;

import player.dialog.UnsavedChangesToolbarFragment;

/**
 * Target type depends on kind: 0 LongClickBar, 1 cast picker, 2 MusicFragment, 3
 * DialogFragmentActivity, anything else an UnsavedChangesToolbarFragment (its discard button).
 */
public final class SortDisplayClickListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;

    public SortDisplayClickListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LongClickBar longClickBar2 = (LongClickBar) target;
                LongClickBar.Callback callback = longClickBar2.callback;
                // A bar without a callback ignores the tap.
                if (callback != null) {
                    callback.onAddToQueue();
                    return;
                }
                return;
            case 1:
                CastMediaPickActivity castMediaPickActivity = (CastMediaPickActivity)target;
                // The dialog opens only while the display-mode button is VISIBLE.
                if (castMediaPickActivity.displayModeButton.getVisibility() == View.VISIBLE) {
                    // The dialog receives displayMode minus 1, so a displayMode of 2 opens it with
                    // 1. The tag lets the fragment be found by name later.
                    castMediaPickActivity.showDialogFragment(DisplayModeDialogFragment.newInstance((castMediaPickActivity.displayMode - 1)), "DisplayModeDialogFragment");
                }
                return;
            case 2:
                MusicFragment musicFragment = (MusicFragment) target;
                // The sort types are integer codes passed in exactly this order. They are copied
                // into a new ArrayList because putIntegerArrayList requires an ArrayList, and
                // Arrays.asList returns a fixed-size list of a different class.
                List<Integer> listAsList = Arrays.asList(2, 1, 6, 5, 4, 3, 8, 7);
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("sort_type_list", new ArrayList<>(listAsList));
                SortFragment sortFragment = new SortFragment();
                sortFragment.setArguments(bundle);
                // The sheet is shown with the music fragment as host under the tag
                // "SortBottomSheetFragment", and receives the codes under "sort_type_list".
                sortFragment.showSafely(musicFragment, "SortBottomSheetFragment");
                return;
            case 3:
                DialogFragmentActivity dialogFragmentActivity = (DialogFragmentActivity) target;
                dialogFragmentActivity.finish();
                return;
            default:
                UnsavedChangesToolbarFragment confirmBottomSheet = (UnsavedChangesToolbarFragment) target;
                // The sheet is dismissed before the listener runs, so onDiscardClicked sees it already
                // closing.
                confirmBottomSheet.dismiss();
                UnsavedChangesToolbarFragment.UnsavedChangesListener listener2 = confirmBottomSheet.listener;
                // With no listener, the tap only closes the sheet.
                if (listener2 != null) {
                    listener2.onDiscardClicked();
                    return;
                }
                return;
        }
    }
}
