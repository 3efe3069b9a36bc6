/*
 * Shows a sheet of track actions and reports the tapped one to the parent fragment manager, then
 * dismisses itself. The result is keyed FRAGMENT_RESULT_MORE_OPTIONS and carries one OPERATION_*
 * code under BUNDLE_KEY_OPERATION_TYPE. The sheet performs no operation itself; the result
 * listener does. newInstance stores whether the list is a playlist and its name in the arguments.
 * onCreate copies them into fields, and initView uses those fields to decide whether the remove
 * row appears.
 */
package com.music.fragments.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.R;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;

/**
 * 更多操作
 */
public class MUMoreOptionsBottomSheetFragment extends PresentableBottomSheetDialogFragment<Presenter> {

    public static final String TAG = "MUMoreOptionsBottomSheetFragment";

    public static final String IN_PLAYLIST = "in_playlist";
    public static final String PLAYLIST_NAME = "playlist_name";

    public static final String FRAGMENT_RESULT_MORE_OPTIONS = "more_options";
    public static final String BUNDLE_KEY_OPERATION_TYPE = "operation_type";
    /**
     * Result listeners compare the received int against these constants, so each code must stay
     * distinct and match what the listener expects.
     */
    public static final int OPERATION_ADD_TO_PLAYLIST = 1;
    public static final int OPERATION_REMOVE = 2;
    public static final int OPERATION_DELETE = 3;

    /**
     * These defaults stay in place when no arguments were set, which keeps the remove row hidden.
     */
    private boolean mIsInPlaylist = false;
    private String mPlaylistName = null;

    public static MUMoreOptionsBottomSheetFragment newInstance(boolean isInPlaylist, String playlistName) {
        Bundle args = new Bundle();
        args.putBoolean(IN_PLAYLIST, isInPlaylist);
        args.putString(PLAYLIST_NAME, playlistName);

        MUMoreOptionsBottomSheetFragment fragment = new MUMoreOptionsBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mIsInPlaylist = args.getBoolean(IN_PLAYLIST);
            mPlaylistName = args.getString(PLAYLIST_NAME);
        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mu_fragment_more_options, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        LinearLayout llAddToPlaylist = view.findViewById(R.id.ll_add_to_playlist);
        LinearLayout llDelete = view.findViewById(R.id.ll_delete);

        // The result is posted before dismiss() so it goes out through the parent fragment manager
        // while this sheet is still attached to it.
        llAddToPlaylist.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_KEY_OPERATION_TYPE, OPERATION_ADD_TO_PLAYLIST);
            getParentFragmentManager().setFragmentResult(FRAGMENT_RESULT_MORE_OPTIONS, bundle);

            dismiss();
        });

        llDelete.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_KEY_OPERATION_TYPE, OPERATION_DELETE);
            getParentFragmentManager().setFragmentResult(FRAGMENT_RESULT_MORE_OPTIONS, bundle);

            dismiss();
        });

        LinearLayout llRemove = view.findViewById(R.id.ll_remove);
        // The remove row appears only for a playlist whose name matches none of the three built-in
        // list names, compared against localized strings. For example, a name equal to the
        // favorites string hides the row. Because equals is called on the resource string, a null
        // name gives false on every check, so the row still shows when mIsInPlaylist is true.
        if (mIsInPlaylist &&
                !getString(R.string.mu_my_favorites).equals(mPlaylistName) &&
                !getString(R.string.mu_most_played).equals(mPlaylistName) &&
                !getString(R.string.mu_newly_added).equals(mPlaylistName)) {
            llRemove.setVisibility(View.VISIBLE);
            llRemove.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt(BUNDLE_KEY_OPERATION_TYPE, OPERATION_REMOVE);
                getParentFragmentManager().setFragmentResult(FRAGMENT_RESULT_MORE_OPTIONS, bundle);

                dismiss();
            });
        } else {
            // The hidden row gets no click listener, so OPERATION_REMOVE can only be sent from a
            // custom playlist.
            llRemove.setVisibility(View.GONE);
        }
    }

}
