/*
 * Dialog fragment that lists dark-mode choices in a RecyclerView through a ChooseOptionAdapter.
 * The adapter preselects the mode passed in the arguments under dark_mode. Its listener is a
 * BoundFailureCallback holding this fragment, and the listener is cleared again when the dialog is
 * dismissed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BoundFailureCallback;
import app.download.list.ChooseOptionAdapter;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DarkModeDialogFragment extends BaseDialogFragment<Presenter> {


    public RecyclerView recyclerView;
    public ChooseOptionAdapter adapter;

    /**
     * Stays 1 only when there are no arguments; getInt returns 0 when a non-null bundle lacks the
     * key.
     */
    public int darkMode = 1;


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_choose_dark_mode, container);
        return root;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (adapter != null) {
            // Drops the adapter's callback, which holds this fragment, so later adapter events no
            // longer reach it.
            adapter.listener = null;
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            darkMode = args.getInt("dark_mode");
        }
        recyclerView = view.findViewById(R.id.choose_rv);
        adapter = new ChooseOptionAdapter();
        // The adapter gets its selection and callback before it is attached to the list.
        adapter.selectedMode = darkMode;
        adapter.listener = new BoundFailureCallback(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

}
