/*
 * Bottom sheet with four tappable layers. Each layer opens a fixed external site (Facebook,
 * Instagram, Dailymotion or Vimeo) in the browser through the hosting MainActivity and then closes
 * the sheet. onCreateView inflates the layout and passes it to initView. initView looks up the
 * layers and registers the fragment as their shared click listener, and onClick tells them apart
 * by reference.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;

import com.selsarel.R;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class YoutubeWarningDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter>
        implements View.OnClickListener {
    /**
     * Assigned only in initView. onClick compares the clicked view against these references, so
     * they must be the same Layer objects the listener was registered on.
     */
    private Layer mFacebookLayer, mInstagramLayer, mDailymotionLayer, mVimeoLayer;

    /**
     * Attaches an empty argument Bundle, so getArguments() is non-null for instances built here.
     */
    public static YoutubeWarningDialogFragment getInstance() {
        YoutubeWarningDialogFragment fragment = new YoutubeWarningDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_youtube_warning, container);
        // Must run before the view is returned so the click listeners are in place when the sheet
        // is shown.
        initView(view);
        return view;
    }

    public void initView(View view) {
        mFacebookLayer = view.findViewById(R.id.layer_facebook);
        mInstagramLayer = view.findViewById(R.id.layer_instagram);
        mDailymotionLayer = view.findViewById(R.id.layer_dailymotion);
        mVimeoLayer = view.findViewById(R.id.layer_vimeo);

        mFacebookLayer.setOnClickListener(this);
        mInstagramLayer.setOnClickListener(this);
        mDailymotionLayer.setOnClickListener(this);
        mVimeoLayer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With any other host no site opens, but the sheet is still dismissed below.
        if (getActivity() instanceof MainActivity) {
            if (view == mFacebookLayer) {
                ((MainActivity) getActivity()).openUrlInBrowser("https://m.facebook.com/");
            } else if (view == mInstagramLayer) {
                ((MainActivity) getActivity()).openUrlInBrowser("https://www.instagram.com/");
            } else if (view == mDailymotionLayer) {
                ((MainActivity) getActivity()).openUrlInBrowser("https://www.dailymotion.com/");
            } else if (view == mVimeoLayer) {
                ((MainActivity) getActivity()).openUrlInBrowser("https://vimeo.com/watch/");
            }
        }
        // Runs for every click, whatever the host. The state-loss variant avoids an exception if
        // the click arrives after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
