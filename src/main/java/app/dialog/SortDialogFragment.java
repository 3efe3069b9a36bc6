/*
 * Bottom-anchored, full-width dialog listing sort options in a RecyclerView. newInstance stores
 * the current sort type in arguments, and onViewCreated reads it so the adapter marks that option
 * as selected. Item taps go to SortTypeSelectListener. OnSortSelectedListener is the callback
 * shape for receiving a chosen type.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.sheet.BaseDialogFragment;
import com.selsarel.main.ui.adapter.SortDialogAdapter;
import app.mvp.base.Presenter;
import app.ui2.SortTypeSelectListener;
import oneplayer.local.web.video.player.downloader.vault.R;

public class SortDialogFragment extends BaseDialogFragment<Presenter> {
    
    /**
     * Keeping the type in arguments lets it survive the system recreating the fragment through its
     * no-argument constructor.
     */
    public static SortDialogFragment newInstance(int type) {
        SortDialogFragment sort = new SortDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("args_album_sort_type", type);
        sort.setArguments(bundle);
        return sort;
    }
    
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_sort, container);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // BOTTOM gravity, together with MATCH_PARENT width, pins the dialog to the bottom edge at
        // full screen width.
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(layoutParams);

        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the list is never given an adapter or layout manager.
        if (bundle == null) {
            return;
        }
        // getInt returns 0 when the key is missing from a non-null bundle, so option 0 is then
        // marked as selected.
        int sortType = bundle.getInt("args_album_sort_type");
        initContent(view, sortType);
    }

    private void initContent(View view, int sortType) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_sort);
        SortDialogAdapter sortAdapter = new SortDialogAdapter();
        sortAdapter.setSelectedSortType(sortType);
        sortAdapter.setOnItemClickListener(new SortTypeSelectListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(sortAdapter);
    }

    public interface OnSortSelectedListener {

        void onSortSelected(int sortType);
    }
}
