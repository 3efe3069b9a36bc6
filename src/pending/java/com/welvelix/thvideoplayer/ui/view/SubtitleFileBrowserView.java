/*
 * A view that lets the user browse folders and pick one file, reporting the pick through
 * SelectionCallback. setController shows the loading state, sends a background task built from the
 * controller's model, and installs a controller callback. The callback's onLoaded fills the
 * adapter, restores the selection mark, and sets the path text and the up-one-level button.
 * loadDirectory queues further background loads, and item clicks come in through the static
 * onItemClicked. currentDirectory, selectedFilePath and the adapter's items are shared between
 * these paths.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.FileItem;

import bq.AdapterListener;

import com.ironsource.zh_2;

import du.FileListAdapter;

import java.io.File;
import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import qs.ListUtils;

import vt.FileBrowserController;
import vt.FileBrowserModel;
import vt.LoadRootTask;

import zq.AppExecutors;
import zq.Logger;

/**
 * 字幕文件浏览器视图
 * 支持浏览文件系统并选择文件，支持文件夹和文件两种类型
 */
public class SubtitleFileBrowserView extends LinearLayout {

    /**
     * Shared logger; used only for failed loads and rejected directories.
     */
    public static final Logger LOG = new Logger("SubtitleFileBrowserView");

    public final ViewGroup dataView;
    public final ViewGroup emptyView;
    public final ViewGroup loadingView;
    public final TextView currentPathView;
    public final LinearLayout upOneLevelView;
    public final FileListAdapter fileListAdapter;
    /**
     * While this is null, loadDirectory only updates the path text and queues no background work.
     */
    public FileBrowserController controller;
    /**
     * Null while the root listing is shown; loadDirectory sets it before results arrive, and
     * onLoaded sets it again from the reported path.
     */
    public File currentDirectory;
    /**
     * Survives directory changes; onLoaded clears it only when the file is neither in the new
     * listing nor on disk.
     */
    public String selectedFilePath;
    public SelectionCallback callback;

    /**
     * 选择回调接口
     */
    public interface SelectionCallback {
        /**
         * 文件选择回调
         *
         * @param filePath 选中的文件路径
         */
        void onFileSelected(String filePath);
    }

    public SubtitleFileBrowserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the layout inside this LinearLayout, so the lookups
        // below find its children.
        View view = LayoutInflater.from(context).inflate(R.layout.th_view_subtitle_file_browser, this);

        dataView = view.findViewById(R.id.data_view);
        emptyView = view.findViewById(R.id.empty_view);
        loadingView = view.findViewById(R.id.loading_view);
        currentPathView = view.findViewById(R.id.tv_current_path);
        upOneLevelView = view.findViewById(R.id.ll_up_one_level);
        RecyclerView fileListView = view.findViewById(R.id.rv_file_list);

        // 上一级按钮
        upOneLevelView.setOnClickListener(v -> {
            // At the root listing currentDirectory is null, so a click does nothing there.
            if (currentDirectory != null) {
                File parentDir = currentDirectory.getParentFile();
                // getParentFile returns null for "/", so navigation stops at the filesystem root.
                if (parentDir != null && parentDir.exists() && parentDir.isDirectory()) {
                    loadDirectory(parentDir);
                }
            }
        });

        // 初始化文件列表
        fileListAdapter = new FileListAdapter(new AdapterListener(this));
        fileListView.setLayoutManager(new LinearLayoutManager(context));
        fileListView.setAdapter(fileListAdapter);
    }

    /**
     * 处理文件条目点击：文件夹进入下级目录，文件则选中并通知回调
     */
    public static void onItemClicked(SubtitleFileBrowserView view, FileItem item) {
        // A folder click only navigates and leaves the selection unchanged.
        if (item.directory) {
            // 文件夹：进入下级目录
            view.loadDirectory(new File(item.path));
            return;
        }
        // 文件：选择文件
        view.setSelectedFile(item.path);
        if (view.callback != null) {
            view.callback.onFileSelected(item.path);
        }
    }

    /**
     * 设置文件浏览器控制器
     */
    public void setController(FileBrowserController controller) {
        this.controller = controller;
        // A null controller only clears the field; no callback or load is set up.
        if (controller != null) {
            // 显示加载状态
            showLoading();
            FileBrowserModel model = controller.model;
            AppExecutors.BACKGROUND.execute(new LoadRootTask(model, 0));
            // 设置回调
            controller.callback = new FileBrowserController.Callback() {
                @Override
                public void onLoaded(@NonNull String path, @NonNull ArrayList items) {
                    // 隐藏加载状态
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }

                    // 处理文件列表显示
                    if (ListUtils.isEmpty(items)) {
                        dataView.setVisibility(GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        dataView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(GONE);

                        // 检查是否需要清除已删除文件的选中状态
                        if (selectedFilePath != null) {
                            boolean selectedFileExists = false;
                            for (Object o : items) {
                                FileItem item = (FileItem) o;
                                if (selectedFilePath.equals(item.path)) {
                                    item.selected = true;
                                    selectedFileExists = true;
                                } else {
                                    item.selected = false;
                                }
                            }

                            // 如果选中的文件不存在了，清除选中状态
                            if (!selectedFileExists && !new File(selectedFilePath).exists()) {
                                selectedFilePath = null;
                                if (fileListAdapter != null) {
                                    fileListAdapter.setSelectedPath(null);
                                }
                            }
                        }

                        // 刷新列表数据并同步选中状态
                        ArrayList adapterItems = fileListAdapter.items;
                        adapterItems.clear();
                        if (!ListUtils.isEmpty(items)) {
                            adapterItems.addAll(items);
                            // Second pass: the adapter's selectedPath is kept equal to
                            // selectedFilePath by setSelectedFile, so both passes mark the same
                            // row; when it is null, the flags from the first pass remain.
                            if (fileListAdapter.selectedPath != null) {
                                for (Object o : adapterItems) {
                                    FileItem item = (FileItem) o;
                                    item.selected = fileListAdapter.selectedPath.equals(item.path);
                                }
                            }
                        }
                        fileListAdapter.notifyDataSetChanged();
                    }

                    // 更新当前路径显示
                    if (path.isEmpty()) {
                        currentPathView.setText(getContext().getString(R.string.subtitle_root_directories));
                        upOneLevelView.setVisibility(View.GONE);
                        currentDirectory = null;
                        // When there is only one root folder, open it at once instead of showing a
                        // one-entry list.
                        if (items.size() == 1) {
                            FileItem singleItem = (FileItem) items.get(0);
                            if (singleItem.directory && singleItem.path != null) {
                                loadDirectory(new File(singleItem.path));
                            }
                        }
                    } else {
                        currentPathView.setText(path);
                        currentDirectory = new File(path);
                        // Going up is hidden at the external storage directory, at /storage, and
                        // at any single level below it such as /storage/emulated. Deeper paths
                        // such as /storage/emulated/0 keep the button unless they equal the
                        // external storage directory.
                        upOneLevelView.setVisibility(
                                currentDirectory.equals(Environment.getExternalStorageDirectory())
                                        || currentDirectory.getAbsolutePath().equals("/storage")
                                        || currentDirectory.getAbsolutePath().matches("/storage/[^/]+") ? GONE : VISIBLE
                        );
                    }
                }

                @Override
                public void onLoadFailed(@NonNull String error) {
                    // 隐藏加载状态
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    // Logged with no throwable; only the error text is kept.
                    LOG.error("Failed to load file list: " + error, null);
                    // 显示空状态
                    dataView.setVisibility(GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingChanged(boolean loading) {
                }
            };
        }
    }

    /**
     * 设置选择回调
     */
    public void setCallback(@Nullable SelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * 加载指定目录
     */
    public final void loadDirectory(@Nullable File dir) {
        // A null, missing or non-directory argument is only logged and leaves the view state
        // unchanged.
        if (!(dir == null || !dir.exists() || !dir.isDirectory())) {
            // Set before the load completes, so the up button already works from the new folder
            // while loading.
            this.currentDirectory = dir;
            // 显示加载状态
            showLoading();
            if (controller != null) {
                FileBrowserModel model = controller.model;
                AppExecutors.BACKGROUND.execute(new zh_2(2, model, dir));
            } else {
                // 如果没有控制器，直接更新路径显示，隐藏加载状态
                currentPathView.setText(dir.getAbsolutePath());
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
            return;
        }

        LOG.error("Invalid directory: " + dir, null);
    }

    /**
     * 显示加载状态
     */
    public final void showLoading() {
        // Each view is checked because findViewById returns null when the layout lacks that id.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (dataView != null) {
            dataView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选中的文件路径
     */
    private void setSelectedFile(@Nullable String path) {
        // The adapter gets the same path so that the next onLoaded marks the matching row.
        this.selectedFilePath = path;
        if (fileListAdapter != null) {
            fileListAdapter.setSelectedPath(path);
        }
    }

    /**
     * 获取当前目录
     */
    @Nullable
    public File getCurrentDirectory() {
        return currentDirectory;
    }

    /**
     * 获取选中的文件路径
     */
    @Nullable
    public String getSelectedFilePath() {
        return selectedFilePath;
    }

}
