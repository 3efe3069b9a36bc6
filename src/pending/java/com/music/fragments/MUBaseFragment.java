/*
 * Shared base for the music list fragments. It inflates one layout holding a loading view, an
 * empty view and a RecyclerView with a fast scroller, and then has the subclass build its adapter.
 * Long clicks and edit-mode selection counts go to a parent MusicFragment, and the options sheet's
 * "audio_options" result is routed to onAudioOptionClicked. A static data version shared by all
 * instances lets one fragment mark the data as changed so that the other instances call reloadData
 * in onResume. Selection and edit-mode calls are delegated to the adapter.
 */
package com.music.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.MusicFragment;
import com.music.R;
import com.music.adapters.MUBaseAdapter;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableFragment;

import java.util.Objects;

public abstract class MUBaseFragment<P extends Presenter, ADAPTER extends MUBaseAdapter<?>> extends PresentableFragment<P> {
    private static final ThLog gDebug = ThLog.createCommonLogger("MUBaseFragment");
    private static boolean mHasDataChanged = false;
    /**
     * Shared across every instance of every subclass and raised only by setDataChanged(true).
     */
    private static int sDataVersion = 0;
    /**
     * The version this instance last loaded. It starts at the version current when the instance is
     * constructed, so a fragment created after a bump does not reload for it.
     */
    private int mLoadedDataVersion = sDataVersion;
    //主体内容
    protected LinearLayout mLlEmpty;
    protected LinearLayout mLlLoading;
    protected RecyclerView mRvContent;
    protected ADAPTER mAdapter;
    /**
     * Public and read by the subclasses' item-click handlers to choose between selecting and
     * navigating.
     */
    public boolean mIsInEditMode = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_mu_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because the layout manager, the fast scroller and initAdapter
        // all use mRvContent.
        initView(view);
        mRvContent.setLayoutManager(new LinearLayoutManager(requireContext()));
        Drawable thumbDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.bg_fast_scroll_handle);
        new FastScrollerBuilder(mRvContent)
                .setThumbDrawable(Objects.requireNonNull(thumbDrawable))
                .setRecyclerViewItemsHaveSameSize(false)
                .build();
        // initAdapter is where the subclass creates mAdapter and sets it on mRvContent; the
        // setCallback call below needs it to be non-null.
        initAdapter();
        mAdapter.setCallback(new MUBaseAdapter.BaseAdapterCallback() {
            @Override
            public void onItemLongClicked() {
                Fragment parentFragment = getParentFragment();
                // Long clicks reach the parent only when it is a MusicFragment; otherwise they are
                // ignored.
                if (parentFragment instanceof MusicFragment){
                    ((MusicFragment) parentFragment).onItemLongClicked();
                }
            }
        });
        // Receives the option picked in the audio options bottom sheet
        this.getChildFragmentManager().setFragmentResultListener("audio_options", this, (requestKey, result) -> {
            // The "index" and "clicked_option" keys must match what the options sheet puts in its
            // result. A missing string arrives as null, and the subclasses ignore it.
            if (requestKey.equals("audio_options")){
                onAudioOptionClicked(result.getInt("index"), result.getString("clicked_option"));
            }
        });
    }

    /**
     * Only true bumps sDataVersion, while false just clears the flag. Example: a true call moves
     * the version from 2 to 3.
     */
    public void setDataChanged(boolean hasDataChanged){
        mHasDataChanged = hasDataChanged;
        if (hasDataChanged){
            sDataVersion++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: an albums fragment loaded at version 0, and an artists delete raises
        // sDataVersion to 1. On resume the values 0 and 1 differ, so it reloads and records 1. The
        // fragment that deleted also reloads on its own next resume.
        if (mLoadedDataVersion != sDataVersion){
            reloadData();
            mLoadedDataVersion = sDataVersion;
            mHasDataChanged = false;
        }
    }
    
    public abstract void initAdapter();

    public abstract void reloadData();

    public abstract int getItemCount();

    public abstract void onAudioOptionClicked(int index_in_list, String clicked_option);

    public void selectAllItems(boolean check){
        mAdapter.selectAllItems(check);
    }

    public void unselectAllItems(){
        mAdapter.unselectAllItems();
    }

    /**
     * Counts come from the adapter's current list, whereas getItemCount returns the size recorded
     * at the last load.
     */
    public int getSelectedItemCount(){
        return mAdapter.getSelectedCount();
    }

    public int getTotalItemCount(){
        return mAdapter.getDataList().size();
    }

    public void onItemClickedInEditMode(int selectedCount, int totalCount){
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MusicFragment){
            ((MusicFragment) parentFragment).onItemClickedInEditMode(selectedCount, totalCount);
        }
    }

    private void initView(View rootView) {
        mLlEmpty = rootView.findViewById(R.id.ll_empty);
        mLlLoading = rootView.findViewById(R.id.ll_loading);
        mRvContent = rootView.findViewById(R.id.rv_content);
    }

    public void enterEditMode(){
        mIsInEditMode = true;
        // The flag read by the click handlers and the adapter's own edit state are switched
        // together here and in exitEditMode.
        mAdapter.enterEditMode();
    }
    
    public void exitEditMode(){
        mIsInEditMode = false;
        mAdapter.exitEditMode();
    }
}
