/*
 * Shows a bottom sheet for confirming unsaved changes, inflating its layout and wiring the discard
 * and save buttons to click handlers that receive this fragment. The host reaches it through
 * UnsavedChangesListener, which is picked up from the context on attach and cleared on detach.
 */
package player.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Toolbar-style dialog for unsaved changes confirmation
 */
public class UnsavedChangesToolbarFragment extends app.dialog3.BaseBottomSheetDialogFragment {

    public interface UnsavedChangesListener {
        void onSaveClicked();
        void onDiscardClicked();
    }

    /**
     * Stays null unless the attaching context implements the interface, and is null again after
     * detach, so any caller must check it first.
     */
    public UnsavedChangesListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement the interface leaves the listener unchanged.
        if (context instanceof UnsavedChangesListener) {
            listener = (UnsavedChangesListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.th_dialog_unsaved_changes_toolbar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_discard).setOnClickListener(new app.ui.click.SortDisplayClickListener(this, 4));
        view.findViewById(R.id.btn_save).setOnClickListener(new app.ui.click.LongClickBarClickListener(this, 2));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to a host it has left.
        listener = null;
    }
}
