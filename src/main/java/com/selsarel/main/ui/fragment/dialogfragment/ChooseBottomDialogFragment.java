/*
 * Presents a bottom sheet with two buttons, one to open the chosen app and one to open tips, and
 * reports which was pressed. getInstance stores the app type as an int. onCreateView finds both
 * buttons, then onViewCreated restores the type, labels the open-app button with the app's name,
 * sets its icon and attaches the click listeners. Each click posts a fragment result under
 * "request_key_choose_result" to the parent fragment manager, carrying CHOOSE_CLICK_OPEN_APP or
 * CHOOSE_CLICK_OPEN_TIPS under BUNDLE_KEY_CHOOSE, and then dismisses.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.selsarel.R;
import com.selsarel.main.model.AppType;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class ChooseBottomDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public static final String BUNDLE_KEY_CHOOSE = "bundle_key_choose";
    public static final String APP_TYPE_VALUE = "app_type_value";

    /**
     * Values sent under BUNDLE_KEY_CHOOSE so a listener can tell which button was pressed.
     */
    public static final int CHOOSE_CLICK_OPEN_APP = 1001;
    public static final int CHOOSE_CLICK_OPEN_TIPS = 1002;

    private AppType mAppType;
    private MaterialButton mOpenAppBtn;
    private MaterialButton mOpenTipsBtn;


    public static ChooseBottomDialogFragment getInstance(AppType appType) {
        ChooseBottomDialogFragment fragment = new ChooseBottomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(APP_TYPE_VALUE, appType.getValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.fragment_dialog_choose, container);
        // Buttons are looked up here so they exist before onViewCreated labels them and wires
        // their listeners.
        mOpenAppBtn = view.findViewById(R.id.btn_open_app);
        mOpenTipsBtn = view.findViewById(R.id.btn_open_tips);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //获取当前app
        if (getArguments() != null) {
            // A missing key reads as 0 before being passed to AppType.parseFrom; the label and
            // icon steps below skip their work while mAppType is null.
            mAppType = AppType.parseFrom(getArguments().getInt(APP_TYPE_VALUE, 0));
        }
        if (mAppType != null && mOpenAppBtn != null) {
            mOpenAppBtn.setText(getString(R.string.open_app, mAppType.getName(requireContext())));
        }
        changeIcon();
        initListeners();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void changeIcon() {
        // Without a type, button or context there is nothing to decorate, so the button keeps its
        // layout icon.
        if (mAppType == null || mOpenAppBtn == null || getContext() == null) {
            return;
        }
        // Only these four app types get an icon; any other type leaves the icon from the layout.
        switch (mAppType) {
            case Facebook:
                mOpenAppBtn.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.pic_icon_round_facebook));
                break;
            case Instagram:
                mOpenAppBtn.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.pic_icon_round_instagram));
                break;
            case Twitter:
                mOpenAppBtn.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.pic_icon_round_twitter));
                break;
            case TikTok:
                mOpenAppBtn.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.pic_icon_round_tiktok));
                break;
        }
    }

    private void initListeners() {
        mOpenAppBtn.setOnClickListener((View v) -> {
            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_KEY_CHOOSE, CHOOSE_CLICK_OPEN_APP);
            // The parent fragment manager delivers this bundle to the listener registered for the
            // same request key, and the sheet closes right after.
            getParentFragmentManager().setFragmentResult("request_key_choose_result", bundle);
            dismiss();
        });

        mOpenTipsBtn.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_KEY_CHOOSE, CHOOSE_CLICK_OPEN_TIPS);
            getParentFragmentManager().setFragmentResult("request_key_choose_result", bundle);
            dismiss();
        });
    }
}
