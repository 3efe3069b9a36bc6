/*
 * Shows a picker for local subtitle files over the activity's content view, as a bottom sheet in
 * portrait or a 400dp side bar on the right in landscape. initialize inflates the layout and
 * starts the first listing through one of two controllers. The app SubtitleController's manager is
 * listed by tasks on the low-priority executor. The player SubtitleController answers through
 * PlayerListingCallback. Both paths deliver results to a FileListViewBinder bound to this view.
 * Tapping a folder lists it, while tapping a file records the selection, passes the path on and
 * dismisses the sheet.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.welvelix.thcommon_newsui.ui.activity.CallbackHolder;

import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.view.callback.CastTargetType;
import app.tasks.DirectoryBrowseTask;
import app.tasks.RootBrowseTask;
import app.tasks.SubtitleManager;
import app.tasks.SubtitleController;

import app.player.fullscreen.FileBrowserCallback;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.VideoPlayManagerImpl;

import app.util2.DensityUtils;

import app.subtitle.ui.SubtitleFileAdapter;

import analytics.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.welvelix.thvideoplayer.model.SubtitleFileItem;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import floatingwindow.FileListViewBinder;
import floatingwindow.LayoutSizeListener;
import floatingwindow.WebSheet;

import subtitle.SubtitleSheetViewManager;

import app.cast.MediaItemFactory;

/**
 * 字幕文件浏览底部面板视图
 * 可视化选择本地字幕文件
 */
public final class SubtitleFileBrowserSheetView extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet,
        com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager.SheetView {

    public static final Logger2 LOG = new Logger2("SubtitleFileBrowserSheetView");

    /**
     * Assigned in initialize; it is null when the context is not a FragmentActivity. show and
     * dismiss load the slide animations from it.
     */
    public FragmentActivity activity;
    public SubtitleSheetViewManager.DismissListener dismissListener;
    public View panel;
    /**
     * inflate with this view as root attaches the layout and returns the root, so this is the
     * sheet itself and the slide animations move the whole sheet.
     */
    public View animationTarget;

    // 控制器
    public SubtitleController subtitleController;
    /** The controller of the ThVideoViewFragment player; listings then come from its SubtitleManager. */
    public com.welvelix.thvideoplayer.business.subtitle.SubtitleController playerSubtitleController;
    public FileBrowserSheetCallback fileBrowserCallback;

    // 当前目录
    public File currentDirectory;

    // 当前选中的字幕文件路径
    public String selectedFilePath;

    // 列表相关
    public View sheetHandle;
    public ThinkRecyclerView fileList;
    /**
     * The list's adapter; setSelectedFile and markSelectedFile push the highlighted path into it.
     */
    public SubtitleFileAdapter selectionCallback;
    public BottomSheetTitleBar titleBar;
    public TextView titleText;
    public LinearLayout headerLayout;
    public LinearLayout toolbarLayout;
    public LinearLayout footerLayout;
    public ViewGroup listContainer;
    public ViewGroup loadingContainer;
    public ViewGroup emptyStateLayout;

    public SubtitleFileBrowserSheetView(Context context) {
        super(context);
    }

    /**
     * 处理文件列表项点击：目录则进入，字幕文件则加载并关闭面板
     */
    public static void onFileItemClick(SubtitleFileBrowserSheetView sheetView, SubtitleFileItem item) {
        if (item.isDirectory()) {
            sheetView.browseDirectory(new File(item.getPath()));
            return;
        }
        sheetView.setSelectedFile(item.getPath());
        FileBrowserSheetCallback callback = sheetView.fileBrowserCallback;
        if (callback != null && !(callback instanceof FileBrowserCallback)) {
            callback.onFileSelected(item.getPath());
        } else if (callback != null) {
            String path = item.getPath();
            FullScreenVideoWidgetController owner = ((FileBrowserCallback) callback).owner;
            FragmentActivity activity = owner.ownerFragment.getActivity();
            if (activity != null) {
                // The top web sheet is looked up through the per-activity
                // SubtitleSheetViewManager, so nothing is applied while the owner fragment is
                // detached from its activity.
                WebSheet webSheet = SubtitleSheetViewManager.getInstance(activity).findTopWebSheet();
                if (webSheet != null) {
                    webSheet.setSubtitle(path, true);
                    VideoPlayManagerImpl.PlaybackActions actions = owner.playerCallbacks;
                    if (actions != null) {
                        SubtitleController controller = actions.manager.subtitleController;
                        if (controller != null) {
                            controller.applySubtitle(path, null, null);
                            EventTracker.getInstance().trackEvent("select_local_subtitle_success", null);
                        }
                    }
                }
            }
        }
        sheetView.dismiss();
    }

    public void setFileBrowserSheetCallback(FileBrowserSheetCallback callback) {
        this.fileBrowserCallback = callback;
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(listener);
    }

    @Override
    public final void show() {
        // Attaching needs an Activity window, so other contexts leave the sheet hidden.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup activity = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        if (activity == null) {
            return;
        }

        // addView throws for a child that already has a parent, so repeated show calls only
        // re-layout and re-animate.
        if (this.getParent() == null) {
            activity.addView(this);
        }

        updateLayout();
        this.setVisibility(VISIBLE);

        Logger2 logger = MediaItemFactory.LOGGER;
        Animation animation;
        // Orientation is read from the resources configuration, and the same check picks the exit
        // animation in dismiss.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            animation = AnimationUtils.loadAnimation(this.activity, com.ironsource.adqualitysdk.sdk.R.anim.slide_up);
        } else {
            animation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_left);
        }
        animationTarget.clearAnimation();
        if (animation != null) {
            animationTarget.startAnimation(animation);
        }
    }

    @Override
    public final void resume() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public final void suspend() {
        this.setVisibility(GONE);
    }

    /**
     * Only the dismiss listener is notified; fileBrowserCallback gets no call from here.
     */
    @Override
    public final void dismiss() {
        if (getContext() == null) {
            return;
        }

        Logger2 logger = MediaItemFactory.LOGGER;
        animationTarget.clearAnimation();
        Animation animation;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            animation = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
        } else {
            animation = AnimationUtils.loadAnimation(activity, R.anim.slide_right);
        }
        if (animation != null) {
            animationTarget.startAnimation(animation);
        }

        this.setVisibility(GONE);

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Both branches set panel params, background, handle visibility and bottom padding, so calling
     * this again after a rotation fully switches layouts. It returns early before initialize has
     * bound the panel.
     */
    public final void updateLayout() {
        if (panel == null || getContext() == null) {
            return;
        }

        boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (isPortrait) {
            // 竖屏：占满宽度，贴底
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            panel.setLayoutParams(params);

            // 竖屏：使用与CC字幕底部相同的底部面板背景样式
            panel.setBackgroundResource(R.drawable.bg_subtitle_bottom_sheet);

            // 竖屏显示拖拽条
            if (sheetHandle != null) {
                sheetHandle.setVisibility(VISIBLE);

                // 延迟到视图布局之后执行
                sheetHandle.post(() -> {
                    if (sheetHandle != null) {
                        sheetHandle.setVisibility(VISIBLE);
                    }
                });
            }

            // 设置56dp底部padding
            int paddingBottom = DensityUtils.dpToPx(56.0F);
            panel.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(), panel.getPaddingRight(), paddingBottom);

            // 监听布局完成
            panel.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
        } else {
            // 横屏：右侧侧边栏（与书签横屏模式保持一致）
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(400.0F), -1);
            panelParams.addRule(RelativeLayout.ALIGN_PARENT_END); // 靠右
            panel.setLayoutParams(panelParams);

            // 横屏：使用半透明深色背景
            panel.setBackgroundColor(Color.parseColor("#CC000000"));

            // 横屏：不显示拖拽条
            if (sheetHandle != null) {
                sheetHandle.setVisibility(GONE);
            }

            // 横屏：设置统一的24dp底部padding（与书签模式一致）
            panel.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(), panel.getPaddingRight(), DensityUtils.dpToPx(24.0F));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the sheet is consumed, so it does not reach the player beneath.
        return true;
    }

    /**
     * 设置字幕控制器
     */
    public void setSubtitleController(@Nullable SubtitleController controller) {
        this.subtitleController = controller;
    }

    public void setSubtitleController(@Nullable com.welvelix.thvideoplayer.business.subtitle.SubtitleController controller) {
        this.playerSubtitleController = controller;
    }

    /**
     * Binds the sheet's views and starts the first listing: the subtitle files named after the
     * current video, or the storage roots when there is no video name.
     */
    public final void initialize() {
        Context context = getContext();
        // Must run after the controllers are set, because the choice of first listing below
        // depends on which of them is present.
        activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        animationTarget = LayoutInflater.from(context).inflate(R.layout.th_view_subtitle_file_browser_sheet, this);
        panel = animationTarget.findViewById(R.id.ll_file_browser_content);
        // Tapping the mask outside the panel dismisses the sheet, just like the title bar's back
        // button.
        animationTarget.findViewById(R.id.file_browser_mask).setOnClickListener(maskView -> dismiss());
        sheetHandle = animationTarget.findViewById(R.id.drag_handle);
        titleBar = animationTarget.findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(R.string.subtitle_select_file);
            titleBar.setOnBackClickListener(this::dismiss);
        }
        listContainer = animationTarget.findViewById(R.id.data_view);
        emptyStateLayout = animationTarget.findViewById(R.id.empty_view);
        loadingContainer = animationTarget.findViewById(R.id.loading_view);
        titleText = animationTarget.findViewById(R.id.tv_current_path);
        headerLayout = animationTarget.findViewById(R.id.ll_up_one_level);
        toolbarLayout = animationTarget.findViewById(R.id.ll_folder_title);
        footerLayout = animationTarget.findViewById(R.id.ll_manually_select);
        fileList = animationTarget.findViewById(R.id.rv_file_list);
        fileList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reports row taps through a CallbackHolder that wraps this view.
        selectionCallback = new SubtitleFileAdapter(new CallbackHolder(this));
        fileList.setAdapter(selectionCallback);
        if (emptyStateLayout != null) {
            fileList.setEmptyView(emptyStateLayout);
        }
        if (headerLayout != null) {
            // Up one level: the parent folder, when there is a readable one.
            headerLayout.setOnClickListener(upView -> {
                // At a filesystem root getParentFile returns null, so the tap does nothing there.
                File parentDir = currentDirectory != null ? currentDirectory.getParentFile() : null;
                if (parentDir != null && parentDir.exists() && parentDir.isDirectory()) {
                    browseDirectory(parentDir);
                }
            });
        }
        // App controller only: root listing. Neither controller: an error is logged and no loading
        // state is shown. Player controller, whether or not the app one is set: loading is shown
        // and files are searched by video name.
        if (playerSubtitleController == null && subtitleController != null) {
            loadSubtitleFiles();
            return;
        }
        if (playerSubtitleController == null) {
            LOG.error("Cannot initialize: SubtitleController is null", null);
            return;
        }
        showLoading();
        String videoPath = playerSubtitleController.getCurrentVideoPath();
        String videoName = TextUtils.isEmpty(videoPath) ? null : new File(videoPath).getName();
        // "movie.en.mkv" is searched as "movie.en"; ".hidden" stays whole.
        if (videoName != null && videoName.lastIndexOf('.') > 0) {
            videoName = videoName.substring(0, videoName.lastIndexOf('.'));
        }
        // A null or empty video path, or a name that ends up empty, falls back to the root
        // listing.
        if (TextUtils.isEmpty(videoName)) {
            loadSubtitleFiles();
        } else {
            playerSubtitleController.searchSubtitleFilesByVideoName(videoName, new PlayerListingCallback(this));
        }
    }

    /**
     * 加载字幕文件列表
     */
    public final void loadSubtitleFiles() {
        // Only the player controller: its root directories are browsed. The app controller, even
        // with the player one set: a RootBrowseTask runs on the executor. With neither, nothing
        // happens and no loading is shown.
        if (subtitleController == null && playerSubtitleController != null) {
            showLoading();
            playerSubtitleController.browseRootDirectories(new PlayerListingCallback(this));
            return;
        }
        if (subtitleController != null) {
            showLoading();
            SubtitleController controller = subtitleController;
            FileListViewBinder resultCallback = new FileListViewBinder(this);
            SubtitleManager repository = controller.manager;
            // The listing runs on the background executor; results come back through the
            // FileListViewBinder bound to this view.
            RootBrowseTask task = new RootBrowseTask(0, repository, resultCallback);
            ThreadPoolExecutors.LOW_PRIORITY.execute(task);
        }
    }

    /**
     * 浏览指定目录
     *
     * @param directory 要浏览的目录
     */
    public final void browseDirectory(File directory) {
        // 验证目录有效性
        if (!directory.exists() || !directory.isDirectory()) {
            LOG.d("Invalid directory: " + directory, null);
            return;
        }

        // Stored before the listing arrives, so up-one-level already works from the requested
        // folder while loading.
        currentDirectory = directory;
        showLoading();

        if (subtitleController != null) {
            FileListViewBinder resultCallback = new FileListViewBinder(this);
            SubtitleManager repository = subtitleController.manager;
            DirectoryBrowseTask task = new DirectoryBrowseTask(repository, directory, resultCallback);
            ThreadPoolExecutors.LOW_PRIORITY.execute(task);
        } else if (playerSubtitleController != null) {
            playerSubtitleController.browseDirectory(directory, new PlayerListingCallback(this));
        } else {
            // Without a controller the loading view is hidden, but the list container that
            // showLoading hid stays GONE as well.
            if (loadingContainer != null) loadingContainer.setVisibility(GONE);
        }
    }

    /**
     * 显示加载状态
     */
    public final void showLoading() {
        // 显示 loading，隐藏内容
        if (loadingContainer != null) {
            loadingContainer.setVisibility(VISIBLE);
        }
        if (listContainer != null) {
            listContainer.setVisibility(GONE);
        }
    }

    /**
     * 设置当前选中的字幕文件
     *
     * @param filePath 文件路径，null表示取消选中
     */
    private void setSelectedFile(String filePath) {
        // Keeps the field and the adapter's highlighted path in step.
        selectedFilePath = filePath;
        if (selectionCallback != null) {
            selectionCallback.setSelectedPath(filePath);
        }
    }

    /**
     * 标记已选中的字幕文件
     */
    public final void markSelectedFile(List<SubtitleFileItem> items) {
        if (items == null) {
            return;
        }

        // With no selection the items keep their checked flags. Otherwise each item is checked
        // only when its path equals the selection, so duplicate paths are all checked. Example:
        // selection /a.srt and items [/a.srt, /b.srt] give true, false.
        boolean hasSelected = false;
        if (selectedFilePath != null) {
            for (SubtitleFileItem item : items) {
                if (selectedFilePath.equals(item.getPath())) {
                    hasSelected = true;
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }

        // 如果当前已选中的文件不在列表中，取消选中
        if (!hasSelected && selectedFilePath != null) {
            // A selection missing from the new listing is dropped from both the field and the
            // adapter, so a later listing will not mark it again.
            selectedFilePath = null;
            if (selectionCallback != null) {
                selectionCallback.setSelectedPath(null);
            }
        }
    }

    /**
     * Listings of the ThVideoViewFragment player's SubtitleManager (delivered on the main thread)
     * go into this sheet the same way as the app's own listing tasks.
     */
    static final class PlayerListingCallback implements com.welvelix.thvideoplayer.business.subtitle.SubtitleManager.SubtitleManagerCallback {
        /**
         * Every listing result goes through this binder, so player listings update the sheet
         * through the same path as the app's own tasks.
         */
        private final FileListViewBinder binder;

        PlayerListingCallback(SubtitleFileBrowserSheetView sheetView) {
            this.binder = new FileListViewBinder(sheetView);
        }

        @Override
        public void onFileListLoaded(List<SubtitleFileItem> items, String currentPath) {
            // The items are copied into a new ArrayList before being handed to the binder.
            binder.showPath(currentPath, new ArrayList<>(items));
        }

        @Override
        public void onFileListLoadFailed(String error) {
            LOG.error("Subtitle listing failed: " + error, null);
            binder.showLoadFailed();
        }

        @Override
        public void onSearchResultLoaded(List<SubtitleFileItem> items) {
            // A null search result stays null instead of being copied.
            binder.showSubtitleFiles(items != null ? new ArrayList<>(items) : null);
        }

        // The listing calls (browse, search) report through the three methods above only.
        @Override
        public void onSubtitleDownloaded(String subtitlePath) {
        }

        @Override
        public void onSubtitleDownloadFailed(String error) {
        }

        @Override
        public void onSubtitleApplied(String subtitlePath) {
        }
    }

    /**
     * 字幕文件浏览面板回调
     */
    public interface FileBrowserSheetCallback {
        // 回调接口，由外部实现
        default void onFileSelected(String filePath) {}

        default void onFileBrowserSheetDismissed() {}
    }

    /** Hidden while another sheet of the player's sheet stack is on top (SheetView). */
    @Override
    public void hide() {
        // Only the visibility changes, so the sheet stays attached and keeps its listing for
        // unhide.
        suspend();
    }

    /** Shown again when the sheet above it is dismissed (SheetView). */
    @Override
    public void unhide() {
        resume();
    }

    @Override
    public void setOnDismissListener(com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager.OnDismissListener listener) {
        // The method reference adapts the other manager's listener type, so both overloads store
        // into the same field and the later call replaces the earlier listener.
        setOnDismissListener((SubtitleSheetViewManager.DismissListener) listener::onDismiss);
    }
}
