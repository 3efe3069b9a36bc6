/*
 * Shows a plain, non-cancelable dialog with the preparing-ads layout and the same no-title style
 * as the countdown dialog, with no countdown or other logic of its own.
 */
package com.velvotra.director.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.director.R;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class DefaultAdLoadingDialogFragment extends ThinkDialogFragment {
    public static DefaultAdLoadingDialogFragment newInstance() {
        DefaultAdLoadingDialogFragment fragment = new DefaultAdLoadingDialogFragment();
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PreparingAdsDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With the two-argument inflate, the layout is attached to container whenever container is
        // non-null.
        return inflater.inflate(R.layout.dialog_preparing_ads, container);
    }
}
