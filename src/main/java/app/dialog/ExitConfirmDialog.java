/*
 * Abstract bottom-sheet dialog for confirming app exit, with checkbox rows for clearing history
 * and closing all tabs plus a native ad slot; subclasses implement onConfirmExit with the two
 * choices. The slot first gets a placeholder while a load starts, NativeAdLoadListener swaps in
 * the ad, and PlaceholderAdCallback restores a placeholder if showing fails. Loading runs at view
 * creation and again on every configuration change, and the loader is destroyed on destroy.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads2.AdsManager;
import app.callbacks.ClickDispatcher;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;
import app.util2.AppUtils;

import com.welvelix.thcommon_newsui.ui.activity.MoreOptionsClickListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsSourceFollowClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public abstract class ExitConfirmDialog extends BaseDialogFragment<Presenter> {

    public ViewGroup adContainer;
    public AdsManager.NativeAdPresenter adLoader;
    public CheckBox clearHistoryCheckBox,clearAllTabsCheckBox;
    public RelativeLayout clearHistoryLayout,closeAllLayout;


    /**
     * adContainer must already be set, so this runs only after onCreateView has looked it up; the
     * previous loader is destroyed first so only the newest load fills the slot.
     */
    public void loadNativeAd() {
        if (adLoader != null) {
            adLoader.destroy();
        }
        adContainer.removeAllViews();

        Context context = requireContext();
        // Example: a smallest width of 720 dp picks the native 5 placeholder, 411 dp picks native
        // 1; isLarge goes to the listener so the ad size matches.
        boolean isLarge = AppUtils.getSmallestScreenWidthDp(context) > 700.0F;
        if (isLarge) {
            adContainer.addView(View.inflate(getContext(), R.layout.view_ads_native_5_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            adContainer.addView(View.inflate(getContext(), R.layout.view_ads_native_1_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        adLoader = AdsManager.getInstance().loadNativeAd(new NativeAdLoadListener(this, isLarge));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads so the placeholder and ad size follow the new smallest width.
        loadNativeAd();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_exit_app_confirm, null);

        adContainer = view.findViewById(R.id.ll_ads);
        clearHistoryCheckBox = view.findViewById(R.id.cb_clear_history);
        clearAllTabsCheckBox = view.findViewById(R.id.cb_clear_all_tabs);
        clearHistoryLayout = view.findViewById(R.id.clear_history_layout);
        closeAllLayout = view.findViewById(R.id.close_all_layout);

        clearHistoryLayout.setOnClickListener(new ClickDispatcher(this,2));
        closeAllLayout.setOnClickListener(new MoreOptionsClickListener(this,3));

        View button = view.findViewById(R.id.btn_exit_app);
        button.setOnClickListener(new NewsSourceFollowClickListener(this,1));

        loadNativeAd();

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Assumes the base class creates a BottomSheetDialog; any other dialog type throws
        // ClassCastException here.
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // 3 is the expanded state
        dialog.getBehavior().setState(3);
        // With skipCollapsed, hiding the sheet goes straight to hidden instead of stopping at the
        // collapsed height.
        dialog.getBehavior().setSkipCollapsed(true);
        return dialog;
    }

    public abstract void onConfirmExit(boolean clearHistory, boolean clearAllTabs);

    @Override
    public void onDestroy() {
        if (adLoader != null) {
            adLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Clears the Material bottom-sheet container's background so only the layout's own
            // background is drawn.
            View v = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
            v.setBackgroundResource(R.color.transparent);
        }
    }
}
