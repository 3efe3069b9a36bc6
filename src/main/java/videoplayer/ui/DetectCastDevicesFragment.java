/*
 * Shows a non-cancelable dialog that lists cast devices while detection runs. onCreateView binds
 * views, adapter and click handlers and starts in the detecting state; updateDetectState later
 * swaps spinner and title for the rescan button, and updateDeviceList refills the adapter.
 * showErrorState and showDevicesList flip between the error view and the list container, recording
 * the shown error in errorState. updateLayoutManager picks a grid or a list at 600dp,
 * updateDialogWidth sets the window width, and adjustLayoutHeights decides whether the manual-cast
 * actions sit under the list or overlap its bottom. onConfigurationChanged reapplies these.
 */
package videoplayer.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.LogUtils;

import com.welvelix.thvideoplayer.ui.view.CastDetectionErrorView;

import app.callbacks2.IndexedClickListener;

import app.logging.Logger2;
import app.explore.ui.MultiActionClickListener;
import app.iptv.ui.DispatchRunnable;
import app.iptv.ui.MultiActionClickListener2;
import app.player.config.AudioSettings;
import app.subtitle.ui.CastDeviceAdapter;
import app.ui2.ClickHandler;
import app.ui2.OpenUrlResultCallback;
import app.util2.AppUtils;
import app.util2.CollectionUtils;
import app.util2.DensityUtils;

import com.welvelix.thvideoplayer.model.CastDetectState;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DetectCastDevicesFragment extends CastChildFragment {
    /**
     * Also read by CastToBrowserClickListener.
     */
    public static final Logger2 LOG = new Logger2("DetectCastDevicesFragment");

    /**
     * Root of the inflated layout; its top and bottom padding count against the height that
     * adjustLayoutHeights allows.
     */
    public View contentView;
    public TextView titleText;
    public TextView countText;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public CastDeviceAdapter deviceAdapter;
    public ImageView cancelButton;
    public ImageView feedbackButton;
    public Button rescanButton;
    /**
     * Block of manual cast actions that adjustLayoutHeights places either below the list or pinned
     * to the container's bottom.
     */
    public View manualCastActions;
    public RelativeLayout containerLayout;

    public CastDetectionErrorView errorView;
    /**
     * Error state last passed to showErrorState, or 0 after showDevicesList;
     * onConfigurationChanged reapplies it while the error view is visible.
     */
    public int errorState = 0;

    public final CastToBrowserClickListener browserCastListener = new CastToBrowserClickListener(this);

    /**
     * Static helper that fits the list and the manual-cast actions onto the screen. It does
     * nothing if the list, the actions or the container is missing, and it expects contentView to
     * be set.
     */
    public static void adjustLayoutHeights(@NonNull DetectCastDevicesFragment fragment) {
        if (fragment.recyclerView == null ||
                fragment.manualCastActions == null ||
                fragment.containerLayout == null) {
            return;
        }

        // The actions are measured at the container's exact width with unbounded height, which
        // gives their natural height before any rule is changed.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                fragment.containerLayout.getWidth(), View.MeasureSpec.EXACTLY
        );
        fragment.manualCastActions.measure(
                widthSpec,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        int manualCastHeight = fragment.manualCastActions.getMeasuredHeight();

        int manualCastTopMargin = DensityUtils.dpToPx(12f);
        // The needed height is the actions' height, plus the list's whole content height from
        // computeVerticalScrollRange, plus the 12dp gap used above the actions.
        int totalRequiredHeight = manualCastHeight +
                fragment.recyclerView.computeVerticalScrollRange() +
                manualCastTopMargin;

        Point screenSize = AppUtils.getScreenSize(fragment.requireContext().getApplicationContext());
        int screenHeight = screenSize.y;
        int verticalMargins = DensityUtils.dpToPx(150f);
        int contentPadding = fragment.contentView.getPaddingTop() +
                fragment.contentView.getPaddingBottom();
        int dialogPadding = DensityUtils.dpToPx(20f);
        // Example: a 2000px screen at density 3 with no content padding leaves 2000 - 450 - 0 - 60
        // = 1490px. Actions of 300px and a 900px list need 300 + 900 + 36 = 1236px, which fits.
        int availableHeight = screenHeight - verticalMargins - contentPadding - dialogPadding;

        // When everything fits, the actions go directly under the list, and both the list and the
        // container wrap their content.
        if (totalRequiredHeight <= availableHeight) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) fragment.manualCastActions.getLayoutParams();
            // Each branch removes the rule that the other branch adds, so repeated calls can
            // switch between the two arrangements.
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.BELOW, com.ironsource.adqualitysdk.sdk.R.id.recycler_view);
            params.topMargin = DensityUtils.dpToPx(12f);
            fragment.manualCastActions.setLayoutParams(params);

            // The bottom padding is needed only when the actions overlap the list, so it is
            // cleared here.
            fragment.recyclerView.setPadding(
                    fragment.recyclerView.getPaddingLeft(),
                    fragment.recyclerView.getPaddingTop(),
                    fragment.recyclerView.getPaddingRight(),
                    0
            );

            ViewGroup.LayoutParams recyclerParams = fragment.recyclerView.getLayoutParams();
            recyclerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fragment.recyclerView.setLayoutParams(recyclerParams);

            ViewGroup.LayoutParams containerLayoutParams = fragment.containerLayout.getLayoutParams();
            containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fragment.containerLayout.setLayoutParams(containerLayoutParams);
        } else {
            // Otherwise the container is capped at the available height, and the actions overlap
            // the list's bottom by a fixed 50dp rather than by their measured height.
            int castActionHeight = DensityUtils.dpToPx(50f);

            ViewGroup.LayoutParams containerParams = fragment.containerLayout.getLayoutParams();
            int dialogAvailableHeight = availableHeight;
            // The container is set to the current limit whenever its height differs, so it can
            // both shrink and grow, and WRAP_CONTENT is replaced as well.
            if (containerParams.height != dialogAvailableHeight) {
                containerParams.height = dialogAvailableHeight;
                fragment.containerLayout.setLayoutParams(containerParams);
                LogUtils.appendAndLog(
                        new StringBuilder("limit container height: ").append(dialogAvailableHeight)
                                .append(", screenHeight: "),
                        screenHeight,
                        LOG
                );
            }

            // With the 1490px limit at density 3, the list gets 1490 - 150 = 1340px.
            int recyclerAvailableHeight = dialogAvailableHeight - castActionHeight;
            ViewGroup.LayoutParams recyclerParams = fragment.recyclerView.getLayoutParams();
            recyclerParams.height = recyclerAvailableHeight;
            fragment.recyclerView.setLayoutParams(recyclerParams);
            LOG.debug("set RecyclerView height: " + recyclerAvailableHeight +
                    ", container height: " + dialogAvailableHeight +
                    ", castOverlapHeight: " + castActionHeight);

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) fragment.manualCastActions.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The negative top margin pulls the bottom-aligned actions up by the overlap.
            params.topMargin = -castActionHeight;
            fragment.manualCastActions.setLayoutParams(params);

            // A bottom padding equal to the actions' measured height lets the last items scroll
            // clear of the overlapping actions.
            fragment.recyclerView.setPadding(
                    fragment.recyclerView.getPaddingLeft(),
                    fragment.recyclerView.getPaddingTop(),
                    fragment.recyclerView.getPaddingRight(),
                    manualCastHeight
            );
        }
    }

    /**
     * Clears errorState and shows the list container; it does nothing unless both views were
     * found.
     */
    public final void showDevicesList() {
        if (errorView != null && containerLayout != null) {
            errorState = 0;
            errorView.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateDeviceList(ArrayList list) {
        ArrayList deviceList = deviceAdapter.devices;
        deviceList.clear();
        if (!CollectionUtils.isCollectionEmpty(list)) {
            deviceList.addAll(list);
        }
        deviceAdapter.notifyDataSetChanged();

        countText.setText(getString(R.string.available_devices, list.size()));

        // The layout manager is set again and DispatchRunnable(this, 1) is posted to the list, the
        // same pair of steps that onConfigurationChanged takes.
        updateLayoutManager();

        recyclerView.post(new DispatchRunnable(this, 1));
    }

    /**
     * Only DetectDone hides the title and progress bar and shows the rescan button; every other
     * state shows detection in progress.
     */
    public final void updateDetectState(CastDetectState state) {
        if (state == CastDetectState.DetectDone) {
            titleText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            rescanButton.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            rescanButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and shows the error view with the given state. It also moves the header to
     * the done state so rescan is offered. Nothing changes if either view is missing.
     */
    public final void showErrorState(int state) {
        if (errorView != null && containerLayout != null) {
            errorState = state;
            containerLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setErrorState(state);
            updateDetectState(CastDetectState.DetectDone);
        }
    }

    /**
     * Wide screens (600dp or more) and landscape screens get 200dp of total side margin, others
     * 48dp. A 1080px portrait screen at density 2.625 (about 411dp) gets 1080 - 126 = 954px.
     * Without a dialog or window it does nothing.
     */
    public final void updateDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        if (dialog.getWindow() == null) return;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point size = AppUtils.getScreenSize(requireContext());
        int w = size.x;
        float screenWidthDp = DensityUtils.pxToDp(w);
        boolean isLandscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if (screenWidthDp >= 600f || isLandscape) {
            params.width = w - DensityUtils.dpToPx(200f);
        } else {
            params.width = w - DensityUtils.dpToPx(48f);
        }
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Installs a new layout manager on every call: a two-column grid from 600dp of screen width,
     * otherwise a vertical list.
     */
    public final void updateLayoutManager() {
        if (recyclerView == null) return;

        Point font = AppUtils.getScreenSize(requireContext());
        int w = font.x;
        float screenWidthDp = DensityUtils.pxToDp(w);

        if (screenWidthDp >= 600f) {
            int spanCount = 2;
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));
            LOG.debug("use grid layout, spanCount=" + spanCount + ", screenWidthDp=" + screenWidthDp);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            LOG.debug("use linear layout, screenWidthDp=" + screenWidthDp);
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDialogWidth();

        // Only the visible panel is refreshed: the error view gets its saved state back, or the
        // list is laid out again.
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setErrorState(errorState);
        } else if (containerLayout != null &&
                containerLayout.getVisibility() == View.VISIBLE) {
            updateLayoutManager();
            if (recyclerView != null) {
                recyclerView.post(new DispatchRunnable(this, 1));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detect_cast_devices, container, false);
        contentView = view;
        titleText = view.findViewById(R.id.tv_detecting);
        rescanButton = view.findViewById(R.id.btn_re_detect);
        countText = view.findViewById(R.id.tv_available_devices);
        // Shows zero devices until updateDeviceList runs.
        countText.setText(getString(R.string.available_devices, 0));
        progressBar = view.findViewById(R.id.pb_loading);
        recyclerView = view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.recycler_view);
        deviceAdapter = new CastDeviceAdapter(requireContext());
        cancelButton = view.findViewById(R.id.btn_cancel);
        feedbackButton = view.findViewById(R.id.btn_feedback);
        manualCastActions = view.findViewById(R.id.view_manual_cast_actions);
        errorView = view.findViewById(R.id.view_detection_device_failed);
        if (errorView != null) {
            errorView.setBrowserCastClickListener(new IndexedClickListener(this, 1));
        }
        containerLayout = view.findViewById(R.id.rl_recycler_container);
        // The browser-cast view is looked up inside the container, not the whole layout, and is
        // optional.
        View manualCastToBrowserView = containerLayout.findViewById(R.id.view_cast_to_browser);
        if (manualCastToBrowserView != null) {
            manualCastToBrowserView.setOnClickListener(browserCastListener);
        }
        deviceAdapter.castManager = new OpenUrlResultCallback(this);
        // The layout manager is set before the adapter is attached.
        updateLayoutManager();
        recyclerView.setAdapter(deviceAdapter);
        // Not cancelable, so the back key and touches outside the dialog do not dismiss it; the
        // cancel button is wired separately below.
        setCancelable(false);
        updateDetectState(CastDetectState.Detecting);
        cancelButton.setOnClickListener(new ClickHandler(this, 3));
        feedbackButton.setOnClickListener(new MultiActionClickListener(this, 4));

        // The feedback button is hidden when no playerCallback is registered in
        // AudioSettings.holder.
        if (AudioSettings.holder.playerCallback == null) {
            feedbackButton.setVisibility(View.GONE);
        }

        rescanButton.setOnClickListener(new MultiActionClickListener2(this, 1));
        return contentView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs after super.onStart(), which shows the dialog, so the width is applied to its
        // window on each start.
        updateDialogWidth();
    }
}
