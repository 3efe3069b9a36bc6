/*
 * Shows the download tab's list of unfinished download tasks, with title-bar bulk actions, a
 * multi-select edit mode, storage, battery and Wi-Fi prompts, a speed-boost banner and an ad in
 * the empty state. The bound presenter loads data and calls back into showTasks,
 * showAccelerateState and updateWifiLayout, and this fragment forwards user actions to it through
 * presenterHolder. onViewCreated builds the views and the adapter. onActivated runs each time the
 * tab is entered. showTasks rebuilds the title-bar action list from computeButtonState and diffs
 * the new tasks into the adapter. The static openFile and previewImage helpers and the nested
 * DownloadingMoreDialogFragment handle per-item actions, with an interstitial ad shown before most
 * of them.
 */
package app.ui2;

import androidx.fragment.app.FragmentTransaction;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;
import com.selsarel.main.ui.adapter.HackedLinearLayoutManager;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;
import com.selsarel.main.ui.view.AccelerateView;
import com.selsarel.main.ui.view.callback.AccelerateCallback;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.BackOrPasscodeClickListener;
import com.welvelix.thcommon_newsui.ui.activity.ClickActionListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsSearchClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.velvotra.core.model.AdType;
import com.selsarel.main.ui.activity.RateStarsActivity;
import ads2.AdsManager;
import analytics.EventTracker;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.accelerate.AccelerateTimer;
import app.defaults.AppHelper;
import app.dialog.ActionSheetDialog;
import com.selsarel.main.ui.fragment.dialogfragment.LocalFileDeletedDialogFragment;
import app.dialog.RenameFileDialog;
import app.download.list.DownloadListAdapter3;
import app.download.model.DownloadTaskState;
import app.downloadlist.NativeAdRecycleViewAdapter;
import app.handler.ResumeAllListener;
import app.handler.UpgradeClickListener;
import app.license.LicenseManager;
import app.media.helper.AnalyticsTracker;
import app.media.helper.ThumbnailHelper;
import app.mvp.base.Presenter;
import app.permission.RuntimePermissionHelper;
import app.ui.listeners.TitleBarActionListener;
import app.util2.AppUtils;
import app.util2.FileUtils;
import app.util2.MimeTypes;
import app.web.DragSelectHelper;
import app.web.WebConfig;
import base.BaseMainTabFragment;
import com.welvelix.common.permissionguide.PermissionHelper;
import app.presenter.PresenterBinding;
import cache.StringCacheKey;
import callbacks.DeleteAllClickListener;
import callbacks.EmptyViewNativeAdCallback;
import contract.IDownloadingListPresenter;
import contract.IDownloadingListView;
import com.selsarel.common.util.AppJumpUtils;
import app.media3.StoragePermissionUtils;
import app.ui.sheet.BaseDialogFragment;
import app.ui.helpers.EditUrlController;
import feedback.ui.listeners.ActionClickListener;
import com.velvotra.director.InterstitialAdController;
import app.media.helper.ResultCallback;
import app.music.ui.MusicAnalytics;
import permissions.StoragePermissionResultListener;
import app.cachekey.RemoteVideoItem;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The presenter type named here is what presenterHolder.getPresenter() returns throughout this
 * class.
 */
@PresenterBinding(DownloadingListPresenter.class)
public class DownloadingListFragment extends BaseMainTabFragment<IDownloadingListPresenter> implements IDownloadingListView {
    public static final Logger2 LOG = new Logger2("DownloadingListFragment");
    /**
     * The last connected flag passed to updateWifiLayout.
     */
    public boolean wifiConnected;
    /**
     * The last needsBattery flag passed to updateWifiLayout.
     */
    public boolean wifiTipNeedsBattery;
    public EditUrlController editModeController;
    public ActivityResultLauncher<Intent> intentLauncher;
    /**
     * True while multi-select is on. Only setEditMode changes it, and updateAccelerateView and
     * computeButtonState read it.
     */
    public boolean editMode;
    public TitleBar titleBar;
    public RuntimePermissionHelper runtimePermissionHelper;
    public LinearLayout bottomTabLayout;
    public DragSelectHelper itemTouchListener;
    public AdsManager.NativeAdPresenter nativeAdRequest;
    public DownloadListAdapter3 downloadingAdapter;
    public ViewGroup emptyView;
    public ViewGroup emptyViewAdContainer;
    public LinearLayout batteryPermissionLayout;
    public LinearLayout wifiRemindLayout;
    public TextView wifiMessageText;
    /**
     * Elapsed-realtime milliseconds at the end of the previous onActivated. It stays 0 until the
     * first activation, so the first activation never refreshes the list ads.
     */
    public long lastActiveTime = 0;
    public AccelerateView accelerateView;
    /**
     * This list is shared with the title bar. setupTitleBar fills it, and showTasks trims it back
     * to its fixed first entries (feedback, plus upgrade when unlicensed) and appends pause,
     * resume and delete as the tasks allow.
     */
    public ArrayList<TitleBar.TitleButtonInfo> titleBarActions;
    /**
     * The three bulk actions are kept as fields so showTasks can re-add and remove these same
     * instances by identity.
     */
    public TitleBar.TitleButtonInfo pauseAllAction;
    public TitleBar.TitleButtonInfo resumeAllAction;
    public TitleBar.TitleButtonInfo deleteAllAction;
    /**
     * Passed to the adapter as its host in onViewCreated.
     */
    public final PresenterHolder adapterHost = new PresenterHolder(this);

    /**
     * Gives the list adapter's rows the fragment whose presenter handles their actions.
     */
    public static final class PresenterHolder {
        public final DownloadingListFragment fragment;

        public PresenterHolder(DownloadingListFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onActivated() {
        // Set first, because loadEmptyViewAd returns early while inactive and showTasks uses the
        // flag to delay list ads.
        this.active = true;
        EventTracker.getInstance().trackEvent("enter_download_tab", null);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.hideDownloadingTips();
            mainActivity.updateDownloadingTabIcon();
        }
        EventTracker.getInstance().trackEvent("enter_downloading_page", null);
        // A missing read or write storage permission triggers a request. On Android 11 and later
        // the all-files tip sheet is shown. Older versions start the runtime permission activity
        // directly.
        if (!StoragePermissionUtils.hasWriteStoragePermission(requireContext()) || !StoragePermissionUtils.hasReadStoragePermission(requireContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestAllFilePermission();
            } else {
                RuntimePermissionHelper runtimePermissionHelper = this.runtimePermissionHelper;
                // request permission
                String[] permissions = WebConfig.getPermissions();
                // The listener is attached to the helper only after the request activity has been
                // started. It handles the answer that arrives later.
                StoragePermissionResultListener listener = new StoragePermissionResultListener(this);
                String dialogTitle = getString(R.string.grant_media_access_permission);
                String dialogMessage = getString(R.string.rationale_runtime_permission, getString(R.string.one_player));
                RuntimePermissionRequestActivity.startPermissionRequest(runtimePermissionHelper.context, permissions, runtimePermissionHelper.requestCode, true, true, dialogTitle, dialogMessage);
                runtimePermissionHelper.listener = listener;
            }
        }

        app.mvp.PresenterHolder<IDownloadingListPresenter> holder = presenterHolder;
        // When the presenter reports true, the next return to the foreground skips the app-open ad
        // once.
        if (holder.getPresenter().checkStoragePermission(runtimePermissionHelper)) {
            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
        }

        // In Wi-Fi-only mode the task list is loaded here. Otherwise the battery prompt is
        // checked. updateWifiLayout does nothing unless Wi-Fi-only is on.
        if (AnalyticsTracker.isDownloadWifiOnly(AppContext.AppContext)) {
            holder.getPresenter().loadTaskList();
        } else {
            checkBatteryPermission();
        }

        holder.getPresenter().refreshAccelerateState();

        LOG.debug("load data in onActive");
        // List ads are refreshed only when more than 60 s passed since the last activation. For
        // example, lastActiveTime 100000 and now 170000 gives 70000 > 60000, so they refresh.
        if (lastActiveTime > 0 && SystemClock.elapsedRealtime() - lastActiveTime > 60000L) {
            NativeAdRecycleViewAdapter nativeAdRecycleViewAdapter = downloadingAdapter;
            if (nativeAdRecycleViewAdapter != null) {
                nativeAdRecycleViewAdapter.refreshAds();
            }
        }

        holder.getPresenter().loadData();

        // Stamped after loading, so the next activation measures from this one.
        lastActiveTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onInactivated() {
        // Cleared so that a later showTasks delays list ads and loadEmptyViewAd waits until the
        // tab is active again.
        this.active = false;
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.updateDownloadingTabIcon();
        }
    }

    @Override
    public void setupTitleBar(@NonNull TitleBar titleBar) {
        // A fresh list is made on every call, so any trimming done earlier by showTasks is
        // discarded and all actions are present until the next showTasks.
        titleBarActions = new ArrayList<>();
        this.titleBar = titleBar;

        // This is the number of right-side buttons in View mode. It is two by default and becomes
        // three when the upgrade button is added.
        int maxActionCount = 2;

        // Upgrade button
        if (!LicenseManager.getInstance().isDefaultLicensed()) {
            // If the user is VIP,then the upgrade button is invisible,other wise visible.
            maxActionCount++;

            View customView = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            TitleBar.NameResHolder upgradeItem = new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro));
            TitleBar.TitleButtonInfo upgradeAction = new TitleBar.TitleButtonInfo(upgradeItem, customView, new UpgradeClickListener(this));
            // The upgrade action is first, so it always appears in the bar itself.
            titleBarActions.add(upgradeAction);
        }
        // Feedback button
        TitleBar.IconResHolder feedbackItem = new TitleBar.IconResHolder(R.drawable.ic_vector_feedback_for_title);
        // Feedback comes right after upgrade. The trim in showTasks keeps exactly these leading
        // entries: one when licensed, two otherwise.
        TitleBar.TitleButtonInfo feedbackAction = new TitleBar.TitleButtonInfo(feedbackItem, new TitleBar.NameResHolder(getString(R.string.feedback)), new TitleBarActionListener(this, 1));
        feedbackAction.setUseColorFilter(true);
        feedbackAction.setColorFilterRes(R.color.text_common_color_first);
        titleBarActions.add(feedbackAction);

        // pause all
        TitleBar.IconResHolder pauseAllItem = new TitleBar.IconResHolder(R.drawable.ic_vector_pause_all);
        pauseAllAction = new TitleBar.TitleButtonInfo(pauseAllItem, new TitleBar.NameResHolder(getString(R.string.pause_all)), new PauseAllClickListener(this));
        pauseAllAction.setUseColorFilter(true);
        pauseAllAction.setColorFilterRes(R.color.text_common_color_first);
        titleBarActions.add(pauseAllAction);

        // resume all
        TitleBar.IconResHolder resumeAllItem = new TitleBar.IconResHolder(R.drawable.ic_vector_resume_all);
        resumeAllAction = new TitleBar.TitleButtonInfo(resumeAllItem, new TitleBar.NameResHolder(getString(R.string.resume_all)), new ResumeAllListener(this));
        resumeAllAction.setUseColorFilter(true);
        resumeAllAction.setColorFilterRes(R.color.text_common_color_first);
        titleBarActions.add(resumeAllAction);

        // delete
        TitleBar.IconResHolder deleteItem = new TitleBar.IconResHolder(R.drawable.ic_vector_delete);
        deleteAllAction = new TitleBar.TitleButtonInfo(deleteItem, new TitleBar.NameResHolder(getString(R.string.delete_all_history)), new DeleteAllClickListener(this));
        deleteAllAction.setUseColorFilter(true);
        deleteAllAction.setColorFilterRes(R.color.text_common_color_first);
        titleBarActions.add(deleteAllAction);

        TitleBar.Configure titleBarEditor = titleBar.getConfigure();
        // The configuration is reset first because refreshViews calls this method again on an
        // existing title bar.
        titleBarEditor.reset();
        titleBarEditor.setBackgroundColor(requireContext().getColor(R.color.primary_bg_color_for_table));
        titleBarEditor.setTitleText(TitleBar.TitleMode.View, getString(R.string.download));
        titleBarEditor.setTitleTextColor(requireContext().getColor(R.color.text_common_color_first));
        titleBarEditor.setPopupMenuBackgroundDrawable(requireContext().getDrawable(R.drawable.shape_bg_titlebar_popup_menu_browser_home));
        // showTasks edits this list later and hands it to the title bar again before the next apply.
        titleBarEditor.setViewButtons(titleBarActions);
        titleBarEditor.setRightButtonCount(TitleBar.TitleMode.View, maxActionCount);
        titleBarEditor.setTitleButtonColor(requireContext().getColor(R.color.text_common_color_first));
        titleBarEditor.apply();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void refreshViews() {
        if (titleBar != null) {
            // Rebuilding the title bar picks up a license change, which adds or removes the
            // upgrade button.
            setupTitleBar(titleBar);
        }
        // The empty-view ad is reconsidered only while the empty view is showing. A licensed user
        // gets the container hidden and no ad load.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            // if empty_view visible,then show the native ad
            if (LicenseManager.getInstance().isDefaultLicensed()) {
                if (emptyViewAdContainer != null) {
                    emptyViewAdContainer.setVisibility(View.GONE);
                }
                return;
            }
            loadEmptyViewAd();
        }
    }

    public void setEditMode(boolean edit) {
        // Repeating the current mode is a no-op, so the title bar, tabs and adapter are not
        // touched twice.
        if (edit == editMode) {
            return;
        }
        if (titleBar != null) {
            View titleBarView = titleBar;
            titleBarView.setVisibility(edit ? View.GONE : View.VISIBLE);
        }
        // Assigned before the branches below, because updateAccelerateView returns early unless
        // editMode is already true.
        editMode = edit;

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            if (editMode) {
                ((MainActivity) activity).hideTab();
            } else {
                ((MainActivity) activity).showTab();
            }
        }

        // bottom tab layout
        bottomTabLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
        // refresh edit mode
        if (edit) {
            editModeController.showView();
            DownloadListAdapter3 downloadingAdapter = this.downloadingAdapter;
            // The selection is reset and the list rebound only when the adapter's own mode
            // differs. This avoids a full rebind when it already matches.
            if (!downloadingAdapter.selectionMode) {
                downloadingAdapter.selectionMode = true;
                downloadingAdapter.clearSelection();
                downloadingAdapter.notifyDataSetChanged();
            }
            updateAccelerateView();
        } else {
            editModeController.hideView();
            DownloadListAdapter3 downloadingAdapter = this.downloadingAdapter;
            if (downloadingAdapter.selectionMode) {
                downloadingAdapter.selectionMode = false;
                downloadingAdapter.clearSelection();
                downloadingAdapter.notifyDataSetChanged();
            }
            // The selection is also cleared when the adapter was already out of selection mode, so
            // leaving edit mode always ends with nothing selected.
            downloadingAdapter.clearSelection();
        }
    }

    /**
     * Scans the tasks once. hasPausable means any task is active, and hasResumable means any task
     * is neither active nor complete. canPause and canResume apply the same tests only to tasks
     * selected in the adapter. A null list returns all four flags false. For example, tasks
     * [active, paused] outside edit mode set both has-flags and the loop stops at the second task.
     */
    public ButtonState computeButtonState(List<DownloadTaskState> taskStateList) {
        ButtonState buttonState = new ButtonState();
        if (taskStateList != null) {
            for (DownloadTaskState taskState : taskStateList) {
                DownloadState downloadStatus = taskState.task.getState();
                if (downloadStatus.isActive()) {
                    buttonState.hasPausable = true;
                } else if (downloadStatus != DownloadState.DownloadComplete) {
                    buttonState.hasResumable = true;
                }
                long taskId = taskState.task.id;
                if (downloadingAdapter.isSelected(taskId)) {
                    if (downloadStatus.isActive()) {
                        buttonState.canPause = true;
                    } else if (downloadStatus != DownloadState.DownloadComplete) {
                        buttonState.canResume = true;
                    }
                }
                // Outside edit mode the scan stops once both has-flags are true. In edit mode it
                // continues until both can-flags are also true, since a later selected task may
                // still change them.
                if (buttonState.hasPausable && buttonState.hasResumable) {
                    // Already has both states, stop buttonState computation.
                    if (!editMode) {
                        break;
                    } else if (buttonState.canPause && buttonState.canResume) {
                        // Selection mode is enabled and state has selected item options, stop buttonState computation.
                        break;
                    }
                }
            }
        }
        return buttonState;
    }

    public void loadEmptyViewAd() {
        // Ads for the empty view are loaded only while the tab is active. When the tab later
        // becomes active again, refreshViews or showTasks triggers the load.
        if (!active) {
            LOG.debug("Wait for active to load empty view native ad");
            return;
        }
        // The container is hidden when the user is licensed, the screen is under 700 dp tall, or
        // the ads manager declines the N_DownloadListEmptyView placement. For example, a 640 dp
        // tall screen never shows it.
        LOG.debug("load emptyView native ad");
        if (getContext() != null) {
            if (LicenseManager.getInstance().isDefaultLicensed() || getContext() == null || !(AppUtils.getScreenSizeDp(getContext()).heightDp >= 700) || !AdsManager.getInstance().shouldShowAd(AdType.Native, "N_DownloadListEmptyView")) {
                emptyViewAdContainer.setVisibility(View.GONE);
                return;
            }
            emptyViewAdContainer.setVisibility(View.VISIBLE);
            emptyViewAdContainer.removeAllViews();
            // A placeholder is shown while the ad loads. The _5 layout is used when the smallest
            // width is above 500 dp, for example on a 600 dp tablet; otherwise the _3 layout is
            // used.
            View.inflate(getContext(), AppUtils.getSmallestScreenWidthDp(requireContext()) > 500 ? R.layout.view_ads_native_5_placeholder : R.layout.view_ads_native_3_placeholder, emptyViewAdContainer);
            // Any previous request is destroyed before it is replaced, so at most one empty-view
            // ad request stays live.
            if (this.nativeAdRequest != null) {
                this.nativeAdRequest.destroy();
            }
            this.nativeAdRequest = AdsManager.getInstance().loadNativeAd(new EmptyViewNativeAdCallback(this));
            if (downloadingAdapter != null) {
                // The remote flag IsOpenAccelerate switches the boost marker off. Otherwise it is
                // on when acceleration is enabled in settings or the user is licensed. The adapter
                // is not re-notified here.
                if (!AppRemoteConfigController.getInstance().getBoolean("app", "IsOpenAccelerate", true)) {
                    downloadingAdapter.speedBoostEnabled = false;
                } else {
                    downloadingAdapter.speedBoostEnabled = AccelerateTimer.getInstance().settings.isAccelerateEnabled() || LicenseManager.getInstance().isDefaultLicensed();
                }
            }
        }
    }

    /**
     * The selected task ids, for the bottom pause and resume buttons.
     */
    public long[] getSelectedTaskIds() {
        // Unboxes the adapter's selected ids into a primitive array. An empty selection gives a
        // zero-length array.
        List<Long> selected = downloadingAdapter.getSelectedItems();
        long[] ids = new long[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = selected.get(i);
        }
        return ids;
    }

    public void updateAccelerateView() {
        // Runs only in edit mode with an attached context. It passes the selectable count and the
        // selected count to the edit title bar.
        if (getContext() == null || !editMode) {
            return;
        }
        editModeController.updateSelectedCount(downloadingAdapter.getSelectableItems().size(), getContext(), downloadingAdapter.getSelectedCount());
    }

    public void requestAllFilePermission() {
        EventTracker.getInstance().trackEvent("media_guidance", null);
        EventTracker.getInstance().trackEvent("all_file_guidance", null);
        ThinkDialogFragment fragment = ActionSheetDialog.newInstance(getString(R.string.grant_all_file_permission));
        fragment.showSafely(this, "DownloadingListFragment");
        // The answer from the tip sheet arrives through the child fragment manager under this key.
        // Registering again under the same key replaces the earlier listener, so repeated prompts
        // do not stack.
        getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", this, (requestKey, result) -> {
            // Cancel closes the tip; otherwise storage permission is requested, and a refusal
            // shows the tip again.
            if (result.getBoolean("is_cancel")) {
                fragment.dismiss();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onGrantPermissionCancelled();
                }
            } else if (getActivity() instanceof VDBaseActivity) {
                // Records Downloading as the last selected tab before the storage request is made.
                AnalyticsTracker.setLastSelectedTabTag(requireContext(), "Downloading");
                ((VDBaseActivity) getActivity()).permissionHelper.requestStoragePermission(() -> {
                    EventTracker.getInstance().trackEvent("request_media_success", null);
                    EventTracker.getInstance().trackEvent("request_all_file_success", null);
                    // After a grant the whole page is reloaded. A refusal re-enters this method
                    // through the method reference below.
                    presenterHolder.getPresenter().loadData();
                }, this::requestAllFilePermission);
            }
        });
    }

    public void checkBatteryPermission() {
        // The Wi-Fi tip is hidden first, so that at most the battery prompt from the runnable is
        // showing.
        wifiRemindLayout.setVisibility(View.GONE);
        boolean isBatteryUnrestricted = PermissionHelper.isBatteryUnrestricted(requireContext());
        LOG.debug("Has BatteryUnrestricted: " + isBatteryUnrestricted);
        BatteryCheckRunnable runnable = new BatteryCheckRunnable(this, isBatteryUnrestricted);
        if (batteryPermissionLayout != null) {
            runnable.run();
        } else {
            // It be called before onViewCreated, wait for it 300 ms and check again.
            new Handler().postDelayed(() -> {
                if (batteryPermissionLayout != null) {
                    runnable.run();
                }
            }, 300);
        }
    }

    /**
     * Result of computeButtonState. The has-flags drive the title-bar bulk actions, and the
     * can-flags drive the bottom pause and resume buttons in edit mode.
     */
    public static final class ButtonState {
        public boolean hasResumable;
        public boolean hasPausable;
        public boolean canResume;
        public boolean canPause;
    }

    @Override
    public void onNameExists() {
        // Any open rename dialog is dismissed before the toast, so the user returns to the list.
        ThinkDialogFragment renameFileDialog = (RenameFileDialog) getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
        if (renameFileDialog != null) {
            renameFileDialog.dismissSafely(this);
        }

        Toast.makeText(getContext(), R.string.name_exist, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteCancelled() {
        // The storage permission was refused, so the files cannot be written or removed.
        Toast.makeText(getContext(), R.string.need_permission, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTasks(List<DownloadTaskState> taskStateList) {
        LOG.debug("showTasks");
        // Returns when the fragment is detached, since the views and strings below need a context.
        if (getContext() == null) {
            return;
        }

        if (taskStateList != null && !taskStateList.isEmpty()) {
            // init titlebar actions status
            while (titleBarActions.size() > (LicenseManager.getInstance().isDefaultLicensed() ? 1 : 2)) {
                titleBarActions.remove(titleBarActions.size() - 1);
            }
            ButtonState buttonState = computeButtonState(taskStateList);
            if (buttonState.hasPausable) {
                titleBarActions.add(pauseAllAction);
            }
            if (buttonState.hasResumable) {
                titleBarActions.add(resumeAllAction);
            }
            titleBarActions.add(deleteAllAction);

            emptyView.setVisibility(View.GONE);
            boolean canPause = buttonState.canPause;
            // The bottom buttons are enabled from the selection. Disabled icons are drawn at half
            // opacity. A missing view leaves that button unchanged.
            View view = findViewById(R.id.fl_pause);
            View pauseIcon = findViewById(R.id.iv_pause);
            if (view != null && pauseIcon != null) {
                view.setEnabled(canPause);
                if (canPause) {
                    pauseIcon.setAlpha(1f);
                } else {
                    pauseIcon.setAlpha(0.5f);
                }
            }
            boolean canResume = buttonState.canResume;
            View resumeButton = findViewById(R.id.fl_resume);
            View resumeIcon = findViewById(R.id.iv_resume);
            if (resumeButton != null && resumeIcon != null) {
                resumeButton.setEnabled(canResume);
                if (canResume) {
                    resumeIcon.setAlpha(1f);
                } else {
                    resumeIcon.setAlpha(0.5f);
                }
            }
        } else {
            // Delete stays in the list, and only pause and resume are removed from the empty
            // state.
            titleBarActions.remove(pauseAllAction);
            titleBarActions.remove(resumeAllAction);

            emptyView.setVisibility(View.VISIBLE);
            //  Load empty view ad, if open ad for download list is disabled, then hide emptyViewAdContainer
            loadEmptyViewAd();

            // An empty list leaves nothing to select, so edit mode is closed.
            if (editMode) {
                setEditMode(false);
            }
        }
        TitleBar.Configure titleBarEditor = titleBar.getConfigure();
        // The list was edited in place, so it is handed to the title bar again and applied.
        titleBarEditor.setViewButtons(titleBarActions);
        titleBarEditor.apply();

        // List ads are delayed while the tab is inactive.
        downloadingAdapter.setDelayLoadAd(!active);
        DownloadListAdapter3 downloadingAdapter = this.downloadingAdapter;
        // When both the old and new lists exist, only the changed rows are updated through
        // DiffUtil. The first load or a null list takes a full refresh. Items are assigned before
        // dispatch, so rebinding reads the new list.
        if (downloadingAdapter.items != null && taskStateList != null) {
            DownloadListAdapter3.DiffCallback diffCallback = downloadingAdapter.new DiffCallback(downloadingAdapter.items, taskStateList);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            downloadingAdapter.items = taskStateList;
            diffResult.dispatchUpdatesTo(downloadingAdapter);
        } else {
            downloadingAdapter.items = taskStateList;
            downloadingAdapter.notifyDataSetChanged();
        }

        // The boost banner is refreshed after every list update.
        presenterHolder.getPresenter().refreshAccelerateState();
    }

    @Override
    public void updateWifiLayout(boolean connected, boolean needsBattery) {
        // The Wi-Fi tip only applies in Wi-Fi-only mode. Otherwise the layouts are left as they
        // are.
        if (!AnalyticsTracker.isDownloadWifiOnly(requireContext())) {
            return;
        }
        wifiConnected = connected;
        wifiTipNeedsBattery = needsBattery;
        // The battery prompt is hidden first. Of the three cases, only connected with needsBattery
        // lets checkBatteryPermission decide whether to show it again.
        batteryPermissionLayout.setVisibility(View.GONE);
        if (connected) {
            if (needsBattery) {
                wifiRemindLayout.setVisibility(View.GONE);
                checkBatteryPermission();
            } else {
                wifiRemindLayout.setVisibility(View.VISIBLE);
                // Connected without needing battery shows the wifi_disconnect text. Not connected
                // shows the wifi_is_off_message text.
                wifiMessageText.setText(getString(R.string.wifi_disconnect));
            }
        } else {
            wifiRemindLayout.setVisibility(View.VISIBLE);
            wifiMessageText.setText(getString(R.string.wifi_is_off_message));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloading_list, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases the ad request, empties the adapter and its ads, and unregisters the callbacks
        // and the permission helper before the base class tears down.
        if (nativeAdRequest != null) {
            nativeAdRequest.destroy();
        }

        if (downloadingAdapter != null) {
            downloadingAdapter.items = null;
            downloadingAdapter.notifyDataSetChanged();
            downloadingAdapter.clearAds();
        }

        if (accelerateView != null) {
            accelerateView.unRegisterCallback();
        }

        runtimePermissionHelper.unregister();

        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The helper is created and registered once per fragment instance and is kept when the
        // view is recreated. onDestroy unregisters it.
        if (runtimePermissionHelper == null) {
            runtimePermissionHelper = new RuntimePermissionHelper(requireContext(), R.string.app_name);
            runtimePermissionHelper.register();
        }

        editModeController = new EditUrlController(getContext(), findViewById(R.id.edit_mode_title_bar));
        editModeController.listener = new ManageListener(this);

        ThinkRecyclerView recyclerView = view.findViewById(R.id.rv_downloading);
        recyclerView.setHasFixedSize(true);
        HackedLinearLayoutManager layoutManager = new HackedLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        batteryPermissionLayout = view.findViewById(R.id.ll_request_battery_permission);
        batteryPermissionLayout.setOnClickListener(new BackOrPasscodeClickListener(this, 3));
        wifiRemindLayout = view.findViewById(R.id.ll_wifi_remind);
        wifiMessageText = view.findViewById(R.id.wifi_message_tv);

        accelerateView = view.findViewById(R.id.accelerate_layout);
        if (AnalyticsTracker.isDeveloperMode(requireContext())) {
            // The long-click handler on the boost banner is attached only in developer mode.
            accelerateView.setOnLongClickListener(new LongClickHandler());
        }

        bottomTabLayout = view.findViewById(R.id.ll_bottom_tab);
        FrameLayout pauseFl = view.findViewById(R.id.fl_pause);
        FrameLayout resumeFl = view.findViewById(R.id.fl_resume);
        FrameLayout deleteFl = view.findViewById(R.id.fl_delete);

        wifiRemindLayout.setOnClickListener(new NetworkSettingsClickListener(this));

        // The bottom pause and resume buttons act on the selected ids, then leave edit mode, which
        // also clears the selection.
        pauseFl.setOnClickListener(v -> {
            presenterHolder.getPresenter().pauseTasks(getSelectedTaskIds());
            setEditMode(false);
        });

        resumeFl.setOnClickListener(v -> {
            presenterHolder.getPresenter().startTasks(getSelectedTaskIds());
            setEditMode(false);
        });

        deleteFl.setOnClickListener(new ClickActionListener(this, 1));

        Context context = getContext();
        // The speed boost is first set to false and then to the config value.
        // showAccelerateState and loadEmptyViewAd may overwrite it later.
        downloadingAdapter = new DownloadListAdapter3("N_DownloadingListInside", 0, 6);
        downloadingAdapter.selectionMode = false;
        downloadingAdapter.speedBoostEnabled = false;
        downloadingAdapter.context = context;
        downloadingAdapter.speedBoostEnabled = AccelerateTimer.getInstance().settings.isAccelerateEnabled();
        downloadingAdapter.host = adapterHost;
        // Runs on each selection change. It updates the selected count, hides the bottom bar with
        // INVISIBLE while nothing is selected so the layout keeps its space, and recomputes the
        // buttons by re-showing the current items.
        downloadingAdapter.selectionListener = () -> {
            updateAccelerateView();
            if (editMode) {
                bottomTabLayout.setVisibility(downloadingAdapter.getSelectedCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
            showTasks(downloadingAdapter.items);
        };

        emptyView = view.findViewById(R.id.empty_view);
        emptyViewAdContainer = view.findViewById(R.id.empty_view_ad_container);
        RelativeLayout tipLayout = view.findViewById(R.id.rl_how_to_download);
        tipLayout.setOnClickListener(v -> onOpenWebBrowser());
        recyclerView.setAdapter(downloadingAdapter);

        itemTouchListener = new DragSelectHelper(new SelectionChangeListener(this));
        recyclerView.addOnItemTouchListener(itemTouchListener);
        accelerateView.registerCallback(new AccelerateCallback() {
            @Override
            public void onAccelerateClick() {
                AccelerateRemindActivity.start(requireActivity());
            }

            @Override
            public void onUpgradeClick() {
                LOG.debug("--> onUpgradeClick");
                startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class));
            }
        });

        presenterHolder.getPresenter().refreshAccelerateState();
        // openFile launches files through this launcher. When the opened activity returns, the
        // rating dialog is offered if needed.
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> RateStarsActivity.startRateStarsDialogIfNeeded(requireContext()));
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showAccelerateState(boolean available, boolean speedBoostEnabled, boolean accelerateWithRewardPlacement, int remainingSeconds) {
        // Does nothing until onViewCreated has made the adapter and the banner.
        if (downloadingAdapter != null && accelerateView != null) {
            if (available) {
                accelerateView.setVisibility(View.VISIBLE);
                if (accelerateWithRewardPlacement) {
                    // With the reward placement, a positive remaining time shows a countdown, and
                    // 0 or less shows the no-ads prompt. Without the placement, acceleration is
                    // promoted. For example, 90 gives the countdown state with 90 seconds.
                    if (remainingSeconds > 0) {
                        accelerateView.updateState(AccelerateView.State.AcceleratingWithCountingDown);
                        // "<prefix> <time left>", the time part bold.
                        accelerateView.updateRemainingTime(remainingSeconds);
                    } else {
                        accelerateView.updateState(AccelerateView.State.AcceleratingWithNoAdsPrompt);
                    }
                } else {
                    accelerateView.updateState(AccelerateView.State.PromoteAcceleration);
                }
            } else {
                accelerateView.setVisibility(View.GONE);
            }
            // The list is rebound only when the flag actually changes, since it affects every row.
            if (speedBoostEnabled != downloadingAdapter.speedBoostEnabled) {
                downloadingAdapter.speedBoostEnabled = speedBoostEnabled;
                downloadingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onOpenWebBrowser() {
        FragmentActivity activity = getActivity();
        // Switches the main screen to the DownloadFromWebBrowser tab. Outside MainActivity nothing
        // happens.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
        }
    }

    /**
     * Opens a task's downloaded file. A missing MIME type becomes the wildcard type. An existing
     * file is opened through an intent, directly or after an interstitial ad. A missing file shows
     * one of two dialogs depending on where its path points. A null path is only logged.
     */
    public static void openFile(DownloadingListFragment fragment, DownloadTaskData data) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        String mimeType = data.mimeType;
        if (mimeType == null) {
            mimeType = "*/*";
        }

        String filePath = data.localPath;
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {

                Context fragmentContext = fragment.requireContext();

                // First check if referrer url matches referrer url in preference, if matched, then open it directly.
                String manageDownloadUrl = AnalyticsTracker.preferences.getString(fragmentContext, "navigation_download_video_referrer_url", "https://help.example/guide/");
                Intent intent = AppJumpUtils.getOpenIntent(context, file, mimeType, data.id, -1L, false, false, 0);
                if (intent != null) {
                    // Tasks whose referer is the bundled guide page are opened with a plain
                    // startActivity. All others go through intentLauncher, so returning offers the
                    // rating dialog.
                    boolean isGuideIndex = "file:///android_asset/guide/index.html".equals(data.referer);

                    String openMimeType = mimeType;
                    // The guide page opens directly; other files open through the launcher that
                    // asks for a rating when they are closed.
                    Runnable runnable = () -> {
                        if (isGuideIndex) {
                            fragment.startActivity(intent);
                        } else {
                            try {
                                fragment.intentLauncher.launch(intent);
                            } catch (ActivityNotFoundException e) {
                                LOG.error(null, e);
                            }
                        }
                        MusicAnalytics.logEvent("mimeType", openMimeType, EventTracker.getInstance(), "open_file");
                    };
                    if (manageDownloadUrl != null && manageDownloadUrl.equals(data.referer)) {
                        runnable.run();
                    } else {
                        // Otherwise the I_OpenFile interstitial is shown first, and the runnable
                        // runs through ResultCallback.
                        InterstitialAdController.getInstance().showAd(fragment.requireActivity(), "I_OpenFile", new ResultCallback(runnable));
                    }
                } else {
                    // No app resolved an intent, so the method returns before marking the file as
                    // opened.
                    LOG.error("Failed to open file. filePath:" + file, null);
                    return;
                }
                // This runs right after the open is started or scheduled, not after the ad
                // finishes. Images and tasks with content are not marked.
                if (!MimeTypes.isImage(mimeType) && !data.hasContent()) {
                    fragment.presenterHolder.getPresenter().markFileOpened(data.id);
                }
            } else {
                // The file does not exist, show a dialog to the user.
                if (filePath.startsWith("/storage/emulated/0")) {
                    LocalFileDeletedDialogFragment dialogFragment = LocalFileDeletedDialogFragment.newInstance(fragment.requireContext(), data.id);
                    if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.STARTED
                            || fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        FragmentManager fragmentManager = fragment.getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // Container id 0 adds the dialog fragment without placing it in any view.
                        fragmentTransaction.add(0, dialogFragment, "LocalFileDeletedDialogFragment");
                        fragmentTransaction.commit();
                    }
                } else {
                    DownloadedListFragment.LocalFileNotExistDialogFragment dialogFragment
                            = new DownloadedListFragment.LocalFileNotExistDialogFragment();
                    if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.STARTED
                            || fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        fragment.showDialogFragmentSafely(dialogFragment, "LocalFileStorageIsNotExistDialogFragment");
                    }
                }

            }
        } else {
            LOG.error("open file, path is null, data id: " + data.id, null);
        }
    }

    /**
     * Asks for a new name; the dialog answers under "request_key".
     */
    public void rename(DownloadTaskData task) {
        // Offers the file name without its extension, falling back to the stored file name when
        // the path is empty. For example, a path ending in clip.mp4 offers clip.
        String filePath = task.localPath;
        // The name is shown without its extension; the stored file name is the fallback.
        String name = !TextUtils.isEmpty(filePath) ? FileUtils.removeExtension(new File(filePath).getName()) : task.fileName;
        showDialogFragmentSafely(RenameFileDialog.createWithFileName(name), "RenameFileDialogFragment");
        // RenameResultListener receives the dialog's answer under request_key for this task.
        getChildFragmentManager().setFragmentResultListener("request_key", this, new RenameResultListener(this, task));
    }

    public static void previewImage(DownloadingListFragment fragment, DownloadTaskData item) {
        String image;
        // The group m3u8 url is used only when both the audio url and the group url are present;
        // otherwise the download URL is shown.
        if (!TextUtils.isEmpty(item.audioUrl) && !TextUtils.isEmpty(item.groupM3u8Url)) {
            image = item.groupM3u8Url;
        } else {
            image = item.url;
        }
        // The I_PreviewImage interstitial is shown first. PlayOnlineCallback then receives the
        // chosen URL and the task.
        InterstitialAdController.getInstance().showAd(fragment.requireActivity(), "I_PreviewImage", new PlayOnlineCallback(fragment, image, item));
    }

    /**
     * A bottom menu for one task showing its thumbnail and name, with rename, play, open-website
     * and delete actions. taskData must be set before onCreateView runs, since it is read there
     * without a null check.
     */
    public static class DownloadingMoreDialogFragment extends BaseDialogFragment<Presenter> {
        public DownloadTaskData taskData;

        public DownloadingMoreDialogFragment() {
        }

        /**
         * The argument is ignored. This builds the same empty fragment as the no-argument
         * constructor.
         */
        public DownloadingMoreDialogFragment(int unused) {
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_dialog_downloading_more, container);
            DownloadTaskData data = taskData;

            ImageView thumbnailImage = rootView.findViewById(R.id.img_thumbnail);
            String localPath;
            RemoteVideoItem remoteMediaFileIdentifier = null;
            // Picks the thumbnail source in order: the task's thumbnail URL, then the URL itself
            // for images, then a remote video item for tasks with content. If none applies there
            // is no source.
            if (!TextUtils.isEmpty(data.thumbnailUrl)) {
                localPath = data.thumbnailUrl;
            } else if (MimeTypes.isImage(data.mimeType) && !TextUtils.isEmpty(data.url)) {
                localPath = data.url;
            } else if (data.hasContent() && !TextUtils.isEmpty(data.url)) {
                remoteMediaFileIdentifier = new RemoteVideoItem(data.url, data.referer, data.getUserAgent(), data.isM3u8);
                localPath = null;
            } else {
                localPath = null;
            }

            // Handle thumbnail
            File ff = null;

            // A file URI other than a bundled asset is turned into a File by dropping the
            // 7-character file scheme and decoding escapes. For example, a file URI for
            // /sdcard/a%20b.jpg gives /sdcard/a b.jpg.
            if (localPath != null && localPath.startsWith("file://") && !localPath.startsWith("file:///android_asset/")) {
                String filePath = Uri.decode(localPath.substring(7));
                ff = new File(filePath);
            }

            RequestBuilder<Drawable> thumbnailRequest = null;
            // Video tasks use the video placeholder, and every other or unknown type uses the
            // picture placeholder.
            int placeholder = data.mimeType != null && MimeTypes.isVideo(data.mimeType) ? R.drawable.ic_default_video : R.drawable.ic_default_picture;
            if (ff != null) {
                thumbnailRequest = Glide.with(this.requireContext()).load(ff);
            } else if (localPath != null) {
                thumbnailRequest = Glide.with(this.requireContext()).load(localPath);
            } else if (remoteMediaFileIdentifier != null) {
                thumbnailRequest = Glide.with(this.requireContext()).load(remoteMediaFileIdentifier);
            }

            if (thumbnailRequest != null) {
                // A loaded thumbnail shows the placeholder while loading and on error, at low
                // priority.
                thumbnailRequest.placeholder(placeholder).error(placeholder).priority(Priority.LOW).into(thumbnailImage);
            } else {
                // Handle thumbnail if any local thumbnail is not found
                if (data.mimeType != null && data.mimeType.toLowerCase().startsWith("audio/")) {
                    // Audio without a source loads by its local path through a string cache key,
                    // center-cropped, with the audio icon on error.
                    RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop());
                    Glide.with(this.requireContext()).load(new StringCacheKey(data.localPath)).error(R.drawable.ic_vector_default_audio_thumbnail).apply(requestOptions).into(thumbnailImage);
                } else {
                    RequestManager requestManager = Glide.with(this.requireContext());
                    // Clearing cancels any earlier Glide load into this view, so a late result
                    // cannot replace the placeholder set below.
                    requestManager.clear(thumbnailImage);

                    // Set placeholder image,by ext to unknown
                    if (data.url != null) {
                        // The placeholder is chosen from the extension of the file name in the
                        // URL. Without a match, or without a URL, the unknown icon is used.
                        String extName = FileUtils.getFileExtension(FileUtils.getFileNameFromUrl(data.url));
                        Drawable placeholderDrawable = ThumbnailHelper.getPlaceholderDrawable(requireContext(), extName, data.mimeType);
                        if (placeholderDrawable != null) {
                            thumbnailImage.setImageDrawable(placeholderDrawable);
                        } else {
                            thumbnailImage.setImageResource(R.drawable.ic_default_unknown);
                        }
                    } else {
                        thumbnailImage.setImageResource(R.drawable.ic_default_unknown);
                    }
                }
            }

            // Content name
            TextView nameTextView = rootView.findViewById(R.id.tv_name);
            String htmlTitle = data.name;
            // The name is shown without its extension. When it is empty, the same empty value is
            // shown as is.
            nameTextView.setText(!TextUtils.isEmpty(htmlTitle) ? FileUtils.removeExtension(htmlTitle) : data.name);

            // Rename
            LinearLayout renameBtn = rootView.findViewById(R.id.ll_rename);

            LinearLayout playOnlineBtn = rootView.findViewById(R.id.ll_play_online);
            // Play is offered only for video tasks that are not M3U8 streams.
            if (data.isM3u8 || !MimeTypes.isVideo(data.mimeType)) {
                playOnlineBtn.setVisibility(View.GONE);
            } else {
                playOnlineBtn.setVisibility(View.VISIBLE);
            }

            TextView tvPlay = rootView.findViewById(R.id.play_tv);
            // Completed tasks are labelled Play. Unfinished ones are labelled Play online.
            if (data.getState() == DownloadState.DownloadComplete) {
                tvPlay.setText(getString(R.string.play));
            } else {
                tvPlay.setText(getString(R.string.play_online));
            }
            LinearLayout openWebsiteBtn = rootView.findViewById(R.id.ll_open_website);
            LinearLayout deleteBtn = rootView.findViewById(R.id.ll_delete);

            // Rename is shown only when the local file exists. It hands the task to the parent
            // list fragment and then closes the menu.
            if (new File(data.localPath).exists()) {
                renameBtn.setOnClickListener(v -> {
                    DownloadingListFragment parent = (DownloadingListFragment) getParentFragment();
                    if (parent != null) {
                        parent.rename(taskData);
                    }
                    dismiss();
                });
            } else {
                renameBtn.setVisibility(View.GONE);
            }

            playOnlineBtn.setOnClickListener(new MoreMenuClickListener(this));

            // Tasks from the bundled guide page have no website to open, so that button is hidden.
            if ("file:///android_asset/guide/index.html".equals(data.referer)) {
                openWebsiteBtn.setVisibility(View.GONE);
            }
            openWebsiteBtn.setOnClickListener(new NewsSearchClickListener(this, 1));
            // Delete.
            deleteBtn.setOnClickListener(new ActionClickListener(this, 1));
            return rootView;
        }
    }
}
