/*
 * Bottom sheet that asks the user to confirm leaving the app while something is still unseen:
 * finished downloads, running downloads or a browser page. The factories put the tip mode, a task
 * count and optional BrowserUrlData into the arguments. onCreateView copies these into fields
 * before initView binds the views, wires the buttons, loads a native ad and fills in the texts for
 * the mode. Button clicks report back through fragment results under REQUEST_KEY, with
 * BUNDLE_RESULT set to BUNDLE_NEGATIVE or BUNDLE_POSITIVE, and BUNDLE_URL added when a link
 * exists. The ad presenter is replaced on each reload and destroyed in onDestroy.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.velvotra.core.Ads;
import com.velvotra.core.NativeAdViewIds;
import com.velvotra.director.NativeAdViewIdsFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selsarel.R;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.model.BrowserUrlData;
import com.selsarel.main.model.ExitAppTipMode;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;
import com.welvelix.common.util.AndroidUtils;

public class ExitAppConfirmBottomSheetFragmentEx extends OPBaseBottomSheetDialogFragment<Presenter> {
    public static final String TAG = "ExitAppConfirmBottomSheetFragmentEx";
    public static final String REQUEST_KEY = "request_key";
    public static final String BUNDLE_RESULT = "bundle_result";
    public static final String BUNDLE_NEGATIVE = "bundle_negative";
    public static final String BUNDLE_POSITIVE = "bundle_positive";
    public static final String BUNDLE_URL = "bundle_url";

    private static final String ARG_EXIT_APP_MODE = "exitAppMode";
    private static final String ARG_TASK_COUNT = "taskCount";
    private static final String ARG_PRE_BROWSER_URL_DATA = "preBrowserUrlData";

    /**
     * Defaults to mode 1 when no arguments are supplied; updateView switches on it.
     */
    private @ExitAppTipMode
    int mExitAppTipMode = 1;

    /**
     * Used as both the plural selector and the format argument of the title strings.
     */
    private int mTaskCount = 0;

    private AppCompatImageView mTitleIcon;
    private LinearLayout mLinkLayout;
    private AppCompatImageView mLinkIcon;
    private AppCompatTextView mLinkTv;
    private AppCompatTextView mTitleTv;
    private AppCompatButton mNegativeBtn;
    private AppCompatButton mPositiveBtn;
    ViewGroup mAdContainer;
    /**
     * Holds the presenter from the latest ad load; it is destroyed before each reload and in
     * onDestroy.
     */
    private Ads.NativeAdPresenter mAdPresenter;

    /**
     * Taken from mPreBrowserUrlData; when it is non-empty, mode 3 shows it and a positive click
     * adds it to the result.
     */
    private String mLinkUrl;
    private BrowserUrlData mPreBrowserUrlData;

    /**
     * Without browser data, mLinkUrl stays null, so mode 3 shows the link row with no text or icon
     * set.
     */
    public static ExitAppConfirmBottomSheetFragmentEx newInstance(@ExitAppTipMode int exitAppTipMode, int taskCount) {
        ExitAppConfirmBottomSheetFragmentEx confirmBottomSheetFragmentEx = new ExitAppConfirmBottomSheetFragmentEx();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_EXIT_APP_MODE, exitAppTipMode);
        arguments.putInt(ARG_TASK_COUNT, taskCount);
        confirmBottomSheetFragmentEx.setArguments(arguments);
        return confirmBottomSheetFragmentEx;
    }

    public static ExitAppConfirmBottomSheetFragmentEx newInstance(@ExitAppTipMode int exitAppTipMode, int taskCount, BrowserUrlData preBrowserUrlData) {
        ExitAppConfirmBottomSheetFragmentEx confirmBottomSheetFragmentEx = new ExitAppConfirmBottomSheetFragmentEx();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_EXIT_APP_MODE, exitAppTipMode);
        arguments.putInt(ARG_TASK_COUNT, taskCount);
        arguments.putParcelable(ARG_PRE_BROWSER_URL_DATA, preBrowserUrlData);
        confirmBottomSheetFragmentEx.setArguments(arguments);
        return confirmBottomSheetFragmentEx;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.fragment_exit_app_confirm_ex, null);

        // Arguments must be read before initView, because updateView and the click listeners
        // depend on these fields.
        if (getArguments() != null) {
            mExitAppTipMode = getArguments().getInt(ARG_EXIT_APP_MODE, 1);
            mTaskCount = getArguments().getInt(ARG_TASK_COUNT, 0);

            // This is null when the two-argument factory was used.
            mPreBrowserUrlData = getArguments().getParcelable(ARG_PRE_BROWSER_URL_DATA);
        }

        if (mPreBrowserUrlData != null) {
            mLinkUrl = mPreBrowserUrlData.getUrl();
        }

        initView(contentView);
        return contentView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the ad because a rotation can move the width across the 700 dp threshold and
        // change the ad layout.
        loadAndShowAd();
    }

    public void initView(View view) {
        mTitleIcon = ((AppCompatImageView) view.findViewById(R.id.title_img));
        mLinkLayout = ((LinearLayout) view.findViewById(R.id.link_ll));
        mLinkIcon = ((AppCompatImageView) view.findViewById(R.id.link_icon_img));
        mLinkTv = ((AppCompatTextView) view.findViewById(R.id.link_tv));
        mTitleTv = ((AppCompatTextView) view.findViewById(R.id.title_tv));
        mNegativeBtn = ((AppCompatButton) view.findViewById(R.id.btn_negative));
        mPositiveBtn = ((AppCompatButton) view.findViewById(R.id.btn_positive));
        mAdContainer = (view.findViewById(R.id.ll_ads));

        // Listeners and the ad are set up first, then updateView fills in the texts for the
        // current mode.
        initListeners();

        loadAndShowAd();

        updateView(mExitAppTipMode);
    }

    private void initListeners() {
        mNegativeBtn.setOnClickListener(v -> {
            Bundle result = new Bundle();
            result.putString(BUNDLE_RESULT, BUNDLE_NEGATIVE);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
            dismiss();
        });

        mPositiveBtn.setOnClickListener(v -> {
            // Only the positive path stores false through ConfigHost.setIfShowExitAppConfirm; the
            // negative path leaves that setting untouched.
            ConfigHost.setIfShowExitAppConfirm(requireContext(), false);
            Bundle result = new Bundle();
            result.putString(BUNDLE_RESULT, BUNDLE_POSITIVE);
            if (!android.text.TextUtils.isEmpty(mLinkUrl)) {
                result.putString(BUNDLE_URL, mLinkUrl);
            }
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
            // The positive result goes to both the parent and the child fragment managers under
            // the same key, so a listener on either receives it; the negative result goes only to
            // the parent.
            getChildFragmentManager().setFragmentResult(REQUEST_KEY, result);
            dismiss();
        });
    }

    private void updateView(@ExitAppTipMode int exitAppTipMode) {
        // Only modes 1 to 3 are handled; any other value leaves the layout's default texts and
        // visibility. For example, mode 1 with a task count of 3 selects the plural form for 3 and
        // formats 3 into it.
        switch (exitAppTipMode) {
            // Downloaded tasks not yet watched
            case 1:
                mLinkLayout.setVisibility(View.GONE);
                mTitleIcon.setVisibility(View.VISIBLE);
                mTitleTv.setText(getResources().getQuantityString(R.plurals.exit_dialog_has_downloaded_not_watch, mTaskCount, mTaskCount));
                mTitleIcon.setImageResource(R.drawable.ic_vector_icon_download_finish);
                mPositiveBtn.setText(getString(R.string.check));
                break;
            // Tasks still downloading
            case 2:
                mLinkLayout.setVisibility(View.GONE);
                mTitleIcon.setVisibility(View.VISIBLE);
                mTitleTv.setText(getResources().getQuantityString(R.plurals.exit_dialog_has_downloading_not_watch, mTaskCount, mTaskCount));
                mPositiveBtn.setText(getString(R.string.check));
                mTitleIcon.setImageResource(R.drawable.ic_vector_icon_download_fail);
                break;
            // A browser page not yet watched
            case 3:
                mLinkLayout.setVisibility(View.VISIBLE);
                mTitleIcon.setVisibility(View.GONE);
                if (!android.text.TextUtils.isEmpty(mLinkUrl)) {
                    mLinkTv.setText(mLinkUrl);
                    // Glide receives the BrowserUrlData object itself as the load model, not the
                    // URL string, and shows the default web icon until the load completes.
                    Glide.with(this).load(mPreBrowserUrlData).
                            placeholder(R.drawable.ic_vector_default_web_icon).
                            priority(Priority.NORMAL).into(mLinkIcon);
                }
                mTitleTv.setText(getString(R.string.exit_dialog_has_url_not_watch));
                mPositiveBtn.setText(getString(R.string.visit));
                break;
        }
    }

    private void loadAndShowAd() {
        if (mAdPresenter != null) {
            mAdPresenter.destroy();
        }

        // Clears the previous ad or placeholder so repeated loads do not stack views.
        mAdContainer.removeAllViews();

        // A screen 800 dp wide counts as a tablet and gets the native5 placeholder; one 400 dp
        // wide gets native1.
        boolean isTablet = AndroidUtils.getCurrentScreenWidthInDp(requireContext()) > 700;
        if (isTablet) {
            mAdContainer.addView(View.inflate(getContext(), R.layout.view_ads_native_5_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mAdContainer.addView(View.inflate(getContext(), R.layout.view_ads_native_1_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // This callback runs when the ad is loaded; it returns early if the fragment is already
        // detached.
        mAdPresenter = Ads.getInstance().loadNativeAd(() -> {
            if (isDetached()) {
                return;
            }

            NativeAdViewIds nativeAdViewIds;
            // Uses the same isTablet value as the placeholder, so the view ids match the layout
            // size chosen above.
            if (isTablet) {
                nativeAdViewIds = NativeAdViewIdsFactory.native5().create();
            } else {
                nativeAdViewIds = NativeAdViewIdsFactory.native1().create();
            }

            mAdContainer.removeAllViews();
            mAdPresenter.showAd(mAdContainer, nativeAdViewIds, "N_AppExitConfirmWithSuggestion", new Ads.ShowNativeAdCallback() {
                @Override
                public void onAdFailedToShow() {
                    // The fallback after a failed show always uses the native1 placeholder, even
                    // on wide screens.
                    mAdContainer.addView(View.inflate(getContext(), R.layout.view_ads_native_1_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // design_bottom_sheet is the bottom sheet's container in the dialog window; making its
            // background transparent lets the layout's own background show instead.
            FrameLayout bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void onDestroy() {
        if (mAdPresenter != null) {
            mAdPresenter.destroy();
        }
        super.onDestroy();
    }
}
