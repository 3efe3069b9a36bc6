/*
 * Shows a bottom dialog with five font size options, one of them marked as selected. onCreate
 * reads the starting index from the "arg_selected_index" argument before onCreateView uses it to
 * mark an option. Each option then gets a FontSizeClickListener that shares the same view array,
 * so one click can reselect across all five options and report through the callback field. onStart
 * styles the window once the dialog exists.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.WindowManager;
import android.view.Gravity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import app.ui.sheet.BaseDialogFragment;
import com.welvelix.thcommon_newsui.ui.activity.FavoriteStateListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public class AdjustFontSizeDialog extends BaseDialogFragment {

    /**
     * Set by the host; FontSizeClickListener reads it on each click and skips the activity update
     * when it is null.
     */
    @Nullable
    public FavoriteStateListener callback;
    /**
     * Index 0 to 4 of the selected option. 2 is used when no argument is given, and a value
     * outside 0 to 4 leaves every option unselected.
     */
    public int selectedIndex = 2;

    @Override // androidx.fragment.app.DialogFragment
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Without an arguments bundle the default of 2 stays.
        if (arguments != null) {
            this.selectedIndex = arguments.getInt("arg_selected_index", 2);
        }
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.dialog_adjust_font_size, viewGroup, false);
        View viewViewById = viewInflate.findViewById(R.id.iv_adjust_font_size_close);
        // Each lookup is null-checked, so a layout that lacks the close button or an option view
        // simply gets no listener for it.
        if (viewViewById != null) {
            viewViewById.setOnClickListener(new DismissClickListener(this, 0));
        }
        AppCompatTextView[] appCompatTextViewArr = new AppCompatTextView[5];
        appCompatTextViewArr[0] = (AppCompatTextView) viewInflate.findViewById(R.id.tv_font_size_1);
        appCompatTextViewArr[1] = (AppCompatTextView) viewInflate.findViewById(R.id.tv_font_size_2);
        appCompatTextViewArr[2] = (AppCompatTextView) viewInflate.findViewById(R.id.tv_font_size_3);
        appCompatTextViewArr[3] = (AppCompatTextView) viewInflate.findViewById(R.id.tv_font_size_4);
        appCompatTextViewArr[4] = (AppCompatTextView) viewInflate.findViewById(R.id.tv_font_size_5);
        int i = this.selectedIndex;
        // Only the option at the stored index is selected and all others are cleared; for index 2,
        // only tv_font_size_3 is selected.
        for (int index = 0; index < 5; index++) {
            View view = appCompatTextViewArr[index];
            if (view != null) {
                view.setSelected(index == i);
            }
        }
        for (int index = 0; index < 5; index++) {
            View optionView = appCompatTextViewArr[index];
            if (optionView != null) {
                // Each listener receives the array itself, so its click can update every option
                // and not just the one clicked.
                optionView.setOnClickListener(new FontSizeClickListener(this, index, appCompatTextViewArr));
            }
        }
        return viewInflate;
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        FragmentActivity activity = getActivity();
        // Window setup is skipped when either the dialog or the host activity is missing.
        if (dialog == null || activity == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog sits at the bottom at full width with wrapped height.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(-1, -2);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The keyboard does not resize this window.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.setWindowAnimations(R.style.Animation_AdjustFontSizeDialog);
        }
    }
}
