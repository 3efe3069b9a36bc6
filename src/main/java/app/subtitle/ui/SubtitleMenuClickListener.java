/*
 * Handles a click on one entry of the subtitle menu, choosing the action from the ordinal of the
 * menu item's type. The sheet's listener must be set, and its owner is used as the WebSheet whose
 * controller and callback each action reads. Ordinal 0 flips subtitles on or off and saves the new
 * state in the background; 1 builds and shows a local file-browser sheet; 2 builds and shows an
 * online search sheet; 3 and 4 ask the subtitle controller for the sync offset or the style
 * settings and pass the result on. Sheets are shown through SubtitleSheetViewManager for the
 * activity or context.
 */
package app.subtitle.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newsui.ui.activity.ActivityActionClickListener;
import com.welvelix.thcommon_newsui.ui.activity.CallbackHolder;
import com.welvelix.thcommon_newsui.ui.activity.HotNewsActivityCallbacks;
import com.welvelix.thcommon_newsui.ui.activity.SubtitleLanguageClickListener;
import com.welvelix.thvideoplayer.ui.view.BottomSheetTitleBar;
import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleFileBrowserSheetView;

import analytics.EventTracker;

import app.handler.LanguageProvider;
import com.welvelix.thvideoplayer.common.OpenSubtitleUserAgentProvider;

import app.player.fullscreen.FileBrowserCallback;
import app.player.fullscreen.DelegateHolder;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.PlaylistCallback;
import app.player.fullscreen.VideoPlayManagerImpl.PlaybackActions;

import com.welvelix.thvideoplayer.business.opensubtitle.OpenSubtitleController;

import app.tasks.SubtitleManager;
import app.tasks.SubtitleController;
import app.tasks.EnabledStateCallback;
import app.tasks.UpdateSubtitleEnabledTask;
import app.tasks.SubtitleSearchTask;

import app.ui.listeners.FingerprintResultListener2;
import app.ui.listeners.PlayerErrorCallback;

import floatingwindow.FilterTypeCheckListener;
import floatingwindow.FileListViewBinder;
import floatingwindow.SearchEditorActionListener;
import floatingwindow.InputFocusListener;
import floatingwindow.SearchTextWatcher;
import floatingwindow.SubtitleStyleSheetBinder;
import floatingwindow.WebSheet;

import java.io.File;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.player.config.AudioSettings;

import com.welvelix.thvideoplayer.model.SubtitleMenuItem;

import app.cast.LanguageNames;
import app.cast.MediaItemFactory;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import subtitle.SubtitleSheetViewManager;

import app.callbacks.ViewClickListener;

public final class SubtitleMenuClickListener implements View.OnClickListener {
    /**
     * The menu adapter whose listener leads to the WebSheet that owns this menu.
     */
    public final SubtitleMenuAdapter sheet;
    /**
     * Which entry was clicked; its type's ordinal picks the branch in onClick.
     */
    public final SubtitleMenuItem menuItem;

    public SubtitleMenuClickListener(SubtitleMenuAdapter sheet2, SubtitleMenuItem type) {
        this.sheet = sheet2;
        this.menuItem = type;
    }

    @Override
    public final void onClick(View v) {
        // Without a listener there is no owning sheet, so the click is ignored.
        FingerprintResultListener2 listener = this.sheet.listener;
        if (listener == null) {
            return;
        }
        WebSheet webSheet = (WebSheet) listener.owner;
        Logger2 logger = WebSheet.LOG;
        // The branch is picked by enum position, so reordering the type's constants changes which
        // action runs.
        switch (this.menuItem.getType().ordinal()) {
            case 0:
                SubtitleController currentController = webSheet.controller;
                if (currentController != null) {
                    // The new state is the opposite of the sheet's own flag, not of the
                    // controller's enabled field.
                    boolean enable = !webSheet.subtitleOn;
                    String currentPath = currentController.videoPath;
                    if (currentPath != null && !currentPath.isEmpty()) {
                        boolean enabled = currentController.enabled;
                        SubtitleManager enableViewModel = currentController.manager;
                        String videoPath0 = currentController.videoPath;
                        // The callback receives both the requested state and the controller's
                        // state before the change.
                        EnabledStateCallback enableCallback = new EnabledStateCallback(currentController, enable, enabled);
                        ThreadPoolExecutors.LOW_PRIORITY.execute(new UpdateSubtitleEnabledTask(enableViewModel, videoPath0, enable, enableCallback));
                    } else {
                        // With no video path nothing is saved, but the on-screen flag below still
                        // flips.
                        SubtitleController.LOG.error("Cannot set subtitle enabled: current video path is null or empty", null);
                    }
                    // The flag is set and the menu redrawn right away, without waiting for the
                    // background save.
                    webSheet.subtitleOn = enable;
                    webSheet.refreshItems();
                }
                return;
            case 1:
                EventTracker.getInstance().trackEvent("click_select_local_subtitle", null);
                WebSheet.SubtitleSheetCallback callback = webSheet.callback;
                if (callback == null) {
                    logger.error("Cannot show file browser sheet: callback is null", null);
                    return;
                }
                // The callback is cast to DelegateHolder, so any other SubtitleSheetCallback type
                // here would throw ClassCastException.
                DelegateHolder sheetCallback = (DelegateHolder) callback;
                FullScreenVideoWidgetController controller2 = sheetCallback.owner;
                // The activity is needed to inflate the sheet and to look up the sheet manager;
                // the fragment may be detached, so null stops here.
                FragmentActivity activity = controller2.ownerFragment.getActivity();
                if (activity == null) {
                    FullScreenVideoWidgetController.logger.error("Cannot show file browser sheet: fragment activity is null", null);
                    return;
                }
                SubtitleFileBrowserSheetView subtitleFileBrowserSheetView = new SubtitleFileBrowserSheetView(activity);
                // The layout is inflated into the sheet view itself; the returned root becomes
                // animationTarget and the inner content becomes panel.
                subtitleFileBrowserSheetView.panel = (subtitleFileBrowserSheetView.animationTarget = LayoutInflater.from(activity).inflate(R.layout.th_view_subtitle_file_browser_sheet, subtitleFileBrowserSheetView)).findViewById(R.id.ll_file_browser_content);
                subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.file_browser_mask).setOnClickListener(maskView -> subtitleFileBrowserSheetView.dismiss());
                subtitleFileBrowserSheetView.sheetHandle = subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.drag_handle);
                BottomSheetTitleBar bottomSheetTitleBar = (BottomSheetTitleBar) subtitleFileBrowserSheetView.animationTarget.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
                subtitleFileBrowserSheetView.titleBar = bottomSheetTitleBar;
                // The title bar may be missing from the layout, so the title and the back action
                // are set only when it is found.
                if (bottomSheetTitleBar != null) {
                    bottomSheetTitleBar.setTitle(R.string.subtitle_select_file);
                    subtitleFileBrowserSheetView.titleBar.setOnBackClickListener(subtitleFileBrowserSheetView::dismiss);
                }
                subtitleFileBrowserSheetView.listContainer = (ViewGroup) subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.data_view);
                subtitleFileBrowserSheetView.emptyStateLayout = (ViewGroup) subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.empty_view);
                subtitleFileBrowserSheetView.loadingContainer = (ViewGroup) subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.loading_view);
                subtitleFileBrowserSheetView.titleText = (TextView) subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.tv_current_path);
                subtitleFileBrowserSheetView.headerLayout = (LinearLayout) subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.ll_up_one_level);
                subtitleFileBrowserSheetView.toolbarLayout = (LinearLayout) subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.ll_folder_title);
                subtitleFileBrowserSheetView.footerLayout = (LinearLayout) subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.ll_manually_select);
                subtitleFileBrowserSheetView.fileList = (ThinkRecyclerView) subtitleFileBrowserSheetView.animationTarget.findViewById(R.id.rv_file_list);
                subtitleFileBrowserSheetView.fileList.setLayoutManager(new LinearLayoutManager(activity));
                // The adapter's callback holds the sheet, so clicks on file rows reach this same
                // sheet view.
                subtitleFileBrowserSheetView.selectionCallback = new SubtitleFileAdapter(new CallbackHolder(subtitleFileBrowserSheetView));
                subtitleFileBrowserSheetView.fileList.setAdapter(subtitleFileBrowserSheetView.selectionCallback);
                ViewGroup viewGroup = subtitleFileBrowserSheetView.emptyStateLayout;
                if (viewGroup != null) {
                    // Registered as the list's empty view only when the layout has one.
                    subtitleFileBrowserSheetView.fileList.setEmptyView(viewGroup);
                }
                View view = subtitleFileBrowserSheetView.headerLayout;
                if (view != null) {
                    // Up one level: the parent folder, when there is a readable one.
                    view.setOnClickListener(upView -> {
                        File current = subtitleFileBrowserSheetView.currentDirectory;
                        // At a root directory getParentFile returns null, so the click does
                        // nothing.
                        File parentDir = current != null ? current.getParentFile() : null;
                        if (parentDir != null && parentDir.exists() && parentDir.isDirectory()) {
                            subtitleFileBrowserSheetView.browseDirectory(parentDir);
                        }
                    });
                }
                View footerView = subtitleFileBrowserSheetView.footerLayout;
                if (footerView != null) {
                    // Manual selection: leave the matches for the video and browse from the storage roots.
                    footerView.setOnClickListener(manualView -> subtitleFileBrowserSheetView.loadSubtitleFiles());
                }
                subtitleFileBrowserSheetView.activity = activity;
                PlaybackActions playbackActions = controller2.playerCallbacks;
                if (playbackActions != null) {
                    // When player callbacks exist but have no subtitle controller, the method
                    // returns here and the sheet is never shown.
                    SubtitleController sheetController = playbackActions.manager.subtitleController;
                    if (sheetController == null) {
                        FullScreenVideoWidgetController.logger.error("SubtitleController is null", null);
                        return;
                    }
                    subtitleFileBrowserSheetView.setSubtitleController(sheetController);
                }
                subtitleFileBrowserSheetView.setFileBrowserSheetCallback(new FileBrowserCallback(sheetCallback));
                // When player callbacks were null, no controller was set; the sheet is still shown
                // below, but with nothing loaded.
                if (subtitleFileBrowserSheetView.subtitleController == null) {
                    SubtitleFileBrowserSheetView.LOG.error("Cannot initialize: SubtitleController is null", null);
                } else {
                    subtitleFileBrowserSheetView.showLoading();
                    SubtitleController browserController = subtitleFileBrowserSheetView.subtitleController;
                    if (browserController != null) {
                        String videoPath = browserController.videoPath;
                        // Without a video path there is no name to match, so the sheet falls back
                        // to the full file listing.
                        if (videoPath == null || videoPath.isEmpty()) {
                            subtitleFileBrowserSheetView.loadSubtitleFiles();
                        } else {
                            // Search for subtitles named after the video file without its extension
                            String videoFileName = new File(videoPath).getName();
                            // Only the last extension is cut: "/sdcard/Movies/clip.part1.mp4"
                            // gives "clip.part1". A name such as ".hidden" has its dot at 0, so it
                            // is kept whole.
                            int lastDot = videoFileName.lastIndexOf('.');
                            if (lastDot > 0) {
                                videoFileName = videoFileName.substring(0, lastDot);
                            }
                            if (TextUtils.isEmpty(videoFileName)) {
                                subtitleFileBrowserSheetView.loadSubtitleFiles();
                            } else {
                                SubtitleController searchController = subtitleFileBrowserSheetView.subtitleController;
                                FileListViewBinder taskCallback = new FileListViewBinder(subtitleFileBrowserSheetView);
                                SubtitleManager iptvPlayerViewModel = searchController.manager;
                                // The search runs on the low-priority executor, and its results go
                                // to FileListViewBinder, which holds the sheet.
                                ThreadPoolExecutors.LOW_PRIORITY.execute(new SubtitleSearchTask(iptvPlayerViewModel, videoFileName, taskCallback, 0));
                            }
                        }
                    }
                }
                // Shown only after it is fully configured, including when the search above is
                // still running.
                SubtitleSheetViewManager.getInstance(activity).showSheet(subtitleFileBrowserSheetView);
                return;
            case 2:
                EventTracker.getInstance().trackEvent("click_select_online_subtitle", null);
                WebSheet.SubtitleSheetCallback callback2 = webSheet.callback;
                if (callback2 != null) {
                    DelegateHolder fullScreenSubtitleClickListener = (DelegateHolder) callback2;
                    FullScreenVideoWidgetController controller3 = fullScreenSubtitleClickListener.owner;
                    PlaybackActions playbackActions2 = controller3.playerCallbacks;
                    Context context = controller3.context;
                    int currentIndex;
                    Uri videoUri;
                    // A URI is taken only for a valid index inside the playlist: index 3 with a
                    // count of 3 gives null, as do a negative index and missing callbacks.
                    if (playbackActions2 != null && (currentIndex = playbackActions2.getCurrentIndex()) >= 0 && controller3.playerCallbacks.getPlaylist() != null && controller3.playerCallbacks.getPlaylist().getCount() > currentIndex) {
                        videoUri = MediaItemFactory.buildItemInfo(controller3.playerCallbacks.getPlaylist(), currentIndex).getUri();
                    } else {
                        videoUri = null;
                    }
                    SubtitleOnlineSearchSheetView onlineSearchSheetView = new SubtitleOnlineSearchSheetView(context);
                    // Defaults are set before inflation, so they hold until setSearchLanguage and
                    // the listeners below change them.
                    onlineSearchSheetView.language = "en";
                    onlineSearchSheetView.keyword = "all";
                    onlineSearchSheetView.savedSoftInputMode = -1;
                    onlineSearchSheetView.keyboardHeight = 0;
                    onlineSearchSheetView.savedBottomPadding = 0;
                    onlineSearchSheetView.rootView = LayoutInflater.from(context).inflate(R.layout.th_view_subtitle_online_search_sheet, onlineSearchSheetView);
                    onlineSearchSheetView.sheetView = onlineSearchSheetView.rootView.findViewById(R.id.ll_subtitle_content);
                    View contentView = onlineSearchSheetView.sheetView;
                    if (contentView != null) {
                        // The content's original bottom padding is recorded once, right after
                        // inflation.
                        onlineSearchSheetView.savedBottomPadding = contentView.getPaddingBottom();
                    }
                    onlineSearchSheetView.maskView = onlineSearchSheetView.rootView.findViewById(R.id.drag_handle);
                    onlineSearchSheetView.rootView.findViewById(R.id.subtitle_mask).setOnClickListener(maskView -> onlineSearchSheetView.dismiss());
                    BottomSheetTitleBar titleBar2 = (BottomSheetTitleBar) onlineSearchSheetView.rootView.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
                    if (titleBar2 != null) {
                        titleBar2.setTitle(R.string.subtitle_online);
                        titleBar2.setOnBackClickListener(new HotNewsActivityCallbacks(onlineSearchSheetView));
                    }
                    ((TextView) onlineSearchSheetView.rootView.findViewById(R.id.tv_website)).setText("opensubtitles.org");
                    ViewGroup selectLayout = (ViewGroup) onlineSearchSheetView.rootView.findViewById(R.id.ll_select_language);
                    onlineSearchSheetView.languageLabel = (TextView) onlineSearchSheetView.rootView.findViewById(R.id.tv_language);
                    onlineSearchSheetView.searchInput = (EditText) onlineSearchSheetView.rootView.findViewById(R.id.et_search);
                    onlineSearchSheetView.searchIcon = (ImageView) onlineSearchSheetView.rootView.findViewById(R.id.ic_clear);
                    Button searchBtn = (Button) onlineSearchSheetView.rootView.findViewById(R.id.btn_search);
                    RadioGroup typeRadioGroup = (RadioGroup) onlineSearchSheetView.rootView.findViewById(R.id.rg_type);
                    SharedPreferences preferences = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                    // A missing key, or missing preferences, gives "en" at once, so the fallback
                    // below runs only when an empty string was stored.
                    String language = preferences == null ? "en" : preferences.getString("subtitle_search_language", "en");
                    // Fall back to the app language, then English, and remember the choice
                    if (TextUtils.isEmpty(language)) {
                        // The app language from the shared AudioSettings holder is used when a
                        // provider is set.
                        LanguageProvider appLanguageProvider = AudioSettings.holder.languageProvider;
                        if (appLanguageProvider != null) {
                            language = appLanguageProvider.getLanguage();
                        }
                        if (TextUtils.isEmpty(language)) {
                            language = "en";
                        }
                        SharedPreferences preferences2 = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = preferences2 == null ? null : preferences2.edit();
                        // The resolved language is saved, so later openings read it directly
                        // instead of falling back again.
                        if (edit != null) {
                            edit.putString("subtitle_search_language", language);
                            edit.apply();
                        }
                    }
                    // Both the code and its display name are passed, e.g. the code "en" with the
                    // name LanguageNames returns for it.
                    onlineSearchSheetView.setSearchLanguage(language, LanguageNames.getLanguageDisplayName(language));
                    selectLayout.setOnClickListener(new SubtitleLanguageClickListener(onlineSearchSheetView, 2));
                    typeRadioGroup.setOnCheckedChangeListener(new FilterTypeCheckListener(onlineSearchSheetView));
                    searchBtn.setOnClickListener(new ActivityActionClickListener(onlineSearchSheetView, 2));
                    onlineSearchSheetView.searchInput.setOnEditorActionListener(new SearchEditorActionListener(onlineSearchSheetView));
                    onlineSearchSheetView.searchInput.setOnFocusChangeListener(new InputFocusListener(onlineSearchSheetView));
                    View clearView = onlineSearchSheetView.searchIcon;
                    if (clearView != null) {
                        clearView.setOnClickListener(new ViewClickListener(onlineSearchSheetView, 2));
                    }
                    TextView searchText = onlineSearchSheetView.searchInput;
                    // The watcher is added only when both the input and the clear icon exist, and
                    // the icon starts hidden.
                    if (searchText != null && onlineSearchSheetView.searchIcon != null) {
                        searchText.addTextChangedListener(new SearchTextWatcher(onlineSearchSheetView));
                        onlineSearchSheetView.searchIcon.setVisibility(View.GONE);
                    }
                    onlineSearchSheetView.hostContext = context;
                    // The URI may be null when no valid playlist item was found above.
                    onlineSearchSheetView.setVideoPath(videoUri);
                    OpenSubtitleUserAgentProvider userAgentProvider = AudioSettings.holder.userAgentProvider;
                    // A new OpenSubtitleController is built for each opening, using the user-agent
                    // provider from the shared AudioSettings holder.
                    OpenSubtitleController openSubtitleController = new OpenSubtitleController(userAgentProvider);
                    // The sheet's callback bundles the click delegate, this sheet and the
                    // controller.
                    onlineSearchSheetView.setOnlineSearchSheetCallback(new PlaylistCallback(fullScreenSubtitleClickListener, onlineSearchSheetView, openSubtitleController));
                    SubtitleSheetViewManager.getInstance(context).showSheet(onlineSearchSheetView);
                    return;
                }
                // Without a callback this case returns without showing anything and without
                // logging.
                return;
            case 3:
                EventTracker.getInstance().trackEvent("click_subtitle_sync", null);
                SubtitleController syncController = webSheet.controller;
                // Both the controller and the callback must exist; each missing one is logged
                // separately.
                if (syncController == null) {
                    logger.error("Cannot show sync dialog: subtitle controller is null", null);
                    return;
                }
                if (webSheet.callback == null) {
                    logger.error("Cannot show sync dialog: callback is null", null);
                    return;
                }
                // The offset is delivered to the onValueChanged method of a new
                // PlayerErrorCallback that holds this WebSheet.
                syncController.getSyncOffset(new PlayerErrorCallback(webSheet)::onValueChanged);
                return;
            case 4:
                EventTracker.getInstance().trackEvent("click_subtitle_style", null);
                SubtitleController styleController = webSheet.controller;
                if (styleController == null) {
                    logger.error("Cannot show style sheet: subtitle controller is null", null);
                    return;
                }
                // The style sheet needs the callback as well as the controller, the same rule as
                // the sync action.
                if (webSheet.callback == null) {
                    logger.error("Cannot show style sheet: callback is null", null);
                    return;
                }
                // The settings are passed to SubtitleStyleSheetBinder, which holds this WebSheet.
                styleController.getSubtitleSettings(new SubtitleStyleSheetBinder(webSheet));
                return;
            // Any other ordinal is ignored.
            default:
                return;
        }
    }
}
