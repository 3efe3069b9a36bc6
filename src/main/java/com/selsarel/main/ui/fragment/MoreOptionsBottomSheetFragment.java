/*
 * Shows a two-row bottom sheet, move out and delete, that carries no item data of its own. Both
 * rows call back into a parent AllLocalVideoListFragment, which decides what the actions apply to.
 * Any other parent receives no call, and the sheet only closes.
 */
package com.selsarel.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class MoreOptionsBottomSheetFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_options, container);
    }

    /**
     * The rows are wired after onCreateView has inflated the layout, so findViewById can find
     * them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        View llMoveOut = view.findViewById(R.id.ll_move_out);
        View llDelete = view.findViewById(R.id.ll_delete);
        llMoveOut.setOnClickListener(v -> {
            if (getParentFragment() instanceof AllLocalVideoListFragment) {
                ((AllLocalVideoListFragment) getParentFragment()).moveOutOfVault();
            }
            dismiss();
        });
        llDelete.setOnClickListener(v -> {
            if (getParentFragment() instanceof AllLocalVideoListFragment) {
                ((AllLocalVideoListFragment) getParentFragment()).deleteVideo();
            }
            dismiss();
        });
    }

}
