/*
 * Shows a bottom sheet with a discard button and a save button and reports the choice to the host.
 * The host context is captured as the listener in onAttach only if it implements Listener, and is
 * cleared in onDetach. Each button dismisses the sheet first and then calls the matching Listener
 * method if a listener is still held. The static show method adds a new instance under a fixed
 * tag.
 */
package com.welvelix.thvideoplayer.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.welvelix.common.ui.dialog.BaseThinkBottomSheetDialogFragment;
import com.welvelix.thvideoplayer.R;

/**
 * Bottom sheet asking whether to save or discard unsaved changes
 */
public class UnsavedChangesBottomSheetFragment extends BaseThinkBottomSheetDialogFragment {
    private static final String TAG = "UnsavedChangesBottomSheet";
    private Listener mListener;

    public UnsavedChangesBottomSheetFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement Listener gets no callbacks, and the buttons then only
        // dismiss the sheet.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a click handled after detach does not reach the old host.
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.th_dialog_unsaved_changes_toolbar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View btn = view.findViewById(R.id.btn_discard);
        btn.setOnClickListener(v -> {
            // Dismissal is requested before the callback, and the null check covers hosts without
            // a listener.
            dismiss();
            if (mListener != null) {
                mListener.onDiscard();
            }
        });
        btn = view.findViewById(R.id.btn_save);
        btn.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onSave();
            }
        });
    }

    /**
     * Creates a new instance with no arguments on each call, so calling it twice adds two sheets
     * under the same tag.
     */
    public static void show(@NonNull FragmentManager fm) {
        UnsavedChangesBottomSheetFragment fragment = new UnsavedChangesBottomSheetFragment();
        fragment.show(fm, TAG);
    }

    public interface Listener {
        void onDiscard();

        void onSave();
    }
}
