/*
 * Shows a bottom sheet of media found for a page and lets the user pick items and start downloads.
 * In display mode 0, a linear list of video groups (groupAdapter) sits under a VideoSelectBar. The
 * other modes show a grid of images (mediaAdapter) with an ImageSelectBar and a download button.
 * The MediaSelectView callbacks showData and addMediaItem fill the two adapters, and EventBus
 * events from the pre-download controllers ask the presenter to reload. onCreateView reads the
 * arguments and builds the adapters and bars, onViewCreated registers for events and posts the
 * first run, and onDestroyView unregisters and drops listeners. startDownloadFlow checks the
 * battery prompt, disclaimer and storage permission, then shows an ad or rating prompt before
 * submitSelectedMedia passes the selection to the presenter.
 */
package app.dialog;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.impl.gg_2;
import com.applovin.impl.tf_2;
import com.google.android.material.button.MaterialButton;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.BatteryPermissionActivity;
import com.selsarel.main.ui.activity.PreviewOnlineVideoActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newsui.ui.dialog.a0_2;
import com.welvelix.thcommon_newsui.ui.dialog.c0_2;

import app.tasks.DeferredRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.ui2.ViewClickListener;
import app.ui.listeners.AlbumOptionClickListener;
import app.ui.listeners.GroupSelectListener;
import app.download.list.DownloadImageAdapter;
import app.download.list.SelectBarCheckListener;
import app.download.list.SelectBarFeedbackListener;
import app.download.list.VideoGroupAdapter;
import app.media.MediaEntry;
import app.media.MediaSortType;
import com.selsarel.main.model.FileType;
import app.media.SourceHelper;
import app.media.helper.AnalyticsTracker;
import app.media.helper.ThumbnailHelper;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.FormatUtils;
import app.util2.MimeTypes;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.web.AnalyticsReporter;
import app.web.DragSelectHelper;
import app.permission.RuntimePermissionHelper;
import com.velvotra.director.InterstitialAdController;
import app.accelerate.AccelerateTimer;
import app.license.LicenseManager;
import app.download.callback.ImagePreDownloadController;
import app.download.callback.VideoPreDownloadController;
import app.download.model.VideoDownloadItem;
import app.presenter.PresenterBinding;
import ads2.AdsManager;
import analytics.EventTracker;
import battery.BatteryUtils;
import app.media3.StoragePermissionUtils;
import app.ui.sheet.BaseDialogFragment;
import contract.MediaSelectPresenter;
import contract.MediaSelectView;
import com.selsarel.main.ui.view.ImageSelectBar;
import app.selectbar.SpinnerSelectListener;
import com.selsarel.main.ui.view.VideoSelectBar;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import sort.DefaultComparator;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Binds ImageAndVideoDownloadSelectPresenter as the presenter, reached through presenterHolder.
 * Most view fields below stay null until onCreateView runs and are shared between lifecycle
 * callbacks and the listener objects created there.
 */
@PresenterBinding(ImageAndVideoDownloadSelectPresenter.class)
public class MediaSelectBottomSheetFragment extends BaseDialogFragment<MediaSelectPresenter> implements MediaSelectView {
    public static final Logger2 LOG = Logger2.forClass(MediaSelectBottomSheetFragment.class);
    public long lastTaskTime;
    /**
     * Set from the "display_mode" argument: 0 shows video groups in a list, 1 shows the image bar
     * alone, 2 shows the image bar in mixed mode; every EventBus handler ignores mode 2.
     */
    public int displayMode;
    /**
     * 0 sorts by download time ascending and any other value by image size descending; it starts
     * at 1 and is pushed to imageSelectBar in onViewCreated.
     */
    public int sortType = 1;
    /**
     * Passed to the image bar and to loadImageData as the size filter; starts at 10.
     */
    public int sizeFilter = 10;
    /**
     * Number of selected grid entries, recomputed by updateSelectBars.
     */
    public int checkedCount;
    /**
     * Starts from the "image_select_all" argument; new entries from addMediaItem start checked
     * while it is true, and updateSelectBars resets it to whether every grid entry is selected.
     */
    public boolean isAllSelected = false;
    public boolean fromWebBrowser = false;
    /**
     * Set by onCancel and reported by onDismiss as "is_cancelled" unless the sheet came from the
     * web browser.
     */
    public boolean cancelled = false;
    /**
     * True when SourceHelper maps the referrer URL to source 4; forwarded to groupAdapter.
     */
    public boolean isSpecialReferrer;
    /**
     * From "play_only"; hides the album row and tips, leaves the top container empty in video mode
     * and clears the video select-all box in showData.
     */
    public boolean playOnly = false;
    public View dividerView;
    public FrameLayout topContainer;
    public ThinkRecyclerView recyclerView;
    public MaterialButton downloadButton;
    /**
     * Registered as a field initializer, so registration happens before the fragment is created,
     * as the activity result API requires.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final ActivityResultLauncher<Intent> allFileLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new gg_2(this));
    public ImageSelectBar imageSelectBar;
    public VideoSelectBar videoSelectBar;
    public CheckBox addIntoAlbumCheckBox;
    public TextView albumNameText;
    public RelativeLayout downloadTips1Layout, downloadTips2Layout;
    public LottieAnimationView lottieView1, lottieView2;
    public LinearLayout adsContainer;
    /**
     * Candidates for the album name, tried in this order after album by getAlbumTitle: author,
     * then title.
     */
    public String album;
    public String title;
    public String author;

    public final DeferredRunnable showDataRunnable = new DeferredRunnable(this, 2);
    /**
     * sortMediaList picks one of these three comparators; defaultComparator is used when the sort
     * type's ordinal matches neither special case.
     */
    public final ResolutionComparator imageSizeDescComparator = new ResolutionComparator();
    public final RecordIdComparator downloadTimeAscComparator = new RecordIdComparator();
    public final DefaultComparator defaultComparator = new DefaultComparator(1);
    /**
     * Created in onCreateView only when none exists, outside guide mode and for users without the
     * default license; destroyed in onDestroy.
     */
    @Nullable
    public AdsManager.NativeAdPresenter adLoader;
    /**
     * Created in onViewCreated and released in onDestroy; startDownloadFlow uses it below Android
     * R.
     */
    public RuntimePermissionHelper storagePermissionHelper;
    /**
     * Drag-to-select helper, attached to the recycler view only in the grid modes.
     */
    public DragSelectHelper itemTouchHelper;
    public VideoGroupAdapter groupAdapter;
    /**
     * Set to AllGroupFirstItem in onCreateView; showData uses it to decide which groups get a
     * default selection.
     */
    public VideoGroupAdapter.SelectMode groupType;
    /**
     * Number of groups holding a selection after the last showData call.
     */
    public int groupSelectedCount;
    /**
     * Both launchers are registered in onViewCreated; batteryPermissionLauncher starts
     * BatteryPermissionActivity from startDownloadFlow.
     */
    public ActivityResultLauncher<Intent> noticeLauncher;
    public ActivityResultLauncher<Intent> batteryPermissionLauncher;
    public DownloadImageAdapter mediaAdapter;
    /**
     * From "is_guide_mode"; guide mode can show the tip views and skips the toast, ads, battery
     * prompt, disclaimer and interstitial.
     */
    public boolean isGuideMode;
    public String referrerUrl;
    /**
     * From "top_margin"; getTopMargin truncates it to an int.
     */
    public float topMargin;
    /**
     * While false, onDownloadConfirmed offers the accelerate reminder.
     */
    public boolean downloadStarted = false;
    /**
     * Source code from SourceHelper.toSourceCode of "app_type" (default -1), with a result of 0
     * replaced by 5; prepareDownload receives its source label.
     */
    public int appType;

    /**
     * Builds thumbnail arguments from the tag's source URL when the tag is a DownloadTaskData,
     * otherwise from the entry description, together with the pinned flag. The guide-mode flag
     * fills both of the last two parameters of the preview call.
     */
    public static void startPreviewOnlineVideo(MediaSelectBottomSheetFragment dialog, MediaEntry item) {
        // using for video
        String videoUrl;
        if (item.tag instanceof DownloadTaskData) {
            videoUrl = ((DownloadTaskData) item.tag).sourceUrl;
        } else {
            videoUrl = item.description;
        }
        String coverImgArgs = ThumbnailHelper.buildArgs(videoUrl, item.pinned);
        PreviewOnlineVideoActivity.start(dialog.getActivity(), item.title,
                item.album, item.mimeType, item.description, coverImgArgs, dialog.isGuideMode, dialog.isGuideMode);
    }

    /**
     * Disclaimer shown by startDownloadFlow. Accepting stores the preference, so the flow skips
     * this step from then on, and then calls startDownloadFlow again on the parent fragment.
     */
    public static class DownloadDisclaimerDialogFragment extends MessageDialogFragment {

        @Override
        public final void onPositiveClick() {
            Context context = getContext();

            // Must be stored before startDownloadFlow runs again; otherwise the flow would stop at
            // this disclaimer once more instead of reaching the download.
            AnalyticsTracker.PreferenceManager.putBoolean(context, "has_accept_web_browser_disclaim", true);

            // With no parent fragment, only the preference is saved and the dialog closes.
            MediaSelectBottomSheetFragment fragment = (MediaSelectBottomSheetFragment) getParentFragment();
            if (fragment != null) {
                fragment.startDownloadFlow();
            }

            dismiss();
        }

        @Override
        public final int getButtonTextColor() {
            return requireContext().getColor(R.color.primary_button_text_color);
        }
    }

    @Override
    public final void onDownloadConfirmed() {
        if (getActivity() == null) {
            return;
        }
        if (!isGuideMode) {
            Toast.makeText(AppContext.context, R.string.downloading, Toast.LENGTH_SHORT).show();
        }
        if (!downloadStarted) {
            showAccelerateRemind();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public final void addMediaItem(VideoDownloadItem item) {
        DownloadImageAdapter adapter = this.mediaAdapter;
        if (adapter == null || displayMode == 0) {
            return;
        }

        MediaEntry entry = new MediaEntry();
        // New entries follow the select-all state, so a fully selected grid stays fully selected
        // as items arrive.
        entry.checked = this.isAllSelected;
        entry.path = item.url;
        entry.width = item.retryCount;
        entry.height = item.totalSize;
        entry.album = new File(item.url).getName();
        entry.size = item.createdTime;
        String quality = item.quality;
        // quality is read as a MIME type: null gives Unknown, an image type gives Image, else a
        // video type gives Video, else Other.
        entry.media = (quality == null) ? FileType.Unknown :
                (MimeTypes.isImage(quality) ? FileType.Image :
                        (MimeTypes.isVideo(quality) ? FileType.Video : FileType.Other));
        entry.uri = item.quality;
        entry.tag = item;
        // The adapter's list is created when the first entry arrives.
        if (adapter.items == null) {
            adapter.items = new ArrayList<>();
        }
        adapter.items.add(entry);
        // Sorted before the bars update, so the order and counts both include the new entry.
        sortMediaList();
        updateSelectBars();
    }

    @Override
    public final int getTopMargin() {
        return (int) topMargin;
    }

    /**
     * Opens the accelerate reminder only if all of these hold: remote config allows it (default
     * true), the user lacks the default license, acceleration is off, and a selected video group
     * item is over the size limit. Only the first matching item starts the activity.
     */
    public final void showAccelerateRemind() {
        if (getContext() == null || groupAdapter == null) {
            return;
        }
        if (!AppRemoteConfigController.getInstance().getBoolean("app", "IsOpenAccelerate", true)) {
            return;
        }
        if (LicenseManager.getInstance().isDefaultLicensed()) {
            return;
        }
        if (AccelerateTimer.getInstance().settings.isAccelerateEnabled()) {
            return;
        }
        SparseArray<VideoDownloadItem> videos = groupAdapter.selectedItems;
        if (videos == null || videos.size() <= 0) {
            return;
        }
        // Items are read by index with valueAt(i), so every selected item is visited even when
        // the group keys have gaps.
        for (int i = 0; i < videos.size(); i++) {
            VideoDownloadItem downInfo = videos.valueAt(i);
            // larger than 50 MB
            if (downInfo != null && downInfo.totalBytes > 52428800L) {
                AccelerateRemindActivity.start(getContext());
                break;
            }
        }
    }

    /**
     * Needs both write and read storage permission from StoragePermissionUtils; without them the
     * all-files tip is shown and nothing is submitted. prepareDownload runs before startDownload
     * with the same grid selection and the fragment's selectedItems map. The action flag is 1 when
     * the sheet came from the web browser and 2 otherwise.
     */
    public final void submitSelectedMedia() {
        if (StoragePermissionUtils.hasWriteStoragePermission(requireContext()) && StoragePermissionUtils.hasReadStoragePermission(requireContext())) {
            ArrayList<MediaEntry> items = this.mediaAdapter.getSelectedItems();
            // Select-all use is logged only while every grid entry is selected.
            if (isAllSelected) {
                AnalyticsReporter.getInstance();
                AnalyticsReporter.eventLogger.log("clickSelectAllImageInDetectPage");
                EventTracker.getInstance().trackEvent("click_select_all_image_in_detect_page", null);
            }
            int actionFlag = fromWebBrowser ? 1 : 2;
            presenterHolder.getPresenter().prepareDownload(items, selectedItems, fromWebBrowser, this.referrerUrl, SourceHelper.getSourceLabel(appType, requireContext()));
            presenterHolder.getPresenter().startDownload(this.selectedItems, items, actionFlag);
        } else {
            showAllFilePermissionTip();
        }
    }

    /**
     * Takes the first usable value in this order: album, author, title, the referrer's domain,
     * then a default string. Empty strings count as missing for the first three, but referrerUrl
     * is only checked for null. For example, an empty album with author "A1" and title "Clip"
     * gives "A1".
     */
    public final String getAlbumTitle() {
        if (!TextUtils.isEmpty(this.album)) {
            return this.album;
        }
        if (!TextUtils.isEmpty(this.author)) {
            return this.author;
        }
        if (!TextUtils.isEmpty(this.title)) {
            return this.title;
        }
        if (this.referrerUrl != null) {
            return FormatUtils.getDomain(this.referrerUrl);
        }
        return getString(com.mbridge.msdk.R.string.defaults);
    }

    @Override
    public final void hideBottomBar() {
        ImageSelectBar imageSelectBar = this.imageSelectBar;
        if (imageSelectBar == null) {
            return;
        }
        View view = imageSelectBar.loadingView;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    @Override
    public final void showBottomBar() {
        ImageSelectBar imageSelectBar = this.imageSelectBar;
        if (imageSelectBar == null) {
            return;
        }
        View view = imageSelectBar.loadingView;
        if (view == null) {
            return;
        }
        if (imageSelectBar.loadingHidden) {
            view.setVisibility(8);
        } else {
            view.setVisibility(0);
        }
    }

    /**
     * Selection map handed to the presenter by submitSelectedMedia, keyed by group position.
     */
    public final SparseArray<VideoDownloadItem> selectedItems = new SparseArray<>();

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void showData(ArrayList groups) {
        LOG.debug("showData");
        if (groups == null) {
            return;
        }
        if (displayMode == 0) {
            VideoSelectBar videoSelectBarFinal = videoSelectBar;
            VideoGroupAdapter groupsAdapter = this.groupAdapter;
            VideoGroupAdapter.SelectMode groupTypeFinal = this.groupType;
            // The adapter's own group list and selection map are edited in place, so the adapter
            // sees the new data without being replaced.
            SparseArray<VideoDownloadItem> selectedItemsFinal = groupsAdapter.selectedItems;
            ArrayList newGroups = groupsAdapter.groups;
            newGroups.clear();
            newGroups.addAll(groups);
            // The old ID set is kept aside before a fresh one replaces it, so the restore branch
            // can match items in the new groups against it.
            HashSet<String> selectVideoId = groupsAdapter.selectedIds;
            groupsAdapter.selectedIds = new HashSet<>();
            selectedItemsFinal.clear();

            if (!groupsAdapter.restoreSelection) {
                if (VideoGroupAdapter.SelectMode.None != groupTypeFinal) {
                    for (int i = 0; i < newGroups.size(); i++) {
                        ImageAndVideoDownloadSelectPresenter.MediaGroup group = (ImageAndVideoDownloadSelectPresenter.MediaGroup) newGroups.get(i);
                        ArrayList<ImageAndVideoDownloadSelectPresenter.MediaItem> childList = group.items;
                        if (childList.isEmpty()) {
                            continue;
                        }
                        // Keys are group positions: with groups [A(empty), B, C], B is stored
                        // under 1 and C under 2, leaving no key 0.
                        selectedItemsFinal.put(i, childList.get(0).downloadItem);
                        if (childList.get(0).downloadItem.id != null) {
                            groupsAdapter.selectedIds.add(childList.get(0).downloadItem.id);
                        }
                        if (VideoGroupAdapter.SelectMode.FirstGroupFirstItem == groupTypeFinal) {
                            break;
                        }
                    }
                }
            } else {
                outerFor:
                for (int i = 0; i < newGroups.size(); i++) {
                    ImageAndVideoDownloadSelectPresenter.MediaGroup group = (ImageAndVideoDownloadSelectPresenter.MediaGroup) newGroups.get(i);
                    ArrayList<ImageAndVideoDownloadSelectPresenter.MediaItem> childList = group.items;
                    if (childList.isEmpty()) {
                        continue;
                    }
                    for (ImageAndVideoDownloadSelectPresenter.MediaItem video : childList) {
                        // If several items in one group match, put overwrites by key, so the last
                        // match becomes the group's selection while every matched ID stays in
                        // selectedIds.
                        if (video != null && video.downloadItem.id != null && selectVideoId.contains(video.downloadItem.id)) {
                            selectedItemsFinal.put(i, video.downloadItem);
                            groupsAdapter.selectedIds.add(video.downloadItem.id);
                        }
                    }
                    // A group whose items match no saved ID falls back to its first item, as in
                    // the non-restore branch.
                    if (selectedItemsFinal.get(i) == null && VideoGroupAdapter.SelectMode.None != groupTypeFinal) {
                        selectedItemsFinal.put(i, childList.get(0).downloadItem);
                        if (childList.get(0).downloadItem.id != null) {
                            groupsAdapter.selectedIds.add(childList.get(0).downloadItem.id);
                        }
                    }
                    // FirstGroupFirstItem stops after the first non-empty group, since empty
                    // groups skip this check through continue.
                    if (groupTypeFinal == VideoGroupAdapter.SelectMode.FirstGroupFirstItem) {
                        break outerFor;
                    }
                }
            }

            this.groupAdapter.notifyDataSetChanged();
            // Counted after the rebuild, so groupSelectedCount reflects this call's selection.
            int checkMountPost = this.groupAdapter.selectedItems.size();
            this.groupSelectedCount = checkMountPost;
            if (videoSelectBarFinal != null) {
                // In play-only mode the select-all box is cleared and the title count is left as
                // it was.
                if (this.playOnly) {
                    VideoSelectBar barFinal = videoSelectBar;
                    barFinal.setAllCheckBoxStates(false);
                    return;
                }
                VideoSelectBar barFinal = videoSelectBar;
                barFinal.setVideoTitleText(groups.size());
                // Compared with all groups, empty ones included: with 3 groups of which one is
                // empty, at most 2 are selected, so the box stays unchecked.
                boolean isAllCheck = checkMountPost == groups.size();
                VideoSelectBar barFinal2 = videoSelectBar;
                barFinal2.setAllCheckBoxStates(isAllCheck);
            }
        }
    }

    /**
     * Recomputes checkedCount and isAllSelected from the grid adapter and updates the image bar.
     * It needs mediaAdapter, which onDestroyView sets to null. In mode 2 the download button
     * becomes clickable with the primary background only when checkedCount is non-zero, and it
     * gets the grey background otherwise.
     */
    public final void updateSelectBars() {
        ArrayList<MediaEntry> selectedItems = mediaAdapter.getSelectedItems();
        this.checkedCount = selectedItems != null ? selectedItems.size() : 0;
        int totalCount = this.mediaAdapter.getItemCount();
        int checkMountPost = groupSelectedCount;
        if (this.imageSelectBar != null) {
            // For example, 5 of 5 checked sets all-selected, while 4 of 5, or 0 of 0 in an empty
            // grid, clears it.
            if (totalCount == 0) {
                this.imageSelectBar.setAllCheckBoxStates(false);
                this.isAllSelected = false;
            } else if (this.checkedCount < totalCount) {
                this.imageSelectBar.setAllCheckBoxStates(false);
                this.isAllSelected = false;
            } else {
                this.imageSelectBar.setAllCheckBoxStates(true);
                this.isAllSelected = true;
            }
            this.imageSelectBar.updateCount(this.checkedCount, totalCount);
            if (displayMode == 2) {
                boolean isMixModeWork;
                if (displayMode == 0) {
                    isMixModeWork = checkMountPost != 0;
                } else {
                    isMixModeWork = this.checkedCount != 0;
                }
                this.downloadButton.setVisibility(View.VISIBLE);
                this.downloadButton.setClickable(isMixModeWork);

                Drawable drawable;
                if (isMixModeWork) {
                    drawable = requireContext().
                            getDrawable(R.drawable.shape_bg_button_primary);
                } else {
                    drawable = requireContext().
                            getDrawable(R.drawable.shape_bg_button_grey);
                }

                this.downloadButton.setBackground(Objects.requireNonNull(drawable));
                this.downloadButton.setIcon(null);
                this.downloadButton.setText(getString(R.string.download));
                this.downloadButton.setTextColor(requireContext().
                        getColor(R.color.grey_button_text_color));
            }
        }
    }

    /* all file permission 拒绝之后的弹窗提示 */
    public final void showAllFilePermissionTip() {
        // Logs both guidance events and shows the action sheet, then listens on the child fragment
        // manager for "AllFilePermissionTipFragmentResult"; the listener is tied to this
        // fragment's lifecycle.
        EventTracker.getInstance().trackEvent("media_guidance", null);
        EventTracker.getInstance().trackEvent("all_file_guidance", null);

        String btnText = getString(R.string.grant_all_file_permission);
        ActionSheetDialog dialog = ActionSheetDialog.newInstance(btnText);
        dialog.showSafely(this, "WebBrowserFragment");
        getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", this,
                new DownloadFromWebResultListener(this, dialog));
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void sortMediaList() {
        // sortType 0 maps to DownloadedTimeAsc and any other value to ImageSizeDesc, so the
        // default of 1 gives ImageSizeDesc. The comparator is then chosen by that type's ordinal:
        // 8 gives downloadTimeAscComparator, 11 gives imageSizeDescComparator, and any other gives
        // defaultComparator.
        MediaSortType type = sortType == 0 ? MediaSortType.DownloadedTimeAsc : MediaSortType.ImageSizeDesc;
        // sort type ordinals mapped to their comparators
        int ordinal = type.ordinal();
        Comparator comparator = ordinal != 8
                ? (ordinal != 11 ? defaultComparator : this.imageSizeDescComparator)
                : this.downloadTimeAscComparator;
        List<MediaEntry> container = mediaAdapter.items;
        if (container != null) {
            Collections.sort(container, comparator);
        }
        // The adapter is notified even when its list is null.
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Runs a chain of checks, and each one can end this call early. Order: battery prompt,
     * disclaimer, then legacy storage permission below Android R; after that either an
     * interstitial or the rating prompt, and submission. The disclaimer's accept button calls this
     * method again. Guide mode skips the battery prompt, disclaimer, ad and rating prompt and
     * submits once permissions pass.
     */
    public final void startDownloadFlow() {
        // 启动批量下载 默认隐藏任务的 引导View
        downloadTips1Layout.setVisibility(View.GONE);
        downloadTips2Layout.setVisibility(View.GONE);
        lottieView1.setVisibility(View.GONE);
        lottieView2.setVisibility(View.GONE);
        // has start download task
        AnalyticsTracker.PreferenceManager.putBoolean(requireContext(), "has_task_started", true);

        // The battery prompt launches only while its auto-shown flag is unset and the app is not
        // exempt from battery optimization; this call then returns without starting a download.
        if (!isGuideMode && !AnalyticsTracker.PreferenceManager.getBoolean(requireContext(),
                "has_auto_shown_battery_permission_prompt", false)) {
            if (!BatteryUtils.isIgnoringBatteryOptimizations(requireContext())) {
                Intent launchIntent = new Intent(requireContext(), BatteryPermissionActivity.class);
                batteryPermissionLauncher.launch(launchIntent);
                // overridePendingTransition(0, 0) turns off the transition animation for the
                // prompt activity.
                requireActivity().overridePendingTransition(0, 0);
                return;
            }
        }

        // Skipped once the user has accepted the disclaimer, whose accept handler stores this key.
        if (!isGuideMode && !AnalyticsTracker.PreferenceManager.getBoolean(getContext(),
                "has_accept_web_browser_disclaim", false)) {
            Context context = getContext();
            DownloadDisclaimerDialogFragment fragment = new DownloadDisclaimerDialogFragment();
            Bundle args = MessageDialogFragment.buildArguments(
                    context.getString(R.string.attention),
                    context.getString(R.string.web_browser_download_disclaimer),
                    context.getString(com.ironsource.adqualitysdk.sdk.R.string.cancel),
                    context.getString(com.fyber.inneractive.sdk.R.string.accept)
            );
            fragment.setArguments(args);
            dialogHelper.show(fragment, "DownloadDisclaimerDialogFragment");
            return;
        }

        // Below Android 11, the legacy write and read permissions are requested here and the flow
        // returns. From Android 11 on, this step is skipped and submitSelectedMedia checks
        // permissions itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!storagePermissionHelper.hasPermissions(permissions)) {
                storagePermissionHelper.requestPermissions(permissions, new net.pubnative.lite.sdk.a_2(this), true, true);
                AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
                return;
            }
        }

        // Stops if the fragment has been detached or has lost its activity before anything is
        // submitted.
        if (this.isDetached() || getActivity() == null) {
            return;
        }

        if (this.isGuideMode) {
            submitSelectedMedia();
            return;
        }

        boolean isOpenAppRatingStars = RateStarsActivity.shouldShow(getContext());

        // Users without the default license who are not due for the rating prompt see the
        // "I_Download" interstitial, and its callback takes over from there. Everyone else gets
        // the rating prompt if needed, and the media is submitted at once.
        if (!LicenseManager.getInstance().isDefaultLicensed() && !isOpenAppRatingStars) {
            InterstitialAdController.getInstance().showInterstitial(
                    requireActivity(), "I_Download", new InterstitialAdCallback(MediaSelectBottomSheetFragment.this));
        } else {
            RateStarsActivity.showIfNeeded(getContext());
            submitSelectedMedia();
        }
    }

    @Override
    public final void onDestroy() {
        storagePermissionHelper.release();
        if (adLoader != null) {
            adLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        if (mediaAdapter != null) {
            mediaAdapter.tipDialog = null;
            mediaAdapter = null;
        }

        if (imageSelectBar != null) {
            imageSelectBar.clickCallBack = null;
            if (imageSelectBar.spinnerLayout != null) {
                imageSelectBar.spinnerLayout.onSelectListener = null;
            }
            imageSelectBar.sortListener = null;
            imageSelectBar.filterListener = null;

            // Cancels the loading animation along with the listeners.
            LottieAnimationView lottieView = imageSelectBar.loadingView;
            if (lottieView != null) {
                lottieView.cancelAnimation();
            }
        }

        if (videoSelectBar != null) {
            videoSelectBar.clickCallBack = null;
        }
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle bundle = new Bundle();
        if (!fromWebBrowser) {
            bundle.putBoolean("is_cancelled", cancelled);
        }
        getParentFragmentManager().setFragmentResult("request_key_end", bundle);
    }

    @Override
    public final void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        this.cancelled = true;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Columns on rotation come from the smallest screen width at 120 dp per column,
            // minimum 3, the same rule used at creation.
            int spanCount = (int) AppUtils.getSmallestScreenWidthDp(requireContext()) / 120;
            gridLayoutManager.setSpanCount(spanCount < 3 ? 3 : spanCount);
        }
        if (this.groupAdapter != null) {
            this.groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The cast holds only if the base class creates a BottomSheetDialog. State 3 is
     * STATE_EXPANDED, and skipCollapsed makes a swipe down hide the sheet without stopping at the
     * collapsed height, so the sheet opens fully expanded.
     */
    @Override
    public final @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.getBehavior().setState(3);
        dialog.getBehavior().setSkipCollapsed(true);
        return dialog;
    }

    /**
     * Reads the launch arguments, decides which tips and download mode apply, builds both adapters
     * and both select bars, then places the bar that fits the display mode in the top container.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_image_and_video_select_bottom_sheet, container);
        Bundle bundle = getArguments();
        if (bundle != null) {
            referrerUrl = bundle.getString("referrer_url");
            topMargin = bundle.getFloat("top_margin");
            // Only a non-null referrer is passed to detectSourceFromUrl; otherwise the flag stays
            // false.
            isSpecialReferrer = referrerUrl != null && SourceHelper.detectSourceFromUrl(referrerUrl) == 4;
            displayMode = bundle.getInt("display_mode");
            isAllSelected = bundle.getBoolean("image_select_all");
            fromWebBrowser = bundle.getBoolean("from_web_browser");
            playOnly = bundle.getBoolean("play_only", false);
            appType = SourceHelper.toSourceCode(bundle.getInt("app_type", -1));
            if (appType == 0) {
                appType = 5;
            }
            isGuideMode = bundle.getBoolean("is_guide_mode", false);
            title = bundle.getString("title", null);
            author = bundle.getString("author", null);
        }
        RelativeLayout containerAddIntoAlbum = rootView.findViewById(R.id.container_add_into_album);
        downloadTips1Layout = rootView.findViewById(R.id.rl_download_tips1);
        downloadTips2Layout = rootView.findViewById(R.id.rl_download_tips2);
        lottieView1 = rootView.findViewById(R.id.lottie_view1);
        lottieView2 = rootView.findViewById(R.id.lottie_view2);
        // Defaults give AllFree; remote config is read only outside play-only and guide modes.
        boolean isProModeWork = false;
        boolean isFreeModeWork = true;

        // Every branch hides the album row; the tips and their animations can only appear in guide
        // mode.
        if (playOnly) {
            // add into album
            containerAddIntoAlbum.setVisibility(View.GONE);
            // rl_download_tips
            downloadTips1Layout.setVisibility(View.GONE);
            downloadTips2Layout.setVisibility(View.GONE);
            // lottie_view
            lottieView1.setVisibility(View.GONE);
            lottieView2.setVisibility(View.GONE);
        } else if (!isGuideMode) {
            isProModeWork = AppRemoteConfigController.getInstance().getBoolean("app", "AllDownloadProModeEnabled", false);
            isFreeModeWork = AppRemoteConfigController.getInstance().getBoolean("app", "AllDownloadFreeModeEnabled", false);
            // add into album
            containerAddIntoAlbum.setVisibility(View.GONE);
            // rl_download_tips
            downloadTips1Layout.setVisibility(View.GONE);
            downloadTips2Layout.setVisibility(View.GONE);
            // lottie_view
            lottieView1.setVisibility(View.GONE);
            lottieView2.setVisibility(View.GONE);
        } else {
            containerAddIntoAlbum.setVisibility(View.GONE);
            // At most one tip shows, because the two conditions test has_powerful_player_shown in
            // opposite ways: the first tip appears until that flag is set, and the second appears
            // after it while has_play_more_smoothly_shown is unset.
            if (AnalyticsTracker.PreferenceManager.getBoolean(
                    getContext(), "has_powerful_player_shown", false)
                    && !AnalyticsTracker.PreferenceManager.getBoolean(
                    getContext(), "has_play_more_smoothly_shown", false)) {
                downloadTips2Layout.setVisibility(View.VISIBLE);
                lottieView2.setVisibility(View.VISIBLE);
            }
            if (!AnalyticsTracker.PreferenceManager.getBoolean(getContext(),
                    "has_powerful_player_shown", false)) {
                downloadTips1Layout.setVisibility(View.VISIBLE);
                lottieView1.setVisibility(View.VISIBLE);
            }
        }

        groupType = VideoGroupAdapter.SelectMode.AllGroupFirstItem;

        AnalyticsReporter.getInstance();
        AnalyticsReporter.eventLogger.log("videoEnterViewSelectPage");
        EventTracker.getInstance().trackEvent("enter_view_select_page", null);

        dividerView = rootView.findViewById(R.id.v_divider);
        topContainer = rootView.findViewById(R.id.top_container);
        recyclerView = rootView.findViewById(R.id.rv_media);
        downloadButton = rootView.findViewById(R.id.btn_download);
        adsContainer = rootView.findViewById(R.id.ll_ads);
        addIntoAlbumCheckBox = rootView.findViewById(R.id.cb_add_into_album);
        albumNameText = rootView.findViewById(R.id.tv_album_name);
        albumNameText.setText(getAlbumTitle());
        RelativeLayout addIntoAlbumLayout = rootView.findViewById(R.id.rl_add_into_album);
        addIntoAlbumLayout.setOnClickListener(new AlbumOptionClickListener(this, 1));
        // Pro wins over free. For example, outside guide and play-only modes with both config
        // flags at their default false, the mode is HDPro; in guide or play-only mode it is
        // AllFree.
        VideoGroupAdapter.DownloadMode callMode = isProModeWork ?
                VideoGroupAdapter.DownloadMode.AllPro : (isFreeModeWork ? VideoGroupAdapter.DownloadMode.AllFree : VideoGroupAdapter.DownloadMode.HDPro);
        groupAdapter = new VideoGroupAdapter(this, callMode);
        groupAdapter.specialReferrer = isSpecialReferrer;
        groupAdapter.playOnly = playOnly;
        mediaAdapter = new DownloadImageAdapter(requireContext());
        // Mode 0 uses a plain list of groups with no download button. The other modes use a grid
        // with 15 dp side padding, an empty view, at least 3 columns of 120 dp each, and drag
        // selection.
        if (displayMode == 0) {
            recyclerView.setPadding(0, 0, 0, 0);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(groupAdapter);
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            int dividerDp = DensityUtils.dpToPx(15.0F);
            recyclerView.setPadding(dividerDp, 0, dividerDp, 0);
            int spanCount = (int) AppUtils.getSmallestScreenWidthDp(requireContext()) / 120;
            spanCount = (spanCount < 3) ? 3 : spanCount;
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), (int) spanCount));
            recyclerView.setAdapter(mediaAdapter);
            recyclerView.setEmptyView(rootView.findViewById(R.id.empty_view));

            itemTouchHelper = new DragSelectHelper(new DragSelectCallback(this));
            recyclerView.addOnItemTouchListener(itemTouchHelper);
        }

        // The grid adapter and group adapter get their listeners in every mode, although only one
        // of them is attached to the recycler view.
        mediaAdapter.tipDialog = new ImageItemListener(this);

        VideoGroupAdapter fileAdapter = groupAdapter;
        fileAdapter.selectListener = new GroupSelectListener(this);
        fileAdapter.clickListener = new GroupItemClickListener(this);

        downloadButton.setOnClickListener(new DownloadClickListener(this));

        // Ads load at most once per fragment, since adLoader must be null, and never in guide
        // mode; users with the default license get the ad container hidden instead.
        if (adsContainer != null && adLoader == null && !isGuideMode) { // is guide mode not show ads
            if (LicenseManager.getInstance().isDefaultLicensed()) {
                if (adsContainer != null) {
                    adsContainer.setVisibility(View.GONE);
                }
            } else {
                adLoader = AdsManager.getInstance().loadNativeAd(new net.pubnative.lite.sdk.c_2(this));
            }
        }

        // The video bar is assembled here: its layout is inflated into the bar itself, and its
        // child views are assigned before their listeners are attached.
        videoSelectBar = new VideoSelectBar(requireContext());
        videoSelectBar.expanded = true;
        videoSelectBar.allChecked = false;
        videoSelectBar.showExpand = true;
        LayoutInflater inflater1 = LayoutInflater.from(requireContext());
        View videoSelectBarView = inflater1.inflate(R.layout.view_video_select_bar, videoSelectBar, true);
        videoSelectBar.countText = videoSelectBarView.findViewById(R.id.video_select_count);
        videoSelectBar.feedbackButton = videoSelectBarView.findViewById(R.id.btn_feedback);
        videoSelectBar.expandImage = videoSelectBarView.findViewById(R.id.img_videos_expand);
        videoSelectBar.expandLayout = videoSelectBarView.findViewById(R.id.fl_img_videos_expand);
        videoSelectBar.selectAllCheckBox = videoSelectBarView.findViewById(R.id.cb_select_all_videos);
        videoSelectBar.expandLayout.setVisibility(videoSelectBar.showExpand ? View.VISIBLE : View.GONE);
        videoSelectBar.selectAllCheckBox.setChecked(videoSelectBar.allChecked);

        videoSelectBar.expandLayout.setOnClickListener(new ViewClickListener(videoSelectBar, 1));
        videoSelectBar.feedbackButton.setOnClickListener(new SelectBarFeedbackListener(videoSelectBar, 2));
        videoSelectBar.selectAllCheckBox.setOnClickListener(new SelectBarCheckListener(videoSelectBar, 2));

        // The image bar starts with sort 0, size filter 10, the spinner shown and select-all
        // checked. onViewCreated later overwrites the sort and filter with the fragment's own
        // values.
        imageSelectBar = new ImageSelectBar(requireContext());
        ImageSelectBar imageSelectBar = this.imageSelectBar;
        imageSelectBar.expanded = true;
        imageSelectBar.sortType = 0;
        imageSelectBar.sizeFilter = 10;
        imageSelectBar.showSpinner = true;
        imageSelectBar.allChecked = true;
        imageSelectBar.showExpand = true;
        LayoutInflater inflater2 = LayoutInflater.from(requireContext());
        View imageSelectBarView = inflater2.inflate(R.layout.view_image_select_bar, imageSelectBar, true);
        imageSelectBar.countText = imageSelectBarView.findViewById(R.id.image_select_count);
        imageSelectBar.selectAllCheckBox = imageSelectBarView.findViewById(R.id.cb_select_all_images);
        imageSelectBar.expandImage = imageSelectBarView.findViewById(R.id.img_images_expand);
        imageSelectBar.expandLayout = imageSelectBarView.findViewById(R.id.fl_img_images_expand);
        imageSelectBar.spinnerLayout = imageSelectBarView.findViewById(R.id.spinner_layout);
        if (imageSelectBar.showSpinner) {
            imageSelectBar.spinnerLayout.setVisibility(View.VISIBLE);
        } else {
            imageSelectBar.spinnerLayout.setVisibility(View.GONE);
        }
        imageSelectBar.selectAllCheckBox.setChecked(imageSelectBar.allChecked);
        imageSelectBar.expandLayout.setVisibility(imageSelectBar.showExpand ? View.VISIBLE : View.GONE);
        imageSelectBar.loadingView = imageSelectBarView.findViewById(R.id.loading_animation);

        imageSelectBar.expandLayout.setOnClickListener(new a0_2(imageSelectBar, 1));
        imageSelectBar.selectAllCheckBox.setOnClickListener(new c0_2(imageSelectBar, 2));
        imageSelectBar.spinnerLayout.onSelectListener = new SpinnerSelectListener(imageSelectBar);

        // The feedback button is visible only when the sheet came from the web browser and is not
        // play-only.
        videoSelectBar.setClickCallBack(new VideoSelectBarCallback(this));
        videoSelectBar.setFeedbackVisibility(fromWebBrowser && !playOnly);
        imageSelectBar.setClickCallBack(new ImageSelectBarCallback(this));
        // The count reads 0 of 0 until entries arrive through addMediaItem.
        imageSelectBar.updateCount(0, 0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Modes 1 and 2 both show the image bar, with the spinner shown only when the sheet came
        // from the web browser; they differ only in setIsMixShow. Mode 0 shows the video bar
        // unless play-only, which leaves the container empty. The divider is hidden in all three
        // modes.
        if (displayMode == 1) {
            if (imageSelectBar != null) {
                topContainer.removeAllViews();
                imageSelectBar.setShouldShowSpinner(fromWebBrowser);
                imageSelectBar.setIsShowExpanded(false);
                imageSelectBar.setIsMixShow(false);
                topContainer.addView(imageSelectBar, layoutParams);
            }
            dividerView.setVisibility(View.GONE);
        } else if (displayMode == 0) {
            if (playOnly) {
                topContainer.removeAllViews();
            } else if (videoSelectBar != null) {
                VideoSelectBar videoSelectBar = this.videoSelectBar;
                videoSelectBar.setIsShowExpanded(false);
                topContainer.removeAllViews();
                topContainer.addView(videoSelectBar, layoutParams);
            }
            dividerView.setVisibility(View.GONE);
        } else if (displayMode == 2) {
            if (imageSelectBar != null) {
                topContainer.removeAllViews();
                imageSelectBar.setShouldShowSpinner(fromWebBrowser);
                imageSelectBar.setIsShowExpanded(false);
                imageSelectBar.setIsMixShow(true);
                topContainer.addView(imageSelectBar, layoutParams);
            }
            dividerView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Subscribe
    public void onVideoUrlUpdated(VideoPreDownloadController.DownloadHolder downloadHolder) {
        if (displayMode == 2) {
            return;
        }
        AppContext.post(new tf_2(2, this, downloadHolder));
    }

    @Subscribe
    public void onDownloadStateUpdate(VideoPreDownloadController.RequestHolder requestHolder) {
        if (displayMode == 2 || isDetached() || requestHolder == null) {
            return;
        }
        LOG.debug("Load Data: onDownloadStateUpdate");
        presenterHolder.getPresenter().loadVideoData(referrerUrl);
    }

    @Subscribe
    public void onImageUrlUpdated(ImagePreDownloadController.ImageUrlHolder requestHolder) {
        if (displayMode == 2 || isDetached() || requestHolder == null || displayMode == 0) {
            return;
        }
        LOG.debug("Load Data: onImageUrlUpdated");
        String url = requestHolder.pageUrl;
        if (referrerUrl.equals(url)) {
            String imageUrl = requestHolder.imageUrl;
            presenterHolder.getPresenter().loadImageData(sizeFilter, referrerUrl, imageUrl);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageSelectBar.setSortType(sortType);
        imageSelectBar.setSizeFilter(sizeFilter);
        EventBus.getDefault().register(this);

        storagePermissionHelper = new RuntimePermissionHelper(requireContext(), com.ironsource.adqualitysdk.sdk.R.string.app_name);
        storagePermissionHelper.init();

        new Handler().post(showDataRunnable);

        // noticeLauncher and batteryPermissionLauncher are registered here, after view creation,
        // unlike allFileLauncher, which is registered as a field initializer.
        noticeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new net.pubnative.lite.sdk.contentinfo.a_2(this));
        batteryPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new net.pubnative.lite.sdk.contentinfo.b_2(this));
    }
}
