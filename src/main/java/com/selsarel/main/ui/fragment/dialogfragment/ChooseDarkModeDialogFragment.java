/*
 * Shows a bottom sheet listing dark-mode choices in a RecyclerView, with the current mode marked
 * by ChooseDarkModeAdapter. onViewCreated reads the starting mode from the arguments, finds the
 * list, builds the adapter and then attaches it. That order means the adapter is created with the
 * mode it should show. A tap marks the new mode, posts it as a fragment result under
 * REQUEST_RESULT with key BUNDLE_CHOOSE_DARK_MODE, and dismisses. onDismiss then unregisters the
 * adapter's click listener.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.selsarel.main.model.DarkMode;
import com.selsarel.main.ui.adapter.ChooseDarkModeAdapter;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class ChooseDarkModeDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public static final String ARG_DARK_MODE = "dark_mode";
    public static final String BUNDLE_CHOOSE_DARK_MODE = "bundle_choose_dark_mode";
    public static final String REQUEST_RESULT = "request_result";
    public static final String TAG = "ChooseDarkModeDialogFragment";

    /**
     * Used as is when the fragment has no arguments; with arguments but no key, getInt yields 0
     * instead.
     */
    @DarkMode
    private int mDarkMode = 1;

    private RecyclerView mChooseRecyclerView;
    private ChooseDarkModeAdapter mAdapter;

    public static ChooseDarkModeDialogFragment getInstance(@DarkMode int darkMode) {
        ChooseDarkModeDialogFragment fragment = new ChooseDarkModeDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_DARK_MODE, darkMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_dialog_choose_dark_mode, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
        initView(view);
        initAdapter();
        initRecyclerView();
    }

    private void initData() {
        if (getArguments() != null) {
            mDarkMode = getArguments().getInt(ARG_DARK_MODE);
        }
    }

    private void initView(View view) {
        mChooseRecyclerView = view.findViewById(R.id.choose_rv);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initAdapter() {
        mAdapter = new ChooseDarkModeAdapter();
        mAdapter.setDarkMode(mDarkMode);
        // The whole list is refreshed so the old mark clears and the tapped row is marked before
        // the result is sent and the sheet closes.
        mAdapter.registerClickListener((@DarkMode int darkMode) -> {
            mAdapter.setDarkMode(darkMode);
            mAdapter.notifyDataSetChanged();

            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_CHOOSE_DARK_MODE, darkMode);
            getParentFragmentManager().setFragmentResult(REQUEST_RESULT, bundle);

            dismiss();
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        mChooseRecyclerView.setLayoutManager(linearLayoutManager);
        mChooseRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The adapter is null if the sheet is dismissed before onViewCreated ran, so the check
        // avoids calling into it.
        if (mAdapter != null) {
            mAdapter.unRegisterClickListener();
        }
    }
}
