/*
 * Shows the downloaded files as a filtered, sortable grid or list and handles opening, bulk
 * editing, moving, deleting and syncing them. The presenter named in the class annotation loads a
 * cursor for the current filter and lock state and hands it back through onDataLoaded. That method
 * stores the per-type counts, passes the cursor to the adapter and rebuilds the sort banner, title
 * subtitle and layout manager. The fields isEditMode, displayMode, filterType and the count fields
 * are shared between the title bar, the adapter callbacks and the presenter callbacks.
 * onViewCreated must run before any list or title bar method, because it creates the adapter, the
 * title bar items and the display-mode config they all read.
 */
package app.ui2;

import androidx.fragment.app.FragmentTransaction;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.AlbumActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.ActivityActionClickListener;
import com.selsarel.main.ui.activity.SettingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.download.list.DownloadListAdapter2;
import app.download.list.DownloadTaskListener;
import ads2.AdsManager;
import com.velvotra.core.model.AdType;
import analytics.EventTracker;
import app.mvp.BasePresenterFragment;
import com.welvelix.license.business.model.LicenseChangedEvent;
import app.dialog.DisplayModeDialogFragment;
import com.welvelix.common.util.AndroidUtils;
import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import app.media.ProtoCodeConverter;
import app.media.ViewCountConfig;
import com.selsarel.main.ui.contract.DownloadedListContract;
import contract.DownloadedListCallback;
import app.view.callback.PlaybackItem;
import app.view.callback.DownloadListPresenter;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseDownloadLocationDialogFragment;
import app.dialog.DeletedFileDialogFragment;
import app.dialog.RenameFileDialog;
import app.dialog.SortDialogFragment;
import app.dialog.TransferProgressDialog;
import app.defaults.AppHelper;
import app.ui.helpers.EditUrlController;
import app.explore.ui.ActionClickListener4;
import app.explore.ui.ItemClickListener;
import app.explore.ui.NewsActionClickListener;
import app.explore.ui.NewsCardClickListener;
import app.media.helper.AnalyticsTracker;
import app.media.helper.LockPinManager;
import com.velvotra.director.InterstitialAdController;
import app.license.LicenseManager;
import app.ui.listeners.SearchLaunchCallback;
import app.ui.listeners.ViewClickListener;
import media.MediaLibraryUtils;
import com.selsarel.main.ui.nofication.NotificationHelper;
import com.selsarel.common.util.AppJumpUtils;
import app.permission.RuntimePermissionHelper;
import app.presenter.PresenterBinding;
import app.logging.Logger2;
import androidx.core.content.ContextCompat;
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;
import app.callback3.FolderSortListener;
import app.download.db.TaskCursor;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.FormatUtils;
import app.util2.MimeTypes;
import app.web.AnalyticsReporter;
import app.web.DragSelectHelper;
import app.web.WebConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The annotation names the presenter that presenterHolder supplies. Every data load goes through
 * its setFilter call, with filterType and isLocked as the two inputs.
 */
@PresenterBinding(DownloadedListPresenter.class)
public class DownloadedListFragment extends BasePresenterFragment<DownloadListPresenter> implements DownloadedListCallback, FolderSortListener, SortDialogFragment.OnSortSelectedListener {
    public static final Logger2 LOG = Logger2.create(DownloadedListFragment.class);
    /**
     * Passed to MediaLibraryUtils.handleStartFrom on each activation, once per kind of
     * unread-media notification.
     */
    private static final String FROM_UNREAD_VIDEO_NOTIFICATION = "from_unread_video_notification";
    private static final String FROM_UNREAD_IMAGE_NOTIFICATION = "from_unread_image_notification";
    /**
     * The current type filter. It picks which count the title subtitle shows and which list the
     * presenter loads.
     */
    public DownloadedListContract.FilterType filterType = DownloadedListContract.FilterType.All;

    public ThinkRecyclerView recyclerView;
    public RelativeLayout setPinLayout;
    /**
     * Comes from the fragment arguments. When true, the vault empty view and the set-PIN prompt
     * replace the normal empty view and the empty-view ad.
     */
    public boolean isLocked;
    public LinearLayout bottomTabLayout;
    public DownloadListAdapter2 adapter;
    public EditUrlController editModeBar;
    public boolean isEditMode;

    public TitleBar titleBar;
    public ArrayList<TitleBar.TitleButtonInfo> titleBarItems;
    /**
     * Filled only by onDataLoaded from the presenter's result. They stay 0 until the first load
     * arrives.
     */
    public int allCount;
    public int videoCount;
    public int imageCount;
    public int unreadCount;
    public boolean isActive;
    /**
     * True when the adapter holds more items than the display mode's item limit. The fast scroller
     * checks it on demand through its show-scrollbar callback.
     */
    public boolean hasMoreItems;
    public DragSelectHelper dragSelectTouchListener;
    public ActivityResultLauncher<Intent> openFileLauncher;
    public ActivityResultLauncher<Intent> albumLauncher;
    public ActivityResultLauncher<Intent> shareLauncher;
    public RuntimePermissionHelper permissionHelper;
    public View moreButton;
    public AdsManager.NativeAdPresenter emptyViewAd;
    public ViewGroup emptyViewAdContainer;

    public View sortAlertView;
    public TextView sortAlertText;
    /**
     * Defaults to 1, the grid case in updateLayoutManager. initDisplayMode overwrites it from the
     * stored config on view creation and on every load.
     */
    public int displayMode = 1;
    /**
     * An elapsedRealtime stamp of the last onActive call. 0 means the fragment has never been
     * activated, so the first activation does not refresh ads.
     */
    public long lastActiveTime = 0;
    /**
     * Set by setFilterType so the next non-empty load scrolls to the top. refreshList, onStart and
     * onFileReadRequested clear it, so plain reloads keep the scroll position.
     */
    public boolean needsReload = false;
    public View divisionView;
    /**
     * Parsed lazily from the stored display-mode JSON by initDisplayMode. accept writes a changed
     * mode back into it and persists it.
     */
    public ViewCountConfig sortConfig;
    public Handler handler;
    /**
     * onStop removes this runnable from handler, so a scroll that is still pending does not run
     * once the fragment has stopped.
     */
    public final Runnable scrollToTopRunnable = () -> recyclerView.scrollToPosition(0);
    /**
     * Handles item taps, detail requests and long presses. onViewCreated installs it as the
     * adapter's click listener.
     */
    public final OpenWebsiteHost downloadTaskListener = new OpenWebsiteHost();

    /**
     * Passes the new position to the hosting AlbumActivity, if there is one. It reloads only while
     * the fragment is started or resumed; otherwise onStart reloads when the fragment becomes
     * visible.
     */
    @Override
    public final void onAlbumPositionChanged(int albumPosition) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AlbumActivity) {
            ((AlbumActivity) activity).setSortType(albumPosition);
        }
        if (!isNotInForeground()) {
            refreshList();
        }
    }

    public class OpenWebsiteHost implements DownloadTaskListener {
        /**
         * Opens a tapped file. It cancels the file's notification, checks that the file still
         * exists, builds an open intent and runs it either directly or after an interstitial ad.
         * Images and tasks reporting hasContent are not marked as opened.
         */
        @Override
        public final void onTaskUpdated(DownloadTaskData task) {
            EventTracker.getInstance().trackEvent("click_open_downloaded_files", null);

            final Context context = requireContext();
            // The notification id is the task id shifted by 2000, so task 7 cancels notification
            // 2007. The int cast keeps only the low 32 bits of the sum.
            final int notificationId = (int) (task.id + 2000L);
            MediaLibraryUtils.cancelNotification(notificationId, context);

            final boolean locked = isLocked;
            String mimeType = task.mimeType;
            // With no known type, the generic type is passed to the intent builder instead of
            // null.
            if (mimeType == null) {
                mimeType = "*/*";
            }

            String filePath = task.localPath;
            if (filePath == null) {
                LOG.error("open file, path is null, data id: " + task.id, null);
                return;
            }

            // A missing file never reaches the intent builder. Both branches below return,
            // including when the dialog is skipped because the fragment is in the background.
            final File file = new File(filePath);
            if (!file.exists()) {
                // Paths outside the primary shared storage root are taken to mean their storage
                // volume is gone. Paths under that root mean the file itself was deleted, and the
                // second dialog is built for that task id.
                if (!filePath.startsWith("/storage/emulated/0")) {
                    LocalFileNotExistDialogFragment dialog = new LocalFileNotExistDialogFragment();
                    if (!isNotInForeground()) {
                        showDialogFragmentSafely(dialog, "LocalFileStorageIsNotExistDialogFragment");
                        return;
                    }
                } else {
                    DeletedFileDialogFragment dialog = DeletedFileDialogFragment.createWithTaskId(requireContext(), task.id);
                    if (!isNotInForeground()) {
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The dialog is added to the child fragment manager with container id 0,
                        // so it is shown as a dialog rather than placed into a view.
                        transaction.add(0, dialog, "LocalFileDeletedDialogFragment");
                        transaction.commit();
                    }
                }
                return;
            }

            Context downloadListFragment = requireContext();
            String pref_navigation_download_video_referrer_url = "navigation_download_video_referrer_url";
            String defaultValue = "https://guide.example/videodownloader/guide/";
            // Reads the stored referrer URL for the download guide, with a built-in default when
            // nothing is stored.
            String lastUrl = AnalyticsTracker.PreferenceManager.getString(downloadListFragment, pref_navigation_download_video_referrer_url, defaultValue);
            // The unread flag tells the opener whether the list is showing the Unread filter. The
            // lock flag is copied before any dialog could change isLocked.
            Intent intent = AppJumpUtils.getOpenIntent(getActivity(), file, mimeType, task.id, -1L, filterType == DownloadedListContract.FilterType.Unread, locked, 0);
            if (intent == null) {
                LOG.error("Failed to open file. filePath:" + file, null);
                return;
            }

            // True only when the task's source URL is the bundled guide page among the app assets.
            boolean isGuide = "file:///android_asset/guide/index.html".equals(task.url);

            OpenFileRunnable openFileRunnable = new OpenFileRunnable(DownloadedListFragment.this, isGuide, intent, mimeType);
            // A task whose source URL equals the stored referrer URL opens at once. Any other task
            // first goes through the "I_OpenFile" interstitial, which runs openFileRunnable
            // through its callback.
            if (lastUrl != null && lastUrl.equals(task.url)) {
                openFileRunnable.run();
            } else {
                InterstitialAdController.getInstance().showInterstitial(requireActivity(), "I_OpenFile", new RunnableCallback(openFileRunnable));
            }

            // Only non-image tasks whose hasContent is false are reported to the presenter as
            // opened.
            if (MimeTypes.isImage(mimeType) || task.hasContent()) {
                return;
            }
            presenterHolder.getPresenter().markOpened(task.id);
        }

        /**
         * Opens the detail sheet for the row the cursor points at. If the file is missing and its
         * path is off primary storage, the missing-storage dialog shows instead. A missing file
         * under primary storage still gets the detail sheet.
         */
        @Override
        public final void onTaskInfoChanged(TaskCursor task) {
            DownloadTaskData taskData = task.toDownloadTaskData();
            String path = taskData.localPath;
            if (path == null) {
                LOG.error("task info, path is null, data id: " + taskData.id, null);
                return;
            }
            if (!new File(path).exists() && !path.startsWith("/storage/emulated/0")) {
                showDialogFragmentSafely(new LocalFileNotExistDialogFragment(), "LocalFileStorageIsNotExistDialogFragment");
                return;
            }

            DownloadTaskDetailDialogFragment moreFragment = new DownloadTaskDetailDialogFragment(taskData);
            // The result listener is registered before the sheet is shown, so the open-website
            // request it sends back is caught. Registering again under the same key replaces the
            // previous listener.
            getChildFragmentManager().setFragmentResultListener("request_key_open_website", DownloadedListFragment.this, new OpenBrowserResultListener(DownloadedListFragment.this));
            showDialogFragmentSafely(moreFragment, "MoreFragment");
        }

        /**
         * Long-press handler. It returns true in both cases, so the press is always reported as
         * consumed.
         */
        @Override
        public final boolean isItemChecked(int itemId) {
            // Already in selection mode, a long press starts a drag selection from this item. The
            // drag adds or removes items according to whether this item is already selected.
            if (adapter.selectionMode) {
                DragSelectHelper helper = dragSelectTouchListener;
                int adapterPosition = adapter.getAdapterPositionForData(itemId);
                // Read the id at the given position, then restore the cursor position
                Cursor cursor = adapter.cursor.cursor;
                // The shared adapter cursor is moved to read the id and then moved back, so later
                // reads by the adapter see the position they expect. A null cursor restores to
                // position 0.
                int oldPosition = cursor == null ? 0 : cursor.getPosition();
                adapter.cursor.seekTo(itemId);
                long id = adapter.cursor.getId();
                adapter.cursor.seekTo(oldPosition);
                helper.startDrag(adapterPosition, adapter.isSelected(id));
                return true;
            }
            // Outside selection mode, a long press enters edit mode first.
            setEditMode(true);
            EventTracker.getInstance().trackEvent("long_press_downloaded_item", null);

            // The refresh for this item is posted to the current thread's looper. It therefore
            // runs after setEditMode has switched the adapter into selection mode.
            new Handler().post(new RefreshTask(DownloadedListFragment.this, itemId));
            return true;
        }
    }

    /**
     * Switches between normal browsing and multi-select. It tells the parent through a fragment
     * result and swaps the title bar for the edit bar. It also toggles the bottom action bar and
     * the host's tab bar.
     */
    public final void setEditMode(boolean isEditMode) {
        // Repeated calls with the same value, and calls before onViewCreated has created the
        // adapter, change nothing and send no fragment result.
        if (isEditMode == this.isEditMode) {
            return;
        }
        if (adapter == null) {
            return;
        }
        this.isEditMode = isEditMode;
        // The parent gets the new edit state under the "request_key_change_edit_mode" request key
        // before any view changes are made.
        Bundle result = new Bundle();
        result.putBoolean("fragment_result_bundle_key_change_edit_mode", isEditMode);
        getParentFragmentManager().setFragmentResult("request_key_change_edit_mode", result);
        bottomTabLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        divisionView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (isEditMode) {
            editModeBar.showView();
            titleBar.setVisibility(View.GONE);
            sortAlertView.setVisibility(View.GONE);
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).hideTab();
            }
            adapter.setSelectionMode(true);
            updateSelectionBar();
        } else {
            editModeBar.hideView();
            titleBar.setVisibility(View.VISIBLE);
            // On leaving edit mode the sort banner comes back only for a non-default sort type.
            // Sort type 0 keeps it hidden.
            if (adapter.listMode != 0) {
                sortAlertView.setVisibility(View.VISIBLE);
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showTab();
            }
            adapter.setSelectionMode(false);
            adapter.clearSelection();
        }
    }

    /**
     * Starts a reload for the new filter and sets needsReload, so the result scrolls back to the
     * top. The title subtitle is updated at once from the counts already held. It needs the
     * adapter, so it must not be called before onViewCreated.
     */
    public final void setFilterType(DownloadedListContract.FilterType filterType) {
        LOG.info("changeFilterType: " + filterType);

        this.filterType = filterType;
        presenterHolder.getPresenter().setFilter(this.filterType, isLocked);
        needsReload = true;
        adapter.refreshAds();
        updateTitleCount();

    }

    /**
     * A null task is ignored. Any other task opens the location chooser with its current location
     * preselected.
     */
    @Override
    public final void onChooseLocation(DownloadTaskData task) {
        if (task == null) {
            return;
        }

        showChooseDownloadLocationDialog(task);
    }

    /**
     * The listener for the "request_key_start_open_browser" result is registered just before the
     * detail sheet is shown, so the sheet's request is delivered to AppOpenCallback.
     */
    @Override
    public final void onBottomMoreClicked(DownloadTaskData task) {
        getChildFragmentManager().setFragmentResultListener("request_key_start_open_browser", this, new AppOpenCallback(this));
        DownloadTaskDetailDialogFragment moreFragment = new DownloadTaskDetailDialogFragment(task);
        showDialogFragmentSafely(moreFragment, "BottomBarMoreFragment");
    }

    /**
     * Works out the file's current location and passes it both to the dialog arguments and to the
     * dismiss callback. A path under the primary shared storage root gives 0, any other path gives
     * 1, and a null path gives -1.
     */
    public final void showChooseDownloadLocationDialog(DownloadTaskData task) {
        String filePath = task.localPath;
        ChooseDownloadLocationDialogFragment chooseDownloadLocationDialog = new ChooseDownloadLocationDialogFragment();
        Bundle args = new Bundle();
        int currentLocationId = -1;
        if (filePath != null) {
            if (filePath.startsWith("/storage/emulated/0")) {
                currentLocationId = 0;
                args.putInt("download_location", 0);
            } else {
                currentLocationId = 1;
                args.putInt("download_location", 1);
            }
        } else {
            args.putInt("download_location", -1);
        }
        args.putBoolean("choose_for_specified_file", true);
        chooseDownloadLocationDialog.setArguments(args);
        chooseDownloadLocationDialog.setOnDismissListener(new ChooseLocationCallback(this, currentLocationId, task));
        showDialogFragmentSafely(chooseDownloadLocationDialog, "ChooseDownloadLocationDialogFragment");
    }

    /**
     * Forwards the request to the parent fragment manager with an empty result bundle. The parent
     * decides what happens next.
     */
    @Override
    public final void onJumpToMainPage() {
        this.getParentFragmentManager().setFragmentResult("request_key_jump_to_main_page", new Bundle());
    }

    /**
     * The stored config is parsed only once per fragment. displayMode is recalculated from its
     * allMode field on every call, so a mode saved by accept survives a reload.
     */
    public final void initDisplayMode() {
        if (sortConfig == null) {
            sortConfig = new ViewCountConfig();
            String displayModeJson = AnalyticsTracker.getDisplayModeJson(this.requireContext());
            sortConfig.parseJson(displayModeJson);
        }

        // allMode holds the zero-based mode that accept writes (display mode minus 1).
        // ProtoCodeConverter turns it back into displayMode.
        displayMode = ProtoCodeConverter.fromProtoCode(sortConfig.allMode);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onStop can use it to remove scrollToTopRunnable.
        this.handler = new Handler();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_downloaded_list, viewGroup, false);
    }

    /**
     * Rebuilds the title bar buttons from scratch, so it can run again on each activation. When
     * the app is not licensed, an upgrade button is added first. Settings, feedback, display mode
     * and sort follow in that order.
     */
    public final void setupTitleBar() {
        View view = titleBar.findViewById(R.id.mode_view);
        TextView tvTitle = view.findViewById(R.id.th_tv_title);
        tvTitle.setTypeface(WebConfig.Typefaces.mediumTypeface);

        LinearLayout siteItemContainer = view.findViewById(R.id.ll_right_button_container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginEnd(DensityUtils.dpToPx(6.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        siteItemContainer.setLayoutParams(layoutParams);

        // The list is replaced, not cleared. refreshSortIcon looks up the display-mode button in
        // this new list by index.
        titleBarItems = new ArrayList<>();

        // Index of the display mode button in the title bar items
        int position;

        // The index is 2 when licensed (settings 0, feedback 1, display mode 2). It is 3 when the
        // upgrade button takes index 0.
        if (LicenseManager.getInstance().isDefaultLicensed()) {
            position = 2;
        } else {
            View customView = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            TitleBar.TitleButtonInfo drawableClickableItem = new TitleBar.TitleButtonInfo(new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro)), customView, (clickedView, buttonInfo, buttonIndex) -> startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class)));
            titleBarItems.add(drawableClickableItem);
            position = 3;
        }

        TitleBar.TitleButtonInfo drawableClickableItem = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_setting_in_web_browser), new TitleBar.NameResHolder(getString(com.ironsource.adqualitysdk.sdk.R.string.settings)), (v, buttonInfo, buttonIndex) -> SettingActivity.startSettingActivity(requireActivity()));
        drawableClickableItem.setUseColorFilter(true);
        drawableClickableItem.setColorFilterRes(R.color.text_common_color_first);
        titleBarItems.add(drawableClickableItem);

        drawableClickableItem = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_feedback_for_title), new TitleBar.NameResHolder(getString(R.string.feedback)), (v, buttonInfo, buttonIndex) -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (AndroidUtils.isNetworkAvailable(activity)) {
                startActivity(new Intent(activity, VDFeedbackActivity.class));
            } else {
                Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_LONG).show();
            }
        });
        drawableClickableItem.setUseColorFilter(true);
        drawableClickableItem.setColorFilterRes(R.color.text_common_color_first);
        titleBarItems.add(drawableClickableItem);

        drawableClickableItem = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(AppHelper.getViewModeIcon(displayMode)), new TitleBar.NameResHolder(getString(R.string.display_mode)), (v, buttonInfo, buttonIndex) -> {
            // The dialog reports the chosen mode back through accept (FolderSortListener).
            if (getChildFragmentManager().findFragmentByTag("DisplayModeDialogFragment") == null) {
                // The dialog takes the zero-based mode, so display mode 1 shows with choice 0
                // selected. The tag lookup keeps a second tap from opening a duplicate.
                DisplayModeDialogFragment.newInstance(displayMode - 1).show(getChildFragmentManager(), "DisplayModeDialogFragment");
            }
        });
        drawableClickableItem.setUseColorFilter(true);
        drawableClickableItem.setColorFilterRes(R.color.text_common_color_first);
        titleBarItems.add(drawableClickableItem);

        drawableClickableItem = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_sort), new TitleBar.NameResHolder(getString(R.string.sort)), (v, buttonInfo, buttonIndex) ->
                // The current sort is the one the list was last loaded with; the choice comes back
                // through onSortSelected.
                SortDialogFragment.newInstance(adapter.listMode).show(getChildFragmentManager(), "SortDialogFragment"));
        drawableClickableItem.setUseColorFilter(true);
        drawableClickableItem.setColorFilterRes(R.color.text_common_color_first);
        titleBarItems.add(drawableClickableItem);

        // reset drops the earlier configuration, so calling this again does not stack old buttons
        // or listeners.
        TitleBar.Configure titleBarConfig = titleBar.getConfigure();
        titleBarConfig.reset();
        titleBarConfig.setElevation(0.0f);

        String title = getString(R.string.player);
        titleBarConfig.setTitleText(TitleBar.TitleMode.View, title);

        titleBarConfig.setTitleTextColor(requireContext().getColor(R.color.text_common_color_first));
        titleBarConfig.setViewButtons(titleBarItems);
        // The button count is the display-mode index chosen above.
        titleBarConfig.setRightButtonCount(TitleBar.TitleMode.View, position);
        titleBarConfig.setBackgroundColor(requireContext().getColor(R.color.primary_bg_color_for_table));
        titleBarConfig.setTitleButtonColor(requireContext().getColor(R.color.text_common_color_first));

        // Only the vault host gets a back button, and the popup background depends on which host
        // holds the fragment.
        if (getActivity() instanceof VaultActivity) {
            titleBarConfig.showBackButton(R.drawable.th_ic_vector_arrow_back, v -> requireActivity().onBackPressed());
            titleBarConfig.setPopupMenuBackgroundDrawable(getActivity().getDrawable(R.drawable.shape_bg_purple_secondary));
        } else if (getActivity() instanceof MainActivity) {
            titleBarConfig.setPopupMenuBackgroundDrawable(getActivity().getDrawable(R.drawable.shape_bg_titlebar_popup_menu_browser_home));
        }
        // A click on the title (count and drop-down arrow) opens the type filter dialog.
        titleBarConfig.setViewModeTitleClickListener(new TypeFilterClickListener(this));

        titleBarConfig.apply();
        updateTitleCount();
    }

    /**
     * Builds every view, listener and the adapter. The order matters: initDisplayMode must run
     * before the adapter and the title bar read displayMode, and the adapter must exist before
     * updateLayoutManager.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Both argument keys are read. If both are present, "is_locked" wins because it is read
        // second.
        if (bundle != null && bundle.containsKey("IsLocked")) {
            isLocked = bundle.getBoolean("IsLocked");
        }
        if (bundle != null && bundle.containsKey("is_locked")) {
            isLocked = bundle.getBoolean("is_locked", false);
        }

        Context context = requireContext();
        // Registered once here and unregistered in onDestroy. onDestroy assumes this step has run.
        if (permissionHelper == null) {
            permissionHelper = new RuntimePermissionHelper(context, com.ironsource.adqualitysdk.sdk.R.string.app_name);
            permissionHelper.register();
        }

        // The three launchers are registered here. Each one holds its result handler: asking for a
        // rating after a file is opened, refreshing after the lock screen returns, and the share
        // or search result.
        openFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> RateStarsActivity.startRateStarsDialogIfNeeded(requireContext()));
        albumLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler2(this));
        shareLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SearchLaunchCallback(this));

        // The EventBus subscription feeds onLicenseStatusChangedEvent and is removed in onDestroy.
        EventBus.getDefault().register(this);
        recyclerView = view.findViewById(R.id.rv_downloaded);
        recyclerView.setHasFixedSize(true);

        // Init display mode
        initDisplayMode();

        // Setup title bar
        titleBar = view.findViewById(R.id.downloaded_title_bar);
        setupTitleBar();

        // Setup top bar
        editModeBar = new EditUrlController(getContext(), view.findViewById(R.id.edit_mode_title_bar));
        editModeBar.listener = new ListActionCallback(this);
        // The adapter starts with the display mode read just above. updateLayoutManager copies any
        // later change into it.
        adapter = new DownloadListAdapter2(getContext(), displayMode);

        // titleBarItems already exists from setupTitleBar, so the display-mode icon can be updated
        // at once.
        refreshSortIcon();
        updateLayoutManager();

        // Setup bottom bar
        bottomTabLayout = view.findViewById(R.id.ll_bottom_tab);
        divisionView = view.findViewById(R.id.division_view);
        View shareLayout = view.findViewById(R.id.fl_share);
        View deleteLayout = view.findViewById(R.id.fl_delete);
        View syncLayout = view.findViewById(R.id.fl_sync_to_album);
        View storageLayout = view.findViewById(R.id.fl_storage);
        View vaultDivisionView = view.findViewById(R.id.view_divider);
        // Inside the album host the divider in the bottom bar is hidden.
        if (getActivity() instanceof AlbumActivity) {
            vaultDivisionView.setVisibility(View.GONE);
        }
        moreButton = view.findViewById(R.id.fl_more);
        moreButton.setOnClickListener(new ActivityActionClickListener(this, 1));
        shareLayout.setOnClickListener(new NewsCardClickListener(this, 1));
        deleteLayout.setOnClickListener(new ActionClickListener4(this, 3));
        storageLayout.setOnClickListener(v -> {
            // The selection is taken at click time. The current location of a mixed selection is
            // unknown (-1); the files are moved from the other of the two locations.
            long[] taskIds = adapter.toLongArray();
            if (taskIds.length == 0) {
                return;
            }
            ChooseDownloadLocationDialogFragment dialog = new ChooseDownloadLocationDialogFragment();
            Bundle params = new Bundle();
            params.putInt("download_location", -1);
            params.putBoolean("choose_for_specified_file", true);
            dialog.setArguments(params);
            dialog.setOnDismissListener((location, isCancelled) -> {
                if (isCancelled || location == -1) {
                    return;
                }
                // The source location is the opposite of the target. Choosing location 1 moves the
                // selected ids from 0 to 1, and choosing 0 moves them from 1 to 0. Edit mode ends
                // once the move is requested.
                presenterHolder.getPresenter().moveItems(taskIds, location == 0 ? 1 : 0, location);
                setEditMode(false);
            });
            showDialogFragmentSafely(dialog, "ChooseDownloadLocationDialogFragment");
        });
        syncLayout.setOnClickListener(new NewsActionClickListener(this, 2));

        // Taps, info requests and long presses from list items all reach OpenWebsiteHost.
        adapter.clickListener = downloadTaskListener;

        // Each selection change refreshes the edit bar's selected count.
        adapter.selectionListener = this::updateSelectionBar;
        View emptyView = view.findViewById(R.id.empty_view);
        // The empty view follows the adapter's data count, not its item count.
        recyclerView.emptyChecker = () -> adapter.getDataCount() == 0;
        recyclerView.emptyView = emptyView;
        recyclerView.updateEmptyView();
        // A locked list shows the vault empty view with the set-PIN prompt, and only while no lock
        // PIN exists. An unlocked list shows the how-to-download view and keeps the ad container.
        if (isLocked) {
            RelativeLayout emptyLayout = view.findViewById(R.id.rl_empty_view);
            emptyLayout.setVisibility(View.GONE);
            setPinLayout = view.findViewById(R.id.rl_set_pin);
            setPinLayout.setOnClickListener(v -> {
                // albumLauncher refreshes the set-PIN prompt when the lock screen returns.
                Intent intent = new Intent(requireActivity(), PasscodeLockActivity.class);
                intent.putExtra("type", PasscodeLockActivity.LockActionType.Setup.getValue());
                albumLauncher.launch(intent);
            });

            // The prompt shows only while no lock PIN has been set.
            LockPinManager pinChecker = new LockPinManager(requireContext());
            if (!pinChecker.hasLockPin()) {
                setPinLayout.setVisibility(View.VISIBLE);
            } else {
                setPinLayout.setVisibility(View.GONE);
            }
        } else {
            emptyViewAdContainer = view.findViewById(R.id.empty_view_ad_container);

            RelativeLayout vaultEmptyView = view.findViewById(R.id.rl_vault_empty_view);
            vaultEmptyView.setVisibility(View.GONE);
            RelativeLayout howToDownloadView = view.findViewById(R.id.rl_how_to_download);
            howToDownloadView.setOnClickListener(v -> startActivity(new Intent(getContext(), WebBrowserNavigationActivity.class)));
        }

        // The fast scroller and drag-select helper are attached after the adapter. The scrollbar
        // shows only while hasMoreItems is true.
        recyclerView.setAdapter(adapter);
        Drawable drawable = requireContext().getDrawable(R.drawable.bg_fast_scroll_handle);
        Objects.requireNonNull(drawable);
        new FastScrollerBuilder(recyclerView).setThumbDrawable(drawable).setRecyclerViewItemsHaveSameSize(false)
                .setShouldShowScrollBar(() -> hasMoreItems).build();
        // The drag helper reports the positions swept during a drag to SelectionCallback and also
        // works as the item touch listener that follows the finger.
        dragSelectTouchListener = new DragSelectHelper(new SelectionCallback(this));
        recyclerView.addOnItemTouchListener(dragSelectTouchListener);

        // The sort banner's clear action is handled by ItemClickListener. onDataLoaded sets the
        // banner text.
        sortAlertView = view.findViewById(R.id.ll_sort_alert);
        TextView clearSort = view.findViewById(R.id.tv_clear_sort);
        clearSort.setOnClickListener(new ItemClickListener(this, 1));
        sortAlertText = view.findViewById(R.id.tv_sort_alert_text);

    }

    /**
     * Loads the native ad shown in the empty list at most once per fragment. A set emptyViewAd
     * blocks any later load until onDestroy destroys it.
     */
    public final void loadEmptyViewAd() {
        if (isLocked) {
            return;
        }

        if (emptyViewAd != null) {
            return;
        }

        // The container is hidden for licensed users, for screens narrower than 700dp and when the
        // ad manager declines this placement. A 400dp-wide phone therefore never shows this ad.
        if (LicenseManager.getInstance().isDefaultLicensed() || getContext() == null || AppUtils.getScreenSizeDp(getContext()).widthDp < 700
                || !AdsManager.getInstance().shouldShowAd(AdType.Native, "N_DownloadListEmptyView")) {
            emptyViewAdContainer.setVisibility(View.GONE);
            return;
        }

        emptyViewAdContainer.setVisibility(View.VISIBLE);
        emptyViewAdContainer.removeAllViews();

        // The larger placeholder is used when the smallest width is above 500dp, so a 600dp tablet
        // gets the larger one.
        float smallestWidthDp = AppUtils.getSmallestScreenWidthDp(this.requireContext());
        if (smallestWidthDp > 500) {
            View.inflate(getContext(), R.layout.view_ads_native_5_placeholder, emptyViewAdContainer);
        } else {
            View.inflate(getContext(), R.layout.view_ads_native_3_placeholder, emptyViewAdContainer);
        }
        // While inactive, the placeholder stays visible but no ad is requested. A later call made
        // while active loads it, for example onDataLoaded on an empty list.
        if (!isActive) {
            LOG.info("No active, wait for active to show");
            return;
        }


        LOG.info("load empty view ad");
        emptyViewAd = AdsManager.getInstance().loadNativeAd(new EmptyViewAdListener(this));
    }

    /**
     * Only in edit mode does the edit bar show "selected of total", using the adapter's data count
     * as the total.
     */
    public final void updateSelectionBar() {
        Context context = getContext();
        if (context == null || !isEditMode) {
            return;
        }

        editModeBar.updateSelectedCount(adapter.getDataCount(), this.requireContext(), adapter.getSelectedCount());
    }

    /**
     * Sets the span count and a span lookup tied to this layout manager. The last value is stored
     * in the adapter's interval field.
     */
    public final void configureGridSpan(GridLayoutManager layoutManager, int columns, int adsType) {
        layoutManager.setSpanCount(columns);
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup2(this, layoutManager));
        adapter.interval = adsType;
    }

    /**
     * Creates a one-span grid on first use, then sets the span count and adapter interval for the
     * current displayMode. It must run after the adapter exists.
     */
    public final void updateLayoutManager() {
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(requireContext(), 1);
            recyclerView.setLayoutManager(layoutManager);
        }

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            switch (displayMode) {
                case 1:
                    // Grid mode fits one column per 200dp of smallest width, with a minimum of
                    // two. 411dp gives 2 columns and 900dp gives 4.
                    int columns = (int) AppUtils.getSmallestScreenWidthDp(requireContext()) / 200;
                    configureGridSpan(layoutManager, columns >= 2 ? columns : 2, 41);
                    break;
                case 2:
                    configureGridSpan(layoutManager, 1, 21);
                    break;
                case 3:
                    configureGridSpan(layoutManager, 1, 31);
                    break;
                default:
                    // Any other mode fits one column per 120dp, with a minimum of three. 300dp
                    // gives 2 and is raised to 3, while 800dp gives 6.
                    columns = (int) AppUtils.getSmallestScreenWidthDp(requireContext()) / 120;
                    configureGridSpan(layoutManager, columns >= 3 ? columns : 3, 91);
                    break;
            }
            // Every item is rebound so that the view holders pick up the new mode.
            adapter.displayMode = displayMode;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the active filter's label and count as the subtitle, for example "All · 12". Each
     * filter value matches exactly one branch. Before setupTitleBar has set titleBar, it does
     * nothing.
     */
    public final void updateTitleCount() {
        if (titleBar != null) {
            TitleBar.Configure titleBarConfig = titleBar.getConfigure();
            int color = requireContext().getColor(R.color.text_common_color_second);
            titleBarConfig.setSubTitleTextColor(color);
            titleBarConfig.setViewModeTitleEndIcon(R.drawable.ic_vector_drop_down_arrow);

            if (filterType == DownloadedListContract.FilterType.All) {
                String title = getString(R.string.all) + " · " + allCount;
                titleBarConfig.setSubtitleText(TitleBar.TitleMode.View, title);
                titleBarConfig.apply();
            }

            if (filterType == DownloadedListContract.FilterType.Video) {
                String title = getString(R.string.video) + " · " + videoCount;
                titleBarConfig.setSubtitleText(TitleBar.TitleMode.View, title);
                titleBarConfig.apply();
            }

            if (filterType == DownloadedListContract.FilterType.Image) {
                String title = getString(R.string.image) + " · " + imageCount;
                titleBarConfig.setSubtitleText(TitleBar.TitleMode.View, title);
                titleBarConfig.apply();
            }

            if (filterType == DownloadedListContract.FilterType.Unread) {
                String title = getString(R.string.unread) + " · " + unreadCount;
                titleBarConfig.setSubtitleText(TitleBar.TitleMode.View, title);
                titleBarConfig.apply();
            }
        }
    }

    /**
     * Updates the display-mode button icon in place. The index matches the order in which
     * setupTitleBar added the buttons. The bounds check skips the update until the buttons exist.
     */
    public final void refreshSortIcon() {
        int position;
        boolean isLicense = LicenseManager.getInstance().isDefaultLicensed();
        if (isLicense) {
            position = 2;
        } else {
            position = 3;
        }

        if (titleBarItems != null && titleBarItems.size() > position && titleBarItems.get(position) != null) {
            titleBarItems.get(position).setIconResHolder(new TitleBar.IconResHolder(AppHelper.getViewModeIcon(displayMode)));
            titleBar.refreshButtons();
        }
    }

    /**
     * The adapter is given a null cursor once the fragment leaves its host, so it no longer reads
     * from it.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        if (adapter != null) {
            adapter.setCursor(null);
        }
    }

    /**
     * Releases the empty-view ad and the adapter's ads, then undoes the permission helper and
     * EventBus registrations made in onViewCreated.
     */
    @Override
    public final void onDestroy() {
        if (emptyViewAd != null) {
            emptyViewAd.destroy();
        }

        if (adapter != null) {
            adapter.clearAds();
        }
        permissionHelper.unregister();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every start reloads the current filter without scrolling back to the top, because
     * needsReload is cleared.
     */
    @Override
    public final void onStart() {
        super.onStart();
        presenterHolder.getPresenter().setFilter(filterType, isLocked);
        needsReload = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacks(scrollToTopRunnable);
        }
    }

    /**
     * True in any lifecycle state except STARTED and RESUMED. Dialog code uses it to skip showing
     * fragments while stopped.
     */
    public final boolean isNotInForeground() {
        Lifecycle.State currentState = getLifecycle().getCurrentState();
        return currentState != Lifecycle.State.STARTED && currentState != Lifecycle.State.RESUMED;
    }

    /**
     * Called when this list becomes the visible page. It marks the fragment active, may ask for
     * storage permission, refreshes ads older than a minute, handles notification launches,
     * reloads and rebuilds the title bar.
     */
    public final void onActive() {
        LOG.info("onActive");
        if (getContext() == null) {
            return;
        }

        isActive = true;

        // A true result from the presenter makes the next return-to-foreground app-open ad get
        // skipped once.
        if (this.presenterHolder.getPresenter().requestStoragePermission(this.permissionHelper)) {
            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
        }

        // Ads are refreshed only when more than 60000 ms have passed since the last activation. A
        // gap of 90000 ms refreshes them, while one of 30000 ms does not.
        if (lastActiveTime > 0) {
            long duration = SystemClock.elapsedRealtime() - lastActiveTime;
            if (duration > 60 * 1000 && adapter != null) {
                LOG.info("refreshCachedAd");
                adapter.refreshAds();
            }
        }

        lastActiveTime = SystemClock.elapsedRealtime();

        // Both unread-notification sources are handed to MediaLibraryUtils on every activation.
        MediaLibraryUtils.handleStartFrom(getContext(), FROM_UNREAD_VIDEO_NOTIFICATION);
        MediaLibraryUtils.handleStartFrom(getContext(), FROM_UNREAD_IMAGE_NOTIFICATION);

        refreshList();

        // The title bar is rebuilt so the upgrade button and button count follow the current
        // license state.
        setupTitleBar();
    }

    /**
     * Reloads the current filter without the scroll to top that a filter change causes.
     */
    public final void refreshList() {
        needsReload = false;
        presenterHolder.getPresenter().setFilter(filterType, isLocked);
    }

    /**
     * Runs on the main thread, so it may touch views. Licensed users lose the empty-view ad.
     * Otherwise a load is attempted, and the adapter is fully rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        if (LicenseManager.getInstance().isDefaultLicensed()) {
            if (emptyViewAdContainer != null) {
                emptyViewAdContainer.setVisibility(View.GONE);
            }
        } else {
            loadEmptyViewAd();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a blocking, indeterminate delete dialog. When that dialog is dismissed, the registered
     * listener may show an interstitial.
     */
    @Override
    public final void onDeleteStart() {
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = getString(R.string.deleting);
        progressParam.cancelable = false;
        progressParam.indeterminate = true;
        VDProgressDialogFragment fragment = VDProgressDialogFragment.newInstance(progressParam, "N_DialogDeleteTask");
        fragment.showSafely(this, "DeleteDownloadedTaskProgressDialogFragment");


        // Only one listener can exist per result key. onSyncStart registers under the same
        // "vd_progress_dialog_on_dismiss" key, so the later of the two replaces the other.
        getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, (requestKey, result) -> {
            FragmentActivity activity = getActivity();
            // The interstitial is shown only while the activity is resumed, and never when the
            // rating prompt is due.
            if (activity != null && activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                    && !RateStarsActivity.startRateStarsDialogIfNeeded(getContext())) {
                InterstitialAdController.getInstance().showInterstitial(activity, "I_DeleteDownloadedTask", null);
            }
        });
    }

    /**
     * Rebuilds the dialog text with the number of files left. The bar stays indeterminate.
     */
    @Override
    public final void onDeleteProgress(int completedCount, int totalCount) {
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = getString(R.string.deleting);
        progressParam.cancelable = false;
        progressParam.indeterminate = true;
        // With 10 files in total and 3 done, the dialog reads 7 files remaining.
        int remainingCount = totalCount - completedCount;
        progressParam.comment1 = requireContext().getResources().getQuantityString(R.plurals.file_remaining, remainingCount, remainingCount);

        VDProgressDialogFragment dialogFragment = (VDProgressDialogFragment) getChildFragmentManager().findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (dialogFragment != null) {
            dialogFragment.bindProgressParam(progressParam);
        }
    }

    /**
     * Turns the delete dialog into a result view with the success count and makes it dismissable.
     * If the dialog is no longer shown, it returns before reloading the list.
     */
    @Override
    public final void onDeleteFinished(int successCount) {
        VDProgressDialogFragment dialogFragment = (VDProgressDialogFragment) getChildFragmentManager().findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (dialogFragment == null) {
            return;
        }

        String result = requireContext().getResources().getQuantityString(R.plurals.delete_success, successCount, successCount);
        dialogFragment.progressLayout.setVisibility(View.GONE);
        dialogFragment.resultLayout.setVisibility(View.VISIBLE);
        dialogFragment.resultImageView.setImageResource(R.drawable.ic_vector_sync_succeed);
        VDProgressDialogFragment.setTextOrHide(dialogFragment.resultTitleView, result);
        VDProgressDialogFragment.setTextOrHide(dialogFragment.resultCommentView, null);
        dialogFragment.setCancelable(true);

        // The list is reloaded so the deleted items disappear.
        refreshList();
    }

    /**
     * The transfer dialog is shown only while the fragment is in the foreground. A background
     * transfer has no dialog, and its byte progress goes to a notification instead.
     */
    @Override
    public final void onTransferStart(long totalTransferCount) {
        LOG.info("onTransferStart");
        if (!isNotInForeground()) {
            TransferProgressDialog dialog = new TransferProgressDialog();

            Bundle args = new Bundle();
            args.putLong("arguments_key_total_count", totalTransferCount);
            dialog.setArguments(args);
            dialog.setCancelable(false);

            showDialogFragmentSafely(dialog, "TransferFilesProgressDialogFragment");
        }
    }

    /**
     * Reloads the list on each progress report while in the foreground, then updates the transfer
     * dialog if one is shown.
     */
    @Override
    public final void onTransferProgress(int successCount, int failedCount, int completedCount, long totalCount) {
        if (!isNotInForeground()) {
            refreshList();
            Fragment fragment = getChildFragmentManager().findFragmentByTag("TransferFilesProgressDialogFragment");
            if (fragment instanceof TransferProgressDialog dialog) {
                if (successCount + failedCount < totalCount) {
                    dialog.dismissAllowingStateLoss();
                    return;
                }
                // With 5 items in total, 4 successes and 1 failure, the failed result for 1 file
                // is shown instead of the success view.
                if (failedCount > 0) {
                    dialog.showFailedResult(failedCount);
                    return;
                }
                dialog.showSucceedResult(completedCount, totalCount);
            }
        }
    }

    /**
     * Byte progress goes to the dialog when it is shown. Otherwise it goes to a
     * background-transfer notification as a whole percentage.
     */
    @Override
    public final void onTransferBytesProgress(long transferredCount, long transferCount, long transferredBytes, long totalBytes) {
        if (!isNotInForeground()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("TransferFilesProgressDialogFragment");
            if (!(fragment instanceof TransferProgressDialog dialog)) {
                // The multiply happens in long arithmetic before dividing, so 30 of 120 bytes
                // gives 25 and the percentage stays whole.
                NotificationHelper.showProgressNotificationForBackgroundTransfer(requireContext(), (int) (100 * transferredBytes / totalBytes), "");
            } else {
                dialog.updateProgress(transferredCount, transferCount, transferredBytes, totalBytes);
            }
        }
    }

    /**
     * Shows a blocking sync dialog and registers ExportAlbumResultListener for its dismissal under
     * the shared dismiss key.
     */
    @Override
    public final void onSyncStart() {
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = getString(R.string.sync_files);
        progressParam.cancelable = false;
        progressParam.indeterminate = true;

        VDProgressDialogFragment dialog2 = VDProgressDialogFragment.newInstance(progressParam, "N_DialogExport");
        dialog2.showSafely(this, "SyncToSystemAlbumProgressDialogFragment");
        // This replaces any dismiss listener registered by onDeleteStart for the same key.
        getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, new ExportAlbumResultListener(this));
    }

    /**
     * Switches the sync dialog to a determinate bar and adds the remaining count and a
     * processed/total size line.
     */
    @Override
    public final void onSyncProgress(int processedCount, int totalCount, long processedBytes, long totalBytes) {
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = getString(R.string.sync_files);
        progressParam.cancelable = false;
        progressParam.indeterminate = false;
        // Integer percentage of files done: 3 of 12 gives 25.
        progressParam.progress = processedCount * 100 / totalCount;
        int remainingCount = totalCount - processedCount;
        progressParam.comment1 = requireContext().getResources().getQuantityString(R.plurals.file_remaining, remainingCount, remainingCount);
        progressParam.comment2 = FormatUtils.formatFileSize(1, processedBytes) + "/ " + FormatUtils.formatFileSize(1, totalBytes);

        VDProgressDialogFragment dialogFragment = (VDProgressDialogFragment) getChildFragmentManager().findFragmentByTag("SyncToSystemAlbumProgressDialogFragment");
        if (dialogFragment != null) {
            dialogFragment.bindProgressParam(progressParam);
        }
    }

    /**
     * Switches the sync dialog to its result view and makes it dismissable. It returns without
     * change when the dialog is no longer shown.
     */
    @Override
    public final void onSyncFinished(int successCount, int failedCount) {
        VDProgressDialogFragment dialogFragment = (VDProgressDialogFragment) getChildFragmentManager().findFragmentByTag("SyncToSystemAlbumProgressDialogFragment");
        if (dialogFragment == null) {
            return;
        }

        String result;
        // Any failure shows the failed-file message and the failure icon instead of the success
        // ones.
        if (failedCount > 0) {
            result = getResources().getQuantityString(R.plurals.sync_failed_with_failed_file_count, failedCount, failedCount);
        } else {
            result = getResources().getQuantityString(R.plurals.sync_succeed, successCount, successCount);
        }
        dialogFragment.progressLayout.setVisibility(View.GONE);
        dialogFragment.resultLayout.setVisibility(View.VISIBLE);
        dialogFragment.resultImageView.setImageResource(failedCount > 0 ? R.drawable.th_ic_vector_failed : R.drawable.ic_vector_sync_succeed);
        VDProgressDialogFragment.setTextOrHide(dialogFragment.resultTitleView, result);
        VDProgressDialogFragment.setTextOrHide(dialogFragment.resultCommentView, null);
        dialogFragment.setCancelable(true);
    }

    /**
     * The smallest screen width can change with the configuration, so the column count is
     * recalculated.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutManager();
    }

    /**
     * Tells the user that the storage holding a file is gone. Its only button closes it, even
     * after the state has been saved.
     */
    public static class LocalFileNotExistDialogFragment extends ThinkDialogFragment {
        @Nullable
        @Override
        public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
            return layoutInflater.inflate(R.layout.fragment_file_storage_not_existed, viewGroup, false);
        }

        @Override
        public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Button okButton = view.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(v -> dismissAllowingStateLoss());
        }
    }

    /**
     * Forwards the chosen sort position to the presenter. The reloaded list and its sort banner
     * come back through onDataLoaded.
     */
    @Override
    public final void onSortSelected(int position) {
        presenterHolder.getPresenter().sortItems(position);
    }

    /**
     * Display-mode dialog callback. It stores the new mode, saves it as zero-based in the config
     * and persists the config as JSON. Then it updates the icon, layout and scrollbar state.
     * sortConfig must already exist, which initDisplayMode ensures.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void accept(int newMode) {
        displayMode = newMode;
        // The saved value is the mode minus 1, matching the zero-based index passed to
        // DisplayModeDialogFragment. Mode 3 is saved as 2.
        int setGlobal = (displayMode - 1);
        sortConfig.allMode = setGlobal;
        AnalyticsReporter.reportDisplayModeChose(filterType, setGlobal);
        AnalyticsTracker.PreferenceManager.putString(requireContext(), "display_mode", sortConfig.toJson());

        refreshSortIcon();
        updateLayoutManager();
        // The item limit depends on the mode, so switching modes can turn the fast scrollbar on or
        // off without a reload.
        int itemLimit = AppHelper.getItemLimit(displayMode);
        hasMoreItems = adapter.getItemCount() > itemLimit;
    }

    /**
     * Takes a load result from the presenter. A null result is ignored. Otherwise the cursor and
     * counts are stored in the fields and the adapter, and the title, sort banner, layout and
     * scrollbar state are rebuilt.
     */
    @Override
    public final void onDataLoaded(PlaybackItem data) {
        LOG.info("onDataLoaded, isActive:" + isActive);
        if (data == null) {
            return;
        }

        // A detached fragment never gives the cursor to the adapter, so it is closed here instead.
        if (isDetached()) {
            if (data.item != null) {
                data.item.close();
            }
            return;
        }


        // An empty or missing cursor tries the empty-view ad. A non-empty one scrolls to the top
        // only after a filter change.
        if (data.item == null || data.item.getCount() == 0) {
            loadEmptyViewAd();
        } else {
            if (needsReload) {
                recyclerView.scrollToPosition(0);
            }
        }
        // The counts as the presenter's load fills them: position all, startIndex videos, count
        // images, total unread; offset is the sort type.
        allCount = data.position;
        videoCount = data.startIndex;
        imageCount = data.count;
        unreadCount = data.total;
        adapter.listMode = data.offset;
        // Ads in the list are delayed until the fragment is active.
        adapter.setDelayLoadAd(!isActive);
        adapter.setCursor(data.item);
        initDisplayMode();
        updateTitleCount();

        // The banner shows only for a non-default sort with at least two rows. A single item, or
        // sort type 0, hides it.
        int sortType = data.offset;
        int count = data.item == null ? 0 : data.item.getCount();
        if (count > 1 && sortType != 0) {
            sortAlertView.setVisibility(View.VISIBLE);
            String sort = AppHelper.getSortOrderLabel(sortType, requireContext());
            sortAlertText.setText(getString(R.string.sorting_by, sort));
        } else {
            sortAlertView.setVisibility(View.GONE);
        }

        int itemLimit = AppHelper.getItemLimit(displayMode);
        hasMoreItems = adapter.getItemCount() > itemLimit;

        refreshSortIcon();
        updateLayoutManager();
        // Each load is tracked as a page entry with the video and image counts as strings.
        EventTracker tracker = EventTracker.getInstance();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("video_count", String.valueOf(data.startIndex));
        hashMap.put("image_count", String.valueOf(data.count));
        tracker.trackEvent("enter_downloaded_page", hashMap);
    }

    /**
     * Closes the rename dialog, if it is open, and shows a toast saying the name already exists.
     */
    @Override
    public final void onRenameConflict() {
        RenameFileDialog renameFileDialog = (RenameFileDialog) getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
        if (renameFileDialog != null) {
            renameFileDialog.dismissSafely(this);
        }

        Toast.makeText(getContext(), R.string.name_exist, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads the current filter in place, then passes an empty result to child fragments under
     * "request_key_file_read".
     */
    @Override
    public final void onFileReadRequested() {
        presenterHolder.getPresenter().setFilter(filterType, isLocked);
        needsReload = false;
        getChildFragmentManager().setFragmentResult("request_key_file_read", new Bundle());
    }

    @Override
    public final void onStoragePermissionDenied() {
        // The list cannot read the downloaded files without storage access; the user is told so.
        Toast.makeText(getContext(), R.string.need_permission, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists the four filters with their counts. The counts come from the "all_num", "video_num",
     * "image_num" and "unread_num" arguments, and Bundle.getInt returns 0 for any missing key.
     */
    public static class FilterTypeDialogFragment extends ThinkDialogFragment {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();

            int allNum = bundle.getInt("all_num");
            int videoNum = bundle.getInt("video_num");
            int imageNum = bundle.getInt("image_num");
            int unreadNum = bundle.getInt("unread_num");

            final String[] items = new String[]{
                    getContext().getString(R.string.all) + " · " + allNum,
                    getString(R.string.video) + " · " + videoNum,
                    getString(R.string.image) + " · " + imageNum,
                    getContext().getString(R.string.unread) + " · " + unreadNum
            };
            // This array is in the same order as the labels, so row i of the dialog maps to filter
            // i, with row 0 being All.
            final DownloadedListContract.FilterType[] filterType = new DownloadedListContract.FilterType[]{DownloadedListContract.FilterType.All, DownloadedListContract.FilterType.Video, DownloadedListContract.FilterType.Image, DownloadedListContract.FilterType.Unread};

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            builder.setTitle(R.string.type);
            // The listener gets the filter array and the dialog, so it can map a tapped row to its
            // filter.
            SelectItemClickListener listener = new SelectItemClickListener(this, filterType);
            builder.setItems(items, listener);
            return builder.create();
        }

    }

}
