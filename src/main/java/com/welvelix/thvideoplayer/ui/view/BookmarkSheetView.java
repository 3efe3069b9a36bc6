/*
 * Shows a bookmark panel over the activity's content view, as a bottom sheet in portrait or a
 * 400dp side bar on the right in landscape. Bookmarks from setBookmarks are copied, sorted with
 * DurationComparator and kept in the adapter's list. refreshSeekBars hands that list, the total
 * duration and the A-B range to both seek bars, so their marks match the rows. The position and
 * duration setters push progress to whichever seek bar the A-B range selects. The public view
 * fields must be assigned before show or any setter runs, because several are used without null
 * checks.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;


import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.FormatUtils;

import app.player.fullscreen.PlayProgressListener;
import app.player.fullscreen.FullScreenVideoWidgetController;

import com.welvelix.thvideoplayer.model.Bookmark;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui3.ActionClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import floatingwindow.BookmarkClearClickListener;
import floatingwindow.BookmarkItemClickListener;
import app.player.fullscreen.DurationComparator;

import subtitle.SubtitleSheetViewManager;

import app.cast.MediaItemFactory;

/**
 * 书签底部面板视图
 * 使用与字幕面板相同的底部面板背景样式
 * 设置了A/B点时显示AbLoopSeekBar，否则显示BookmarkSeekBar
 */
public final class BookmarkSheetView extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        String tagPrefix = Logger2.tag;
    }

    /**
     * Context from which show and dismiss load the slide animations; getContext() is still what
     * decides orientation and the window to attach to.
     */
    public Context animationContext;
    public SubtitleSheetViewManager.DismissListener dismissListener;
    /**
     * Content panel whose layout params, background and padding updateLayoutForOrientation
     * rewrites on each call; it is given RelativeLayout.LayoutParams, so its alignment rules only
     * take effect inside a RelativeLayout parent.
     */
    public View panel;
    public BookmarkAdapter bookmarkAdapter;
    /**
     * Its layout params are cast to LinearLayout.LayoutParams in updateLayoutForOrientation, so
     * the list must sit directly in a LinearLayout.
     */
    public RecyclerView bookmarkList;
    /**
     * Visible only in portrait; updateLayoutForOrientation sets it GONE in landscape.
     */
    public View portraitOnlyView;
    /**
     * A PlayProgressListener here is treated specially by dismiss, which updates its controller
     * instead of calling onBookmarkSheetDismissed.
     */
    public BookmarkSheetCallback sheetCallback;
    /**
     * Milliseconds, as it is passed to AbLoopSeekBar.setTotalMillis. Zero or less means unknown:
     * seek-bar progress is not updated and the duration label shows --:--.
     */
    public long totalDuration;
    /**
     * Kept even while the duration is unknown, so that setTotalDuration can turn it into progress
     * once a duration arrives.
     */
    public long currentPosition;
    public View animationTarget;

    // 播放器控制区域的View引用
    public BookmarkSeekBar bookmarkSeekBar;
    /**
     * Optional; while it is null the bookmark seek bar stays the only one shown and updated.
     */
    public AbLoopSeekBar abLoopSeekBar;
    public TextView positionText;
    public TextView durationText;
    public ImageView playPauseIcon;

    // AB点相关
    public long abLoopStart;
    public long abLoopEnd;

    public BookmarkSheetView(Context context) {
        super(context);
    }

    public void setBookmarkSheetCallback(BookmarkSheetCallback callback) {
        this.sheetCallback = callback;
    }

    /**
     * A null list empties the sheet. The input is copied before sorting, so the caller's order is
     * left as it was. The adapter list is refilled in place because it is the same object that
     * refreshSeekBars passes to the seek bars. bookmarkAdapter must be set before this runs.
     */
    public void setBookmarks(List<Bookmark> bookmarks) {
        // 按位置排序
        List<Bookmark> sortedBookmarks = new ArrayList<>();
        if (bookmarks != null) {
            sortedBookmarks.addAll(bookmarks);
            sortedBookmarks.sort(new DurationComparator());
        }

        bookmarkAdapter.bookmarks.clear();
        bookmarkAdapter.bookmarks.addAll(sortedBookmarks);
        bookmarkAdapter.notifyDataSetChanged();

        // 更新进度条上的标注点
        refreshSeekBars();
    }

    /** Sets the bookmarks and scrolls the list to the one at the given index of the passed list. */
    public void setBookmarksAndScroll(List<Bookmark> bookmarks, int index) {
        setBookmarks(bookmarks);
        if (bookmarkList != null && bookmarks != null && index >= 0 && index < bookmarks.size()) {
            // The index refers to the unsorted input, so the bookmark is found again in the sorted
            // adapter list with indexOf, which uses Bookmark equality and returns the first match.
            // Example: input [60s, 10s] with index 0 scrolls to row 1.
            int sortedIndex = bookmarkAdapter.bookmarks.indexOf(bookmarks.get(index));
            if (sortedIndex >= 0) {
                bookmarkList.scrollToPosition(sortedIndex);
            }
        }
    }

    /**
     * 设置当前播放位置
     */
    public void setCurrentPosition(long position) {
        // The position is stored before the duration check, so a position that arrives before the
        // duration is not lost.
        this.currentPosition = position;
        if (totalDuration > 0) {
            int progress = MediaItemFactory.getClampedSeconds(position, totalDuration);
            // The progress target follows the A-B state, so progress lands on the bar that
            // updateSeekBarVisibility shows.
            ProgressBar seekBar = getCurrentSeekBar();
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
        }
        // 更新当前时间显示
        if (positionText != null) {
            // The label is formatted from whole seconds, so sub-second changes leave the text
            // unchanged.
            positionText.setText(FormatUtils.formatDurationHms(MediaItemFactory.toWholeSeconds(position)));
        }
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 设置播放状态
     */
    public void setPlaying(boolean playing) {
        if (playPauseIcon != null) {
            if (playing) {
                playPauseIcon.setImageResource(R.drawable.ic_movie_pause);
            } else {
                playPauseIcon.setImageResource(R.drawable.ic_movie_play);
            }
        }
    }

    /**
     * 设置总时长
     */
    public void setTotalDuration(long duration) {
        // Order matters: the seek bars get the new total in refreshSeekBars before the stored
        // position is converted against it. A duration of zero or less still refreshes the marks
        // and shows --:--, but it leaves progress where it was.
        this.totalDuration = duration;
        // 更新进度条上的标注点
        refreshSeekBars();
        // 更新当前进度到SeekBar
        if (totalDuration > 0) {
            int progress = MediaItemFactory.getClampedSeconds(currentPosition, totalDuration);
            ProgressBar seekBar = getCurrentSeekBar();
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
        }
        // 更新总时长显示
        if (durationText != null) {
            String durationStr = (duration <= 0) ? "--:--" : FormatUtils.formatDurationHms(MediaItemFactory.toWholeSeconds(duration));
            durationText.setText(durationStr);
        }
        // 更新SeekBar可见性
        updateSeekBarVisibility();
    }

    @Override
    public final void show() {
        // Nothing happens unless the view's context is an Activity, because the sheet attaches
        // itself to that window's content view.
        if ((getContext() instanceof Activity)) {
            ViewGroup activity = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
            if (activity == null) {
                return;
            }
            // ViewGroup.addView throws if the child already has a parent, so repeated show calls
            // must only re-layout and re-animate.
            if (this.getParent() == null) {
                activity.addView(this);
            }
            // The layout is applied before the view becomes visible, so the entrance animation
            // runs on the final portrait or landscape geometry.
            updateLayoutForOrientation();
            this.setVisibility(VISIBLE);
            Logger2 logger = MediaItemFactory.LOGGER;
            Animation animation;
            if (AppUtils.getDisplayOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                animation = AnimationUtils.loadAnimation(this.animationContext, com.ironsource.adqualitysdk.sdk.R.anim.slide_up);
            } else {
                animation = AnimationUtils.loadAnimation(this.animationContext, R.anim.slide_left);
            }
            // Any running slide is stopped first, so a show right after a dismiss starts its
            // animation from the beginning.
            animationTarget.clearAnimation();
            if (animation != null) {
                animationTarget.startAnimation(animation);
            }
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

    @Override
    public final void dismiss() {
        // Without a context the orientation cannot be read, so the listeners are not notified
        // either.
        if (this.getContext() == null) {
            return;
        }
        Logger2 logger = MediaItemFactory.LOGGER;
        Animation animation;
        if (AppUtils.getDisplayOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            animation = AnimationUtils.loadAnimation(this.animationContext, R.anim.slide_down);
        } else {
            animation = AnimationUtils.loadAnimation(this.animationContext, R.anim.slide_right);
        }
        animationTarget.clearAnimation();
        if (animation != null) {
            animationTarget.startAnimation(animation);
        }
        this.setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // A PlayProgressListener is never called back. Instead its controller is updated: the
        // showing flag is cleared, its sheet reference is dropped, and auto-hide of the controls
        // is scheduled unless the user hid them. Any other non-null callback gets
        // onBookmarkSheetDismissed.
        if (sheetCallback != null && !(sheetCallback instanceof PlayProgressListener)) {
            sheetCallback.onBookmarkSheetDismissed();
        } else if (sheetCallback != null) {
            // 通知全屏控制器书签面板已关闭
            FullScreenVideoWidgetController controller = ((PlayProgressListener) sheetCallback).controller;
            controller.bookmarkSheetShowing = false;
            if (controller.bookmarkSheet != null) {
                controller.bookmarkSheet = null;
            }
            if (!controller.hiddenByUser) {
                controller.scheduleHideControls();
            }
        }
    }

    /**
     * Both branches set the panel params, list size, background, handle visibility and bottom
     * padding, so calling this again after a rotation fully switches between the two layouts. It
     * returns early while the panel is not yet bound.
     */
    public final void updateLayoutForOrientation() {
        if (panel == null || this.getContext() == null) {
            return;
        }
        boolean isPortrait = AppUtils.getDisplayOrientation(this.getContext()) == Configuration.ORIENTATION_PORTRAIT;

        if (isPortrait) {
            // 竖屏：占满宽度，高度自适应，贴底
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            panel.setLayoutParams(params);

            // 设置列表高度为固定值
            LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) bookmarkList.getLayoutParams();
            // A fixed 200dp list with weight 0 gives the wrap-content panel a definite content
            // height instead of stretching the list.
            listParams.height = DensityUtils.dpToPx(200.0F);
            listParams.weight = 0;
            bookmarkList.setLayoutParams(listParams);

            // 竖屏：使用与CC字幕底部相同的底部面板背景样式
            panel.setBackgroundResource(R.drawable.bg_subtitle_bottom_sheet);

            // 设置背景透明度为204
            Drawable panelBg = panel.getBackground();
            if (panelBg != null) {
                // mutate gives this view its own drawable state, so the alpha of 204 (80% of 255)
                // does not change other users of the same resource.
                Drawable mutableBg = panelBg.mutate();
                mutableBg.setAlpha(204);
                panel.setBackground(mutableBg);
            }

            // 竖屏显示该视图
            if (portraitOnlyView != null) {
                portraitOnlyView.setVisibility(VISIBLE);

                // 延迟到视图布局之后执行
                portraitOnlyView.post(() -> {
                    if (portraitOnlyView != null) {
                        portraitOnlyView.setVisibility(VISIBLE);
                    }
                });
            }

            // 设置底部padding，为系统导航栏留出空间
            int paddingBottom = DensityUtils.dpToPx(16.0F) + AppUtils.getNavigationBarHeight(this.getContext());
            panel.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(), panel.getPaddingRight(), paddingBottom);

            // 布局完成后把自适应高度限制在240dp到500dp之间
            panel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before anything else, so the setLayoutParams below, which triggers
                    // another layout pass, does not run this listener again.
                    panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (panel == null || BookmarkSheetView.this.getContext() == null) {
                        return;
                    }
                    
                    int maxBookmarkHeight = DensityUtils.dpToPx(500.0F); // 限制最大高度为 500dp
                    int minBookmarkHeight = DensityUtils.dpToPx(240.0F); // 最小高度 240dp
                    ViewGroup.LayoutParams panelParams = panel.getLayoutParams();
                    
                    // 如果高度是 WRAP_CONTENT，检查是否需要限制
                    if (panelParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        int currentHeight = panel.getHeight();
                        if (currentHeight > maxBookmarkHeight) {
                            // 高度超过限制，设置为固定值
                            panelParams.height = maxBookmarkHeight;
                            panel.setLayoutParams(panelParams);
                        } else if (currentHeight < minBookmarkHeight) {
                            // 高度太小，设置为最小值
                            panelParams.height = minBookmarkHeight;
                            panel.setLayoutParams(panelParams);
                        }
                    }
                }
            });
        } else {
            // 横屏：右侧侧边栏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(400.0F), -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_END); // 靠右
            panel.setLayoutParams(params);

            // 横屏：让书签列表自动填满剩余空间
            LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) bookmarkList.getLayoutParams();
            // Height 0 with weight 1 lets the list take the space its LinearLayout siblings leave,
            // instead of the fixed portrait height.
            listParams.height = 0; // 改为 0，让 weight 生效
            listParams.weight = 1; // 占用所有剩余空间
            bookmarkList.setLayoutParams(listParams);

            // 0xCC is the same 204 alpha that portrait applies to its drawable.
            panel.setBackgroundColor(Color.parseColor("#CC000000")); // 半透明深色背景

            // 横屏：隐藏该视图
            if (portraitOnlyView != null) {
                portraitOnlyView.setVisibility(GONE);
            }

            // 横屏：设置24dp底部padding
            panel.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(), panel.getPaddingRight(), DensityUtils.dpToPx(24.0F));
        }
    }

    /**
     * 根据AB点状态更新SeekBar可见性
     */
    public final void updateSeekBarVisibility() {
        // Uses the same condition as getCurrentSeekBar, so the visible bar is always the one
        // receiving progress. bookmarkSeekBar must be non-null; setAbLoopRange checks this before
        // calling.
        boolean hasAbLoop = abLoopStart >= 0 && abLoopEnd >= 0;
        if (hasAbLoop && abLoopSeekBar != null) {
            // 有AB点：隐藏BookmarkSeekBar，显示AbLoopSeekBar
            bookmarkSeekBar.setVisibility(GONE);
            abLoopSeekBar.setVisibility(VISIBLE);
        } else {
            // 没有AB点：显示BookmarkSeekBar，隐藏AbLoopSeekBar
            bookmarkSeekBar.setVisibility(VISIBLE);
            if (abLoopSeekBar != null) {
                abLoopSeekBar.setVisibility(GONE);
            }
        }
    }

    /**
     * 获取当前有效的SeekBar（用于进度更新）
     */
    private AppCompatSeekBar getCurrentSeekBar() {
        boolean hasAbLoop = abLoopStart >= 0 && abLoopEnd >= 0;
        if (hasAbLoop && abLoopSeekBar != null) {
            return abLoopSeekBar;
        } else {
            return bookmarkSeekBar;
        }
    }

    /**
     * 刷新所有SeekBar（更新时长、书签等）
     */
    /** Sets the A-B loop points; with both set the A-B seek bar is shown instead of the bookmark one. */
    public void setAbLoopRange(long start, long end) {
        // The range is stored and pushed into the seek bars before visibility is switched.
        // Example: setAbLoopRange(5000, -1) keeps the bookmark seek bar shown.
        abLoopStart = start;
        abLoopEnd = end;
        refreshSeekBars();
        if (bookmarkSeekBar != null) {
            updateSeekBarVisibility();
        }
    }

    /**
     * Both bars get the same total and the same sorted adapter list. The loop bounds are written
     * straight into the A-B bar's fields, so invalidate is needed to redraw them.
     */
    public final void refreshSeekBars() {
        // 更新BookmarkSeekBar
        if (bookmarkSeekBar != null) {
            bookmarkSeekBar.setTotalDuration(totalDuration);
            bookmarkSeekBar.setBookmarks(bookmarkAdapter.bookmarks);
        }
        // 更新AbLoopSeekBar
        if (abLoopSeekBar != null) {
            abLoopSeekBar.setTotalMillis(totalDuration);
            abLoopSeekBar.loopStartMillis = abLoopStart;
            abLoopSeekBar.loopEndMillis = abLoopEnd;
            abLoopSeekBar.invalidate();
            abLoopSeekBar.setBookmarks(bookmarkAdapter.bookmarks);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the sheet is consumed, so taps on empty areas do not fall
        // through to the player underneath.
        return true;
    }

    /**
     * Every method is a no-op by default, so implementers override only what they need. Within
     * this view only onBookmarkSheetDismissed is invoked.
     */
    public interface BookmarkSheetCallback {
        default void onBookmarkSheetDismissed() {}

        default void onPlayPauseClicked() {}

        default void onAddBookmarkClicked() {}

        default void onSeekToPosition(long position) {}

        default void onDeleteBookmark(Bookmark bookmark) {}

        default void onClearAllBookmarks() {}

        default void onRenameBookmark(Bookmark bookmark, String newName) {}
    }

    public final class BookmarkAdapter extends RecyclerView.Adapter {
        /**
         * Sorted by DurationComparator in setBookmarks and shared with the seek bars through
         * refreshSeekBars; it is refilled in place and never reassigned.
         */
        public final ArrayList<Bookmark> bookmarks = new ArrayList<>();
        public final BookmarkSheetView sheetView = BookmarkSheetView.this;

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.th_list_item_bookmark, parent, false);
            return new BookmarkViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderBase, int position) {
            BookmarkViewHolder holder = (BookmarkViewHolder) holderBase;
            Bookmark bookmark = bookmarks.get(position);

            holder.nameText.setText(bookmark.getName());

            // 位置毫秒数格式化为 mm:ss 或 hh:mm:ss
            long positionMs = bookmark.getMarkPosition();
            int defaultValue = DEFAULT_VALUE;
            // Integer division truncates. Example: 3,725,000 ms is 3725 s and 62 min, giving 1 h,
            // 2 min and 5 s, shown as 01:02:05. 65,000 ms has no hours and shows 01:05.
            long totalSeconds = positionMs / 1000L;
            long totalMinutes = totalSeconds / 60L;
            long hours = totalMinutes / 60L;
            long seconds = totalSeconds % 60L;
            long minutes = totalMinutes % 60L;
            holder.timeText.setText(hours > 0L
                    ? String.format(Locale.getDefault(), "%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes),
                    Long.valueOf(seconds))
                    : String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds)));

            // Listeners are created on every bind, so a recycled row's buttons always act on the
            // bookmark it currently shows.
            holder.renameButton.setOnClickListener(new ActionClickListener(1, holder, bookmark));

            holder.clearButton.setOnClickListener(new BookmarkClearClickListener(holder, bookmark));

            holder.itemView.setOnClickListener(new BookmarkItemClickListener(holder, bookmark));
        }

        @Override
        public final int getItemCount() {
            return bookmarks.size();
        }

        public final class BookmarkViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameText;
            public final TextView timeText;
            public final ImageView renameButton;
            public final ImageView clearButton;
            public final BookmarkAdapter adapter = BookmarkAdapter.this;

            public BookmarkViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_bookmark_name);
                timeText = itemView.findViewById(R.id.tv_bookmark_time);
                renameButton = itemView.findViewById(R.id.iv_rename);
                clearButton = itemView.findViewById(R.id.iv_clear);
            }
        }
    }
}
