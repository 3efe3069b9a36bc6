/*
 * Bottom sheet that asks the user to confirm leaving the app. It offers checkboxes for clearing
 * history and closing all tabs, plus a native ad slot. onCreateView builds the view through
 * initView, which wires the rows and the exit button and starts the first ad load; a configuration
 * change reloads the ad for the new width. The exit choice goes to the subclass through exitApp,
 * and the current ad presenter is destroyed before each reload and in onDestroy.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.Ads;
import com.velvotra.core.NativeAdViewIds;
import com.velvotra.director.NativeAdViewIdsFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selsarel.R;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;
import com.welvelix.common.util.AndroidUtils;

public abstract class BaseExitAppConfirmBottomSheetFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    private CheckBox mClearHistoryCheckBox;
    private CheckBox mClearAllTabsCheckBox;
    private RelativeLayout mClearHistoryLayout;
    private RelativeLayout mClearAllTabsLayout;
    private Ads.NativeAdPresenter mAdPresenter;
    /**
     * Cleared and refilled by loadAndShowAd, first with a placeholder and then with the loaded ad.
     */
    ViewGroup mAdContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_exit_app_confirm, null);
        // initView must run before any ad load, because loadAndShowAd dereferences mAdContainer.
        initView(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can move the screen width across the 700dp threshold, so the ad is reloaded
        // with the matching size.
        loadAndShowAd();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The sheet opens fully expanded and skips the collapsed state, so dragging it down hides
        // it instead of stopping halfway.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getBehavior().setSkipCollapsed(true);
        return dialog;
    }

    public void initView(View view) {
        mAdContainer = view.findViewById(R.id.ll_ads);

        mClearHistoryCheckBox = view.findViewById(R.id.cb_clear_history);
        mClearAllTabsCheckBox = view.findViewById(R.id.cb_clear_all_tabs);
        mClearHistoryLayout = view.findViewById(R.id.clear_history_layout);
        mClearAllTabsLayout = view.findViewById(R.id.close_all_layout);

        // Tapping anywhere on a row toggles its checkbox through performClick, so it acts like a
        // direct tap on the box.
        mClearHistoryLayout.setOnClickListener(v -> mClearHistoryCheckBox.performClick());
        mClearAllTabsLayout.setOnClickListener(v -> mClearAllTabsCheckBox.performClick());
        // Both checkbox states are read only when Exit is tapped.
        view.findViewById(R.id.btn_exit_app).setOnClickListener(v -> exitApp(mClearHistoryCheckBox.isChecked(),mClearAllTabsCheckBox.isChecked()));

        loadAndShowAd();
    }

    private void loadAndShowAd() {
        // Destroys the previous ad before loading another, so at most one presenter is kept per
        // fragment.
        if (mAdPresenter != null) {
            mAdPresenter.destroy();
        }

        mAdContainer.removeAllViews();

        // Example: at 720dp wide, the native5 placeholder and view ids are used; at 360dp, the
        // native1 ones.
        boolean isLargeNative = AndroidUtils.getCurrentScreenWidthInDp(requireContext()) > 700;
        if (isLargeNative) {
            mAdContainer.addView(View.inflate(getContext(), R.layout.view_ads_native_5_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mAdContainer.addView(View.inflate(getContext(), R.layout.view_ads_native_1_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The callback uses the isLargeNative value captured when this load started, so the view
        // ids match the placeholder chosen above.
        mAdPresenter = Ads.getInstance().loadNativeAd(() -> {
            // The load finishes later; a detached, dismissed or removing fragment must not touch
            // its views.
            if (isDetached() || !isAdded() || isRemoving()) {
                return;
            }
            NativeAdViewIds nativeAdViewIds = isLargeNative ? NativeAdViewIdsFactory.native5().create() : NativeAdViewIdsFactory.native1().create();

            // Removes the placeholder before the ad view is added.
            mAdContainer.removeAllViews();
            mAdPresenter.showAd(mAdContainer, nativeAdViewIds, "N_AppExitConfirm", new Ads.ShowNativeAdCallback() {
                @Override
                public void onAdFailedToShow() {
                    // If showing fails, a native1 placeholder is put back, whichever size was
                    // requested.
                    View adPlaceholderView = View.inflate(getContext(), R.layout.view_ads_native_1_placeholder, null);
                    mAdContainer.addView(adPlaceholderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the Material bottom sheet container transparent, so only the layout's own
            // background is visible.
            View bottomSheetView = dialog.getWindow().findViewById(com.selsarel.R.id.design_bottom_sheet);
            bottomSheetView.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void onDestroy() {
        if (mAdPresenter != null) {
            mAdPresenter.destroy();
        }
        super.onDestroy();
    }

    public abstract void exitApp(boolean clearHistory,boolean clearAllTabs);

}
