/*
 * Bottom dialog that lists sort options, marks the one passed in and reports a pick to its host.
 * The current sort type travels in the arguments bundle built by buildArgs. onViewCreated reads it
 * and sets up a SortDialogAdapter with it. On a click it calls onSort on the parent fragment and
 * on the activity, each only if it implements ISortCallback, and then dismisses.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.main.model.SortType;
import com.selsarel.main.ui.adapter.SortDialogAdapter;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

/**
 * 排序
 */
public class SortFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
    public static final String FRAGMENT_TAG = "SortFragment";

    private static final String ARGS_ALBUM_SORT_TYPE = "args_album_sort_type";

    public static SortFragment newInstance(@SortType int sortType) {
        final SortFragment frag = new SortFragment();
        final Bundle args = buildArgs(sortType);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Public so a caller can build the same arguments for its own instance; the value is stored
     * under ARGS_ALBUM_SORT_TYPE.
     */
    public static Bundle buildArgs(@SortType int sortType) {
        Bundle args = new Bundle();
        args.putInt(ARGS_ALBUM_SORT_TYPE, sortType);
        return args;
    }

    @Override
    public void onStart() {
        // Stretches the dialog window to full width and pins it to the bottom before it is shown.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(params);
            super.onStart();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_sort, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments no adapter is set, so the list stays empty.
        if (args == null) {
            return;
        }
        @SortType int sortType = args.getInt(ARGS_ALBUM_SORT_TYPE);

        RecyclerView sortRv = view.findViewById(R.id.rv_sort);
        SortDialogAdapter adapter = new SortDialogAdapter();
        adapter.setSelectedSortType(sortType);
        adapter.setOnItemClickListener(sortType1 -> {
            Fragment fragment = getParentFragment();
            // Both checks run independently, so a parent fragment and an activity that both
            // implement ISortCallback each get the pick.
            if (fragment instanceof ISortCallback) {
                ((ISortCallback) fragment).onSort(sortType1);
            }
            if (getActivity() instanceof ISortCallback) {
                ((ISortCallback) getActivity()).onSort(sortType1);
            }
            // Allows state loss so the dismissal still runs if the host state has already been
            // saved.
            dismissAllowingStateLoss();
        });
        sortRv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        sortRv.setAdapter(adapter);
    }

    /**
     * Implemented by a parent fragment or activity that wants the picked sort type.
     */
    public interface ISortCallback {
        void onSort(@SortType int sortType);
    }
}
