/*
 * Shows subtitle search results in an overlay that show() attaches to the Activity's content view
 * and dismiss() detaches after a slide-out animation, then calls the stored dismiss listener.
 * setSearchResults refills the adapter's item list, clears its selection and swaps the loading
 * view for the list, while setLoading switches between the two. In portrait the panel is aligned
 * to the bottom and its height is clamped by adjustSheetHeight; in landscape it is a 400dp
 * full-height panel at the end edge. resolveSubtitlePath picks where a subtitle file goes: the
 * video's own folder when a test write there succeeds, otherwise a subtitles folder under the
 * public Downloads directory.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.welvelix.common.ui.view.ThinkRecyclerView;
import subtitle2.SubtitleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import app.media3.LogPathMapper;

import app.subtitle.ui.SubtitleSearchAdapter;

import app.tasks.SubtitleController;

import com.welvelix.thvideoplayer.business.opensubtitle.OpenSubtitleController;

import app.util2.DensityUtils;

import app.util2.CollectionUtils;

import bench.ad.TaskRunnable;



import subtitle.SubtitleSheetViewManager;

import app.cast.MediaItemFactory;

/**
 * 字幕搜索结果底部弹窗View - 显示OpenSubtitles搜索的字幕列表
 */
public final class SubtitleSearchResultSheetView extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet,
        com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager.SheetView {
    
    public static final Logger2 LOG = new Logger2("SubtitleSearchResultSheetView");
    
    /**
     * 底部弹窗回调接口
     */
    public interface SearchResultSheetCallback {
        /**
         * Defaults to a no-op, so an implementer overrides only the events it handles.
         */
        default void onSearchResultSheetDismissed() {}

        default void onRetryClicked() {}
    }
    
    /**
     * show() and dismiss() animate rootView with no null check, so it must be assigned before
     * either is called; sheetView is the panel that is restyled and resized per orientation, and
     * layout updates are skipped while it is null.
     */
    public View rootView;
    public View sheetView;
    public BottomSheetTitleBar titleBar;
    public ThinkRecyclerView resultList;
    public View hintText;
    public Button confirmButton;
    public SubtitleSearchAdapter adapter;
    public SearchResultSheetCallback searchResultCallback;
    /**
     * Used only to load the slide animations in show() and dismiss(), so it must be set by then;
     * the view's own getContext() is what gets cast to Activity.
     */
    public Context hostContext;
    public ViewGroup loadingView;
    public View placeholderView;
    /**
     * Gives the folder that resolveSubtitlePath tries first; when null, the public directory is
     * used straight away.
     */
    public Uri videoUri;
    @Nullable
    public SubtitleController subtitleController;
    @Nullable
    public com.welvelix.thvideoplayer.business.subtitle.SubtitleController playerSubtitleController;
    @Nullable
    public OpenSubtitleController openSubtitleController;
    /**
     * Called once the sheet has left the screen; the OnDismissListener overload replaces it with
     * an adapter.
     */
    public SubtitleSheetViewManager.DismissListener dismissListener;
    
    public SubtitleSearchResultSheetView(Context context) {
        super(context);
    }

    /**
     * 隐藏弹窗，不清理 setSearchResults 的数据
     */
    @Override
    public final void suspend() {
        // Only visibility changes: the view stays attached and the adapter contents, listeners and
        // layout params are kept, so resume() shows the same list again.
        setVisibility(GONE);
    }
    /**
     * 恢复弹窗可见
     */
    @Override
    public final void resume() {
        setVisibility(VISIBLE);
    }
    
    /**
     * 设置加载状态
     */
    public void setLoading(boolean loading) {
        // Only the loading branch hides the placeholder; when loading ends, the placeholder is
        // left as it is.
        if (loading) {
            if (loadingView != null) {
                loadingView.setVisibility(VISIBLE);
            }
            if (resultList != null) {
                resultList.setVisibility(GONE);
            }
            if (placeholderView != null) {
                placeholderView.setVisibility(GONE);
            }
        } else {
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
            if (resultList != null) {
                resultList.setVisibility(VISIBLE);
            }
        }
    }
    
    public void setSubtitleController(@Nullable SubtitleController controller) {
        this.subtitleController = controller;
    }

    /** The ThVideoViewFragment player's controller, kept like the app player's one above. */
    public void setSubtitleController(@Nullable com.welvelix.thvideoplayer.business.subtitle.SubtitleController controller) {
        this.playerSubtitleController = controller;
    }
    
    public void setOpenSubtitleController(@Nullable OpenSubtitleController controller) {
        this.openSubtitleController = controller;
    }

    /**
     * 设置回调
     */
    public void setSearchResultSheetCallback(SearchResultSheetCallback callback) {
        this.searchResultCallback = callback;
    }
    
    /**
     * 设置视频路径（用于保存字幕文件）
     */
    public void setVideoPath(Uri videoPath) {
        this.videoUri = videoPath;
    }

    /**
     * 设置搜索结果列表
     */
    public void setSearchResults(List<SubtitleInfo> results) {
        // A null or empty list hides the confirm button and leaves the adapter empty; any
        // non-empty list shows it.
        if (confirmButton != null) {
            confirmButton.setVisibility(CollectionUtils.isCollectionEmpty(results) ? GONE : VISIBLE);
        }
        // With no adapter yet, nothing below runs: the loading view keeps its state and no height
        // adjustment is posted.
        if (adapter != null) {
            ArrayList<SubtitleInfo> items = adapter.items;
            items.clear();
            if (!CollectionUtils.isCollectionEmpty(results)) {
                items.addAll(results);
            }
            // The old selection is dropped because its position indexes the list that was just
            // replaced.
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            // 隐藏加载动画，显示列表
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
            if (resultList != null) {
                resultList.setVisibility(VISIBLE);
            }
            // 根据是否有选中项更新确认按钮的可用状态
            if (confirmButton != null && adapter != null) {
                // selectedPosition was just reset to -1, so selected is null and the confirm
                // button is always left disabled right after new results arrive.
                int selectedPosition = adapter.selectedPosition;
                SubtitleInfo selected = selectedPosition >= 0 && selectedPosition < items.size()
                        ? items.get(selectedPosition) : null;
                confirmButton.setEnabled(selected != null);
            }
            
            // 调整高度（根据实际内容大小）
            post(new TaskRunnable(this, 2));
        }
    }
    
    /**
     * 生成公共目录下的字幕文件路径
     * 使用 Environment.getExternalStoragePublicDirectory() 作为备选方案
     */
    private File getPublicSubtitleDirectory() {
        // Returns null when hostContext is unset, when the Downloads directory is missing, or when
        // the chosen subtitles folder cannot be created.
        if (hostContext == null) {
            return null;
        }
        
        // 优先使用 Environment.getExternalStoragePublicDirectory 保存到公共下载目录
        File publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File publicSubtitleDir = null;
        // The normal result is Downloads/<app folder>/subtitles. The only other path is when the
        // app folder is missing and its mkdirs fails: the result then falls back to
        // Downloads/subtitles directly.
        if (publicDownloadDir != null && publicDownloadDir.exists()) {
            File appSubtitleDir = new File(publicDownloadDir, "One Player Download");
            if (!appSubtitleDir.exists()) {
                if (!appSubtitleDir.mkdirs()) {
                    // 应用专属目录创建失败，回退到下载目录 + subtitles
                    publicSubtitleDir = new File(publicDownloadDir, "subtitles");
                } else {
                    publicSubtitleDir = new File(appSubtitleDir, "subtitles");
                }
            } else {
                publicSubtitleDir = new File(appSubtitleDir, "subtitles");
            }
        }
        
        if (publicSubtitleDir != null) {
            if (!publicSubtitleDir.exists()) {
                // mkdirs returning false means the folder could not be created; the failure is
                // logged and null is returned, which makes resolveSubtitlePath give up.
                if (!publicSubtitleDir.mkdirs()) {
                    LogPathMapper.logPathError(publicSubtitleDir,
                            new StringBuilder("Failed to create subtitle directory: "), LOG, null);
                    return null;
                }
            }
            return publicSubtitleDir;
        }
        
        return null;
    }
    
    /**
     * 解析字幕文件保存路径
     * 优先使用视频文件目录，无权限时使用公共目录
     * 
     * @param fileName 字幕文件名
     * @return 字幕文件完整路径，解析失败返回null
     */
    public final String resolveSubtitlePath(String fileName) {
        // 只保留文件名部分，去除其中的目录
        fileName = new File(fileName).getName();
        // 确保文件名以.srt结尾
        if (!fileName.toLowerCase().endsWith(".srt")) {
            // Here any directory part has been stripped and the name does not end in .srt,
            // compared case-insensitively. Example: "subs/Movie.en.vtt" becomes "Movie.en.vtt",
            // lastDot is 8, and the result is "Movie.en.srt". "Movie.SRT" already passes the check
            // and keeps its case.
            int lastDot = fileName.lastIndexOf('.');
            // Requiring lastDot > 0 keeps a leading dot as part of the name: ".hidden" has lastDot
            // 0, so it becomes ".hidden.srt" and not just ".srt".
            if (lastDot > 0) {
                fileName = fileName.substring(0, lastDot) + ".srt";
            } else {
                fileName = fileName + ".srt";
            }
        }
        
        // 优先根据 videoUri 获取视频文件所在目录
        File subtitleParentDir = null;
        // A folder is considered only when the URI has a non-empty path and that path's parent
        // folder exists; in every other case the public directory is used.
        if (videoUri != null) {
            String videoPath = videoUri.getPath();
            if (!TextUtils.isEmpty(videoPath)) {
                File videoFile = new File(videoPath);
                File videoParentDir = videoFile.getParentFile();
                if (videoParentDir != null && videoParentDir.exists() && videoParentDir.exists()) {
                    // 测试是否有写入权限
                    File testFile = new File(videoParentDir, ".subtitle_write_test_" + System.currentTimeMillis());
                    try {
                        if (testFile.createNewFile()) {
                            // 有写入权限，使用视频目录
                            if (!testFile.delete()) {
                                LOG.w("Failed to delete test file: " + testFile.getAbsolutePath(), null);
                            }
                            subtitleParentDir = videoParentDir;
                            LOG.i("Using video directory for subtitle: " + subtitleParentDir.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        // 无权限写入视频目录，将使用公共目录
                        LOG.i("Directory not writable: " + videoParentDir.getAbsolutePath() 
                                + ", error: " + e.getMessage());
                    }
                }
            }
        }
        
        // 如果无法写入视频目录，使用公共目录
        if (subtitleParentDir == null) {
            // Reached when there is no usable videoUri, when its parent folder is missing, or when
            // the test write failed or threw.
            subtitleParentDir = getPublicSubtitleDirectory();
            if (subtitleParentDir == null) {
                LOG.e("Failed to get public subtitle directory", null);
                return null;
            }
            LOG.i("Video directory not available, using public subtitle directory: " 
                    + subtitleParentDir.getAbsolutePath());
        }
        
        // Only an absolute path is built; no file is created here, so the caller does the writing.
        File destFile = new File(subtitleParentDir, fileName);
        return destFile.getAbsolutePath();
    }

    @Override
    public final void show() {
        // getContext() must be an Activity or this cast throws. Removing first makes show()
        // repeatable: removeView does nothing when this is not a child, and addView would throw
        // for a view that still has a parent.
        ViewGroup content = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        content.removeView(this);
        // Layout params are applied before the view is attached, so its first layout already uses
        // the size for the current orientation.
        updateLayoutForOrientation();
        content.addView(this);
        // Posted so that the measure runs after the sheet has been attached and given a width;
        // while the width is still 0, adjustSheetHeight changes nothing.
        post(this::adjustSheetHeight);

        Logger2 log = MediaItemFactory.LOGGER;
        Animation slideIn;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            slideIn = AnimationUtils.loadAnimation(hostContext, com.ironsource.adqualitysdk.sdk.R.anim.slide_up);
        } else {
            // 横屏：从右向左入场
            slideIn = AnimationUtils.loadAnimation(hostContext, R.anim.slide_left);
        }
        
        // clearAnimation ends a running animation and fires its listener. A slide-out still
        // pending from dismiss() would then remove this freshly added view and call the dismiss
        // listener, so its listener is detached first.
        if (rootView.getAnimation() != null) {
            rootView.getAnimation().setAnimationListener(null);
        }
        rootView.clearAnimation();
        if (slideIn != null) {
            rootView.startAnimation(slideIn);
        }
    }
    @Override
    public final void dismiss() {
        // With no context, dismiss() returns without animating and without calling the dismiss
        // listener.
        Context context = getContext();
        if (context == null) {
            return;
        }

        Logger2 log = MediaItemFactory.LOGGER;
        // 根据屏幕方向选择退场动画
        Animation slideOut;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏：向下退场
            slideOut = AnimationUtils.loadAnimation(hostContext, R.anim.slide_down);
        } else {
            // 横屏：向右退场
            slideOut = AnimationUtils.loadAnimation(hostContext, R.anim.slide_right);
        }
        
        // Any running slide-in is ended before the slide-out starts; show() sets no listener on
        // it, so ending it triggers nothing.
        rootView.clearAnimation();
        if (slideOut != null) {
            rootView.startAnimation(slideOut);
            // The listener is attached after startAnimation and still receives the end event,
            // because the animation only begins on the next draw.
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    // If the view is already detached, only the callback runs. If it is attached
                    // and the context is an Activity, it is removed from the content view and then
                    // the callback runs. If it is attached with any other context, or the window
                    // or content view is missing, nothing happens and the listener is not called.
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent == null) {
                        // 已经脱离视图树，直接触发回调
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    } else if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        Window window = activity.getWindow();
                        if (window == null) {
                            // Window为空，不做处理
                            return;
                        }
                        ViewGroup decorView = window.findViewById(android.R.id.content);
                        if (decorView == null) {
                            // decorView为空，不做处理
                            return;
                        }
                        if (getParent() != null) {
                            // Removed through the content view, which is the parent that show()
                            // added it to.
                            decorView.removeView(SubtitleSearchResultSheetView.this);
                        }
                        // 触发dismiss回调
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // 没有退场动画，直接移除并触发回调
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                Context viewContext = getContext();
                if (viewContext instanceof Activity) {
                    Activity activity = (Activity) viewContext;
                    Window window = activity.getWindow();
                    if (window != null) {
                        ViewGroup decorView = window.findViewById(android.R.id.content);
                        if (decorView != null && getParent() != null) {
                            decorView.removeView(this);
                        }
                    }
                }
            }
            // 触发dismiss回调
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }
    /**
     * 更新布局以适应当前方向
     */
    public final void updateLayoutForOrientation() {
        // The ALIGN_PARENT rules set below only take effect when sheetView's parent is a
        // RelativeLayout.
        if (sheetView == null || getContext() == null) {
            return;
        }
        Configuration config = getContext().getResources().getConfiguration();
        int orientation = config.orientation;
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏：底部弹窗
            // 先设置基本布局参数
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sheetView.setLayoutParams(layoutParams);
            
            // 设置背景
            sheetView.setBackgroundResource(R.drawable.bg_subtitle_bottom_sheet);
            
            // 显示遮罩提示文字
            if (hintText != null) {
                hintText.setVisibility(VISIBLE);
                hintText.post(() -> {
                    if (hintText != null) {
                        hintText.setVisibility(VISIBLE);
                    }
                });
            }
            
            // 恢复底部padding
            sheetView.setPadding(sheetView.getPaddingLeft(), sheetView.getPaddingTop(),
                    sheetView.getPaddingRight(), DensityUtils.dpToPx(56)); // 56dp
            
            // 监听布局变化，动态调整高度（根据内容大小，限制在合理范围内）
            sheetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the layout change adjustSheetHeight makes does not run it
                    // again.
                    sheetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustSheetHeight();
                }
            });
        } else {
            // 横屏：固定宽度400dp，从右侧进入，占满屏幕高度
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(400),
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            // In landscape the height is MATCH_PARENT, which replaces any height clamped earlier
            // in portrait; adjustSheetHeight does nothing in landscape.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            sheetView.setLayoutParams(layoutParams);
            
            // 横屏：半透明黑色背景
            sheetView.setBackgroundColor(Color.parseColor("#CC000000")); // CC = 80%
            
            // 隐藏遮罩提示文字
            if (hintText != null) {
                hintText.setVisibility(GONE);
            }
            
            // 恢复底部padding
            sheetView.setPadding(sheetView.getPaddingLeft(), sheetView.getPaddingTop(),
                    sheetView.getPaddingRight(), DensityUtils.dpToPx(24)); // 24dp
        }
    }
    
    /**
     * 动态调整sheetView高度，根据内容大小，限制在合理范围内
     */
    public final void adjustSheetHeight() {
        if (sheetView == null || getContext() == null) {
            return;
        }
        
        Configuration config = getContext().getResources().getConfiguration();
        if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
            return; // 只在竖屏模式下调整高度
        }
        
        // Example with max = 1200px and min = 480px: a measured 1500px sets the height to 1200,
        // 300px sets it to 480, and 800px restores WRAP_CONTENT.
        int maxHeightPx = DensityUtils.dpToPx(600); // 最大高度
        int minHeightPx = DensityUtils.dpToPx(240); // 最小高度
        
        // 获取实际内容高度
        ViewGroup.LayoutParams layoutParams = sheetView.getLayoutParams();
        if (layoutParams != null) {
            // 获取 sheetView 的实际高度（包括内容）
            int width = sheetView.getWidth();
            int actualHeight = 0;
            // Measuring with the current width fixed and the height unbounded gives the full
            // content height, including the 56dp bottom padding set for portrait. Before the first
            // layout the width is 0, so no measure runs and the params are left alone.
            if (width > 0) {
                sheetView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                actualHeight = sheetView.getMeasuredHeight();
            }
            
            // 限制在合理范围内
            if (actualHeight > 0) {
                // The content height is clamped to the range. Heights inside it use WRAP_CONTENT
                // params.
                if (actualHeight > maxHeightPx) {
                    // 超过最大高度，设置为最大高度
                    layoutParams.height = maxHeightPx;
                    sheetView.setLayoutParams(layoutParams);
                } else if (actualHeight < minHeightPx) {
                    // 小于最小高度，设置为最小高度
                    layoutParams.height = minHeightPx;
                    sheetView.setLayoutParams(layoutParams);
                } else {
                    // 否则使用内容实际高度（恢复自适应）
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    sheetView.setLayoutParams(layoutParams);
                }
            }
        }
    }
    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.DismissListener listener) {
        this.dismissListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch that reaches this overlay keeps it from falling through to the
        // views beneath it in the content view.
        return true;
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
    }

    /** Hidden while another sheet of the player's sheet stack is on top (SheetView). */
    @Override
    public void hide() {
        suspend();
    }

    /** Shown again when the sheet above it is dismissed (SheetView). */
    @Override
    public void unhide() {
        resume();
    }

    @Override
    public void setOnDismissListener(com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager.OnDismissListener listener) {
        // The cast makes the method reference target the DismissListener overload, so an adapter
        // is stored and the call is not ambiguous.
        setOnDismissListener((SubtitleSheetViewManager.DismissListener) listener::onDismiss);
    }
}
