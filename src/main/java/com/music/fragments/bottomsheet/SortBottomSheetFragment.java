/*
 * Lists the sort types passed in the arguments. A tap saves the chosen type through
 * MUConfigHost.setSortType, posts an empty FRAGMENT_RESULT_SORT result and dismisses the sheet.
 * The result bundle holds no data, so the listener has to read the new sort type back from
 * MUConfigHost.
 */
package com.music.fragments.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.adapters.SortAdapter;
import com.music.common.MUConfigHost;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * 排序
 */
public class SortBottomSheetFragment extends PresentableBottomSheetDialogFragment<Presenter> {

    public static final String TAG = "SortBottomSheetFragment";

    public static final String ARG_KEY_SORT_TYPE_LIST = "sort_type_list";

    public static final String FRAGMENT_RESULT_SORT = "sort";

    /**
     * Null when no arguments were set; it is handed to the adapter as it is.
     */
    private ArrayList<Integer> mSortTypeList;
    private RecyclerView mRvSort;
    private SortAdapter mAdapter;

    public static SortBottomSheetFragment newInstance(ArrayList<Integer> sortTypeList) {
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_KEY_SORT_TYPE_LIST, sortTypeList);

        SortBottomSheetFragment fragment = new SortBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSortTypeList = args.getIntegerArrayList(ARG_KEY_SORT_TYPE_LIST);
        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mu_fragment_sort, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the adapter is attached, because it is what assigns mRvSort.
        initView(view);

        mAdapter = new SortAdapter(requireContext());
        mAdapter.setCallback(sortType -> {
            // Saved before the result is posted so a listener that reads the config gets the new
            // value.
            MUConfigHost.setSortType(requireContext(), sortType);
            Bundle bundle = new Bundle();
            getParentFragmentManager().setFragmentResult(FRAGMENT_RESULT_SORT, bundle);
            dismiss();

        });

        mRvSort.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRvSort.setAdapter(mAdapter);

        // The data is set after the adapter is attached, so the list fills as soon as the data
        // arrives.
        mAdapter.setData(mSortTypeList);
    }

    private void initView(View view) {
        mRvSort = view.findViewById(R.id.rv_sort);
    }

}
