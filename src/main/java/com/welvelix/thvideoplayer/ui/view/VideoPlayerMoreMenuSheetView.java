/*
 * Builds and shows the video player's "more" menu as an overlay added to the host activity's
 * content view. It appears as a bottom sheet in portrait and a right-side panel in landscape, and
 * holds up to three grids: playback tools, play mode and file actions. Each grid keeps a list of
 * entry models that its fill method turns into item views, with positions and sizes computed from
 * the current orientation. show() attaches and lays out the overlay, then refreshMenuStates()
 * pulls selection state from the callback, the saved play speed and the host's file action
 * provider. Clicks go back through MoreMenuCallback. The REMOTE_FILE_ONLY mode drops the first two
 * sections and shows file actions only.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayerActionCallback;
import com.welvelix.thvideoplayer.common.FileActionProvider;
import com.welvelix.thvideoplayer.model.FileActionItem;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

import floatingwindow.MenuActionItemView;

/**
 * More menu sheet view for video player.
 * Portrait mode: bottom sheet with drag handle.
 * Landscape mode: right side panel.
 * Sections: Playback Tools / Play Mode / File Actions.
 */
public class VideoPlayerMoreMenuSheetView extends RelativeLayout implements SubtitleSheetViewManager.SheetView {

    private static final ThLog gDebug = ThLog.createCommonLogger("VideoPlayerMoreMenuSheetView");

    /** 更多菜单展示条目类型 */
    public enum MoreMenuContentMode {
        /**
         * Shows all three sections: playback tools, play mode and file actions.
         */
        FULL,
        /**
         * Shows only the file actions section; the playback tool and play mode lists are never
         * built in this mode.
         */
        REMOTE_FILE_ONLY
    }

    // ========== Callback Interface ==========

    public interface MoreMenuCallback extends VideoPlayerActionCallback {
        /**
         * Read each time an action is sent; file action clicks instead pass the item that was read
         * when the file action list was last rebuilt.
         */
        @Nullable
        MediaItemData getCurrentMediaItemData();

        /**
         * Get current video play repeat mode.
         */
        default VideoPlayRepeatMode getVideoPlayRepeatMode() {
            // Used for the play mode highlight when the host does not override it; compared by
            // identity with each play mode entry.
            return VideoPlayRepeatMode.RepeatList;
        }

        /**
         * Whether the playback tool is currently highlighted (active state).
         */
        default boolean isPlaybackToolHighlighted(ToolActionType actionType) {
            // Queried for every playback tool during refreshMenuStates(), and also for the
            // FAVORITE file action, whose highlight comes from here rather than from the provider.
            return false;
        }

        /**
         * Whether this file action item should be highlighted by business-layer state.
         */
        default boolean isFileActionHighlighted(ToolActionType actionType) {
            // Only the EDIT_MEDIA file action consults this; other file actions take their state
            // from the provider.
            return false;
        }

        /**
         * The edit toolbar tool calls this instead of onMenuActionClicked, so hosts that don't
         * override it get no response to that tool.
         */
        default void onEditToolbarClicked() {
        }

        /**
         * Called last in dismiss(), after the OnDismissListener.
         */
        void onMenuDismissed();
    }

    // ========== Grid calculation constants ==========
    private static final int ITEM_MIN_DP = 76;
    /**
     * Together with ITEM_MIN_DP, these are the minimum cell width and the gap that set how many
     * grid columns fit; both are converted to pixels before use.
     */
    private static final int GAP_DP = 8;

    /**
     * Fixed at construction; the single-argument and XML constructors all use FULL.
     */
    private final MoreMenuContentMode mContentMode;

    private Context mContext;
    private View mMenuSheetView;
    /**
     * Root of the visible panel, whose layout params, background and padding are replaced on every
     * orientation adjustment.
     */
    private LinearLayout mMenuContentView;
    /**
     * Full-size area outside the panel; tapping it dismisses the menu.
     */
    private View mMenuMask;
    /**
     * Shown only in portrait.
     */
    private View mDragHandle;

    // Section containers
    private GridLayout mGridPlaybackTools;
    private GridLayout mGridPlayMode;
    private GridLayout mGridFileActions;

    // Section title TextViews
    private TextView mTvPlaybackToolsTitle;
    private TextView mTvPlayModeTitle;
    private TextView mTvFileActionsTitle;

    /**
     * Set after construction, so it is still null while the constructor builds the initial play
     * mode entries.
     */
    private MoreMenuCallback mCallback;
    private SubtitleSheetViewManager.OnDismissListener mOnDismissListener;

    // Data models
    private List<PlaybackToolEntry> mPlaybackToolEntries = new ArrayList<>();
    /**
     * Kept index-aligned with mPlaybackToolEntries, since refreshMenuStates() updates the view at
     * index i from entry i.
     */
    private List<MenuActionItemView> mPlaybackToolViews = new ArrayList<>();

    private List<PlayModeEntry> mPlayModeEntries = new ArrayList<>();
    /**
     * Index-aligned with mPlayModeEntries, in the same way as the playback tool views.
     */
    private List<MenuActionItemView> mPlayModeViews = new ArrayList<>();

    /**
     * Rebuilt from the provider on every refreshMenuStates(); no matching view list is kept,
     * because the grid is always refilled whole.
     */
    private List<FileActionEntry> mFileActionEntries = new ArrayList<>();

    public VideoPlayerMoreMenuSheetView(Context context) {
        // Delegates to the content-mode constructor with FULL.
        this(context, MoreMenuContentMode.FULL);
    }

    public VideoPlayerMoreMenuSheetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContentMode = MoreMenuContentMode.FULL;
        initView(context);
    }

    public VideoPlayerMoreMenuSheetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContentMode = MoreMenuContentMode.FULL;
        initView(context);
    }

    public VideoPlayerMoreMenuSheetView(Context context, MoreMenuContentMode contentMode) {
        super(context);
        mContentMode = contentMode;
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates into this view, so the returned view is this layout itself, which holds the
        // inflated children.
        mMenuSheetView = LayoutInflater.from(context).inflate(R.layout.th_view_video_player_more_menu_sheet, this);
        mMenuContentView = mMenuSheetView.findViewById(R.id.ll_menu_content);
        mMenuMask = mMenuSheetView.findViewById(R.id.menu_mask);

        mGridPlaybackTools = mMenuSheetView.findViewById(R.id.grid_playback_tools);
        mGridPlayMode = mMenuSheetView.findViewById(R.id.grid_play_mode);
        mGridFileActions = mMenuSheetView.findViewById(R.id.grid_file_actions);

        // Section title TextViews (visibility controlled by content mode and file action list)
        mTvPlaybackToolsTitle = mMenuSheetView.findViewById(R.id.tv_playback_tools_title);
        mTvPlayModeTitle = mMenuSheetView.findViewById(R.id.tv_play_mode_title);
        mTvFileActionsTitle = mMenuSheetView.findViewById(R.id.tv_file_actions_title);

        mDragHandle = mMenuSheetView.findViewById(R.id.more_menu_drag_handle);

        // Each looked-up view is null-checked before use, both here and in later methods.
        if (mMenuMask != null) {
            mMenuMask.setOnClickListener(v -> dismiss());
        }

        // Must run after all the grid and title lookups above, because the builders return early
        // when their grid is null.
        initMenuItems();
    }

    public void setMoreMenuCallback(MoreMenuCallback callback) {
        mCallback = callback;
    }

    /**
     * Initialize menu items for all sections.
     */
    private void initMenuItems() {
        // In remote mode the tool and play mode lists stay empty, and their fill methods also
        // return early for that mode.
        if(mContentMode != MoreMenuContentMode.REMOTE_FILE_ONLY){
            initPlaybackTools();
            initPlayMode();
        }
        applyContentModeVisibility();
    }

    /**
     * 根据内容模式控制顶部工具区显示（远程文件模式时隐藏）。
     */
    private void applyContentModeVisibility() {
        boolean hideToolsAndPlayMode = mContentMode == MoreMenuContentMode.REMOTE_FILE_ONLY;
        if (mTvPlaybackToolsTitle != null) {
            mTvPlaybackToolsTitle.setVisibility(hideToolsAndPlayMode ? GONE : VISIBLE);
        }
        if (mGridPlaybackTools != null) {
            mGridPlaybackTools.setVisibility(hideToolsAndPlayMode ? GONE : VISIBLE);
        }
        if (mTvPlayModeTitle != null) {
            mTvPlayModeTitle.setVisibility(hideToolsAndPlayMode ? GONE : VISIBLE);
        }
        if (mGridPlayMode != null) {
            mGridPlayMode.setVisibility(hideToolsAndPlayMode ? GONE : VISIBLE);
        }
        // With the sections above hidden, the file actions title becomes the first item, so its
        // top margin is reset to 8dp; the cast assumes its parent is a LinearLayout.
        if (hideToolsAndPlayMode && mTvFileActionsTitle != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTvFileActionsTitle.getLayoutParams();
            if (lp != null) {
                lp.topMargin = DensityUtils.dpToPx(8f);
                mTvFileActionsTitle.setLayoutParams(lp);
            }
        }
    }

    /**
     * Dynamically compute column count and item width based on available container width.
     * @return int[2]: {columnCount, itemWidth}
     */
    private int[] computeColumnCountAndItemWidth() {
        // With no context there is no screen size, so it falls back to four columns at the minimum
        // width.
        if (mContext == null) {
            return new int[]{4, DensityUtils.dpToPx(ITEM_MIN_DP)};
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int containerWidth;
        // In portrait the container is the screen width minus 16dp on each side; in landscape it
        // is a fixed 368dp.
        if (AndroidUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            containerWidth = dm.widthPixels - DensityUtils.dpToPx(16f) * 2;
        } else {
            containerWidth = DensityUtils.dpToPx(368f);
        }

        int minItemWidth = DensityUtils.dpToPx(ITEM_MIN_DP);
        int gap = DensityUtils.dpToPx(GAP_DP);
        // Column count is how many minimum-width cells, with the gaps between them, fit in the
        // container, never less than one.
        // For example, a 360dp-wide portrait screen at density 2 is 720px wide, minus 2 × 32px of
        // side margin leaves 656px; with a 152px minimum cell and 16px gap that gives 4 columns.
        int maxColumns = minItemWidth > 0 ? Math.max(1, (containerWidth + gap) / (minItemWidth + gap)) : 4;
        // The leftover width is shared out after the gaps: with the 656px, 4-column case above,
        // (656 − 3 × 16) / 4 = 152px per item.
        int itemWidth = (containerWidth - gap * (maxColumns - 1)) / maxColumns;

        return new int[]{maxColumns, itemWidth};
    }

    /**
     * Build a GridLayout.LayoutParams for a grid cell.
     */
    private GridLayout.LayoutParams makeGridLayoutParams(int row, int col, int itemWidth) {
        // Each cell gets an explicit row and column spec, so the order of addView calls does not
        // decide placement.
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                GridLayout.spec(row),
                GridLayout.spec(col)
        );
        lp.width = itemWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Adds 4dp on every side of the cell, on top of the computed item width.
        int margin = DensityUtils.dpToPx(4f);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    // ========== Playback Tools Section ==========

    private void initPlaybackTools() {
        if (mGridPlaybackTools == null) {
            return;
        }
        // Clearing first keeps entries from doubling if this is called again.
        mPlaybackToolEntries.clear();

        // Entries are added in display order; their index later sets their row and column in the
        // grid.
        addPlaybackEntry(R.string.th_video_player_mini_player, R.drawable.ic_vector_action_mini_player, 0, ToolActionType.MINI_PLAYER, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.MINI_PLAYER, mCallback.getCurrentMediaItemData());
        });
        addPlaybackEntry(R.string.th_video_player_fit_screen, R.drawable.ic_vector_action_fit_screen, 0, ToolActionType.FIT_SCREEN, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.FIT_SCREEN, mCallback.getCurrentMediaItemData());
        });
        // Passing icon 0 makes the grid show the speed text in place of an icon.
        PlaybackToolEntry speedEntry = addPlaybackEntry(R.string.th_video_player_speed, 0, 0, ToolActionType.SPEED, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.SPEED, mCallback.getCurrentMediaItemData());
        });
        // Seeded from the saved play speed; without a context it falls back to "1X".
        speedEntry.speedText = mContext != null ? ThVideoPlayerConfigHost.getPlaySpeed(mContext).getText() : "1X";
        addPlaybackEntry(R.string.th_video_player_mute, R.drawable.ic_vector_action_mute, 0, ToolActionType.MUTE, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.MUTE, mCallback.getCurrentMediaItemData());
        });
        addPlaybackEntry(R.string.th_video_player_subtitles, R.drawable.ic_vector_action_subtitles, 0, ToolActionType.SUBTITLES, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.SUBTITLES, mCallback.getCurrentMediaItemData());
        });
        addPlaybackEntry(R.string.th_video_player_ab_loop, R.drawable.ic_vector_action_ab_loop, 0, ToolActionType.AB_LOOP, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.AB_LOOP, mCallback.getCurrentMediaItemData());
        });
        addPlaybackEntry(R.string.th_video_player_equalizer, R.drawable.ic_vector_action_equalizer, 0, ToolActionType.EQUALIZER, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.EQUALIZER, mCallback.getCurrentMediaItemData());
        });
        addPlaybackEntry(R.string.th_video_player_bookmark, R.drawable.ic_vector_action_bookmark, 0, ToolActionType.BOOKMARK, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.BOOKMARK, mCallback.getCurrentMediaItemData());
        });
        // The only playback tool given a separate selected icon, which the item view shows when it
        // is selected.
        addPlaybackEntry(R.string.th_video_player_sleep_timer, R.drawable.ic_vector_action_sleep_timer, R.drawable.ic_vector_timer_on, ToolActionType.SLEEP_TIMER, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.SLEEP_TIMER, mCallback.getCurrentMediaItemData());
        });
        addPlaybackEntry(R.string.th_video_player_background, R.drawable.ic_vector_action_background, 0, ToolActionType.BACKGROUND, () -> {
            if (mCallback != null) mCallback.onMenuActionClicked(ToolActionType.BACKGROUND, mCallback.getCurrentMediaItemData());
        });
        // Routed to onEditToolbarClicked rather than onMenuActionClicked.
        addPlaybackEntry(R.string.th_video_player_edit_toolbar, R.drawable.ic_vector_action_edit_toolbar, 0, ToolActionType.EDIT_TOOLBAR, () -> {
            if (mCallback != null) mCallback.onEditToolbarClicked();
        });

        fillPlaybackToolsGrid();
    }

    /**
     * Rebuild Playback Tools GridLayout children based on current container width and column count.
     */
    private void fillPlaybackToolsGrid() {
        // Also reached through orientation changes, so the mode is checked here as well as in
        // initMenuItems.
        if (mContentMode == MoreMenuContentMode.REMOTE_FILE_ONLY) {
            return;
        }
        if (mGridPlaybackTools == null || mContext == null) {
            return;
        }
        // Old views and their list are cleared together, so the list stays index-aligned with the
        // entries after a rebuild.
        mGridPlaybackTools.removeAllViews();
        mPlaybackToolViews.clear();

        int[] result = computeColumnCountAndItemWidth();
        int columns = result[0];
        int itemWidth = result[1];

        mGridPlaybackTools.setColumnCount(columns);

        for (int i = 0; i < mPlaybackToolEntries.size(); i++) {
            PlaybackToolEntry entry = mPlaybackToolEntries.get(i);
            MenuActionItemView itemView = new MenuActionItemView(mContext);
            itemView.setName(entry.nameResId);

            if (entry.iconResId != 0) {
                itemView.setIcon(entry.iconResId);
                // Set selected icon for items that have a distinct active state
                if (entry.iconSelectedResId != 0) {
                    itemView.setIconSelected(entry.iconSelectedResId);
                }
            } else {
                // Only the speed entry has no icon; a null text shows as an empty string.
                String speedText = entry.speedText != null ? entry.speedText : "";
                itemView.setSpeedText(speedText);
            }

            // Reapplies the stored state, so a highlight survives a rebuild after rotation.
            itemView.setSelected(entry.selected);
            itemView.setOnItemClickListener(v -> {
                if (entry.onClick != null) {
                    entry.onClick.run();
                }
            });

            // Items fill row by row: with 4 columns, entry 5 lands at row 1, column 1.
            int row = i / columns;
            int col = i % columns;
            GridLayout.LayoutParams lp = makeGridLayoutParams(row, col, itemWidth);
            mGridPlaybackTools.addView(itemView, lp);
            mPlaybackToolViews.add(itemView);
        }
    }

    /**
     * Appends the entry and returns it so the caller can set extra fields, as the speed entry does
     * with its text.
     */
    private PlaybackToolEntry addPlaybackEntry(int nameResId, int iconResId, int iconSelectedResId, ToolActionType action, Runnable onClick) {
        PlaybackToolEntry entry = new PlaybackToolEntry();
        entry.nameResId = nameResId;
        entry.iconResId = iconResId;
        entry.iconSelectedResId = iconSelectedResId;
        entry.action = action;
        entry.onClick = onClick;
        mPlaybackToolEntries.add(entry);
        return entry;
    }

    // ========== Play Mode Section ==========

    private void initPlayMode() {
        if (mGridPlayMode == null) {
            return;
        }
        mPlayModeEntries.clear();

        // During construction mCallback is always null, so the initial highlight is RepeatList;
        // refreshMenuStates() in show() later reads the real mode.
        VideoPlayRepeatMode currentMode = VideoPlayRepeatMode.RepeatList;
        if (mCallback != null) {
            currentMode = mCallback.getVideoPlayRepeatMode();
        }

        // At most one of the three entries is selected, because each is compared with the same
        // current mode.
        addPlayModeEntry(R.string.th_video_player_loop_all, R.drawable.ic_vector_action_play_mode_loop_all, VideoPlayRepeatMode.RepeatList, currentMode == VideoPlayRepeatMode.RepeatList);
        addPlayModeEntry(R.string.th_video_player_shuffle, R.drawable.ic_vector_action_play_mode_shuffle, VideoPlayRepeatMode.RANDOM, currentMode == VideoPlayRepeatMode.RANDOM);
        addPlayModeEntry(R.string.th_video_player_repeat_one, R.drawable.ic_vector_action_play_mode_repeat_one, VideoPlayRepeatMode.RepeatSingle, currentMode == VideoPlayRepeatMode.RepeatSingle);

        fillPlayModeGrid();
    }

    private void addPlayModeEntry(int nameResId, int iconResId, VideoPlayRepeatMode mode, boolean selected) {
        PlayModeEntry entry = new PlayModeEntry();
        entry.nameResId = nameResId;
        entry.iconResId = iconResId;
        entry.mode = mode;
        entry.selected = selected;
        mPlayModeEntries.add(entry);
    }

    /**
     * Rebuild Play Mode GridLayout children.
     */
    private void fillPlayModeGrid() {
        if (mContentMode == MoreMenuContentMode.REMOTE_FILE_ONLY) {
            return;
        }
        if (mGridPlayMode == null || mContext == null) {
            return;
        }
        mGridPlayMode.removeAllViews();
        mPlayModeViews.clear();

        int[] result = computeColumnCountAndItemWidth();
        int columns = result[0];
        int itemWidth = result[1];

        mGridPlayMode.setColumnCount(columns);

        for (int i = 0; i < mPlayModeEntries.size(); i++) {
            PlayModeEntry entry = mPlayModeEntries.get(i);
            MenuActionItemView itemView = new MenuActionItemView(mContext);
            itemView.setName(entry.nameResId);
            itemView.setIcon(entry.iconResId);
            itemView.setSelected(entry.selected);
            // Taps do nothing while no callback is set.
            itemView.setOnItemClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onVideoPlayModeClicked(entry.mode);
                    // Posting puts the refresh and dismiss on the view's message queue to run
                    // after this click handler returns, so the refresh reads the repeat mode the
                    // callback has just set.
                    post(() -> {
                        refreshMenuStates();
                        dismiss();
                    });
                }
            });

            int row = i / columns;
            int col = i % columns;
            GridLayout.LayoutParams lp = makeGridLayoutParams(row, col, itemWidth);
            mGridPlayMode.addView(itemView, lp);
            mPlayModeViews.add(itemView);
        }
    }

    // ========== File Actions Section ==========

    /**
     * Build file action list from host provider for the current media item.
     */
    private void buildFileActionsFromProvider() {
        // Needs both the grid and its title; without either the file action section is left as it
        // was.
        if (mGridFileActions == null || mTvFileActionsTitle == null || mContext == null) {
            return;
        }

        // The provider comes from the player's global init parameters, not from this view.
        FileActionProvider provider = ThVideoPlayer.getInitParam().fileActionProvider;
        MediaItemData currentMediaItemData = mCallback != null ? mCallback.getCurrentMediaItemData() : null;
        // With no provider, the section and its title are hidden and emptied.
        if (provider == null) {
            mFileActionEntries.clear();
            mGridFileActions.removeAllViews();
            mGridFileActions.setVisibility(View.GONE);
            mTvFileActionsTitle.setVisibility(View.GONE);
            return;
        }

        List<FileActionItem> fileActions = provider.getFileActionList(mContext, currentMediaItemData);
        // A null list is treated the same as an empty one, which hides the section.
        if (fileActions == null) {
            fileActions = new ArrayList<>();
        }

        if (fileActions.isEmpty()) {
            mFileActionEntries.clear();
            mGridFileActions.removeAllViews();
            mGridFileActions.setVisibility(View.GONE);
            mTvFileActionsTitle.setVisibility(View.GONE);
            return;
        }

        // Show section
        mGridFileActions.setVisibility(View.VISIBLE);
        // Made visible before the grid is filled; applyGridColumnCount() only refills this grid
        // while it is visible.
        mTvFileActionsTitle.setVisibility(View.VISIBLE);

        mFileActionEntries.clear();
        for (FileActionItem item : fileActions) {
            FileActionEntry fileEntry = new FileActionEntry();
            fileEntry.nameResId = item.getNameResId();
            fileEntry.iconResId = item.getIconResId();
            // Items without a selected icon store 0 here and can only become selected through the
            // two overrides below.
            fileEntry.iconSelectedResId = item.hasSelectedIcon() ? item.getIconSelectedResId() : 0;
            fileEntry.action = item.getAction();
            fileEntry.selected = item.hasSelectedIcon() && provider.isSelected(fileEntry.action);
            // FAVORITE and EDIT_MEDIA take their state from the callback, overriding the
            // provider's answer, but only when a callback is set.
            if (fileEntry.action == ToolActionType.FAVORITE && mCallback != null) {
                fileEntry.selected = mCallback.isPlaybackToolHighlighted(ToolActionType.FAVORITE);
            }
            if (fileEntry.action == ToolActionType.EDIT_MEDIA && mCallback != null) {
                fileEntry.selected = mCallback.isFileActionHighlighted(ToolActionType.EDIT_MEDIA);
            }
            // Copied into locals so each click lambda keeps its own action and the media item read
            // at this build.
            ToolActionType action = fileEntry.action;
            MediaItemData mediaItemData = currentMediaItemData;
            fileEntry.onClick = () -> {
                if (this.mCallback != null) {
                    this.mCallback.onMenuActionClicked(action, mediaItemData);
                }
            };
            mFileActionEntries.add(fileEntry);
        }
        // Runs only once the entry list is complete, so the grid is rebuilt once.
        fillFileActionsGrid();
    }

    /**
     * Rebuild File Actions GridLayout children.
     */
    private void fillFileActionsGrid() {
        // Has no content-mode check, since file actions are shown in both modes.
        if (mGridFileActions == null || mContext == null) {
            return;
        }
        mGridFileActions.removeAllViews();

        int[] result = computeColumnCountAndItemWidth();
        int columns = result[0];
        int itemWidth = result[1];

        mGridFileActions.setColumnCount(columns);

        for (int i = 0; i < mFileActionEntries.size(); i++) {
            FileActionEntry fileEntry = mFileActionEntries.get(i);
            MenuActionItemView itemView = new MenuActionItemView(mContext);
            itemView.setName(fileEntry.nameResId);

            // Favorite shows its state by swapping the icon and keeping the view unselected; with
            // no selected icon it always shows the normal one.
            if (fileEntry.action == ToolActionType.FAVORITE) {
                int favoriteIconRes = fileEntry.selected && fileEntry.iconSelectedResId != 0
                        ? fileEntry.iconSelectedResId
                        : fileEntry.iconResId;
                itemView.setIcon(favoriteIconRes);
                itemView.setSelected(false);
            } else {
                itemView.setIcon(fileEntry.iconResId);
                if (fileEntry.iconSelectedResId != 0) {
                    itemView.setIconSelected(fileEntry.iconSelectedResId);
                }
                // Other actions use the view's own selected state, with the selected icon applied
                // when one was given.
                itemView.setSelected(fileEntry.selected);
            }
            itemView.setOnItemClickListener(v -> {
                if (fileEntry.onClick != null) {
                    fileEntry.onClick.run();
                }
            });

            int row = i / columns;
            int col = i % columns;
            GridLayout.LayoutParams lp = makeGridLayoutParams(row, col, itemWidth);
            mGridFileActions.addView(itemView, lp);
        }
    }

    /**
     * Update a specific action's selected state (e.g., favorite toggle).
     */
    public void refreshFileActionState(ToolActionType action, boolean selected) {
        // Changes only the cached entry; the next refreshMenuStates() rebuilds entries from the
        // provider and replaces this value.
        if (action == null) {
            return;
        }
        // Only the first entry with this action is updated, and the grid is refilled even when
        // none matches.
        for (FileActionEntry entry : mFileActionEntries) {
            if (entry.action == action) {
                entry.selected = selected;
                break;
            }
        }
        fillFileActionsGrid();
    }

    // ========== SheetView Interface ==========

    @Override
    public void show() {
        // Only an Activity context can host the overlay; any other context logs a warning and
        // shows nothing.
        Context context = getContext();
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            ViewGroup contentTopLayer = window.findViewById(android.R.id.content);
            if (contentTopLayer == null) {
                gDebug.w("show: contentTopLayer is null, skip");
                return;
            }
            // Added to the content view only once, so later shows reuse the same attached view.
            if (getParent() == null) {
                contentTopLayer.addView(this);
            }
            // Layout is fixed before the view becomes visible, so it appears in the shape for the
            // current orientation.
            adjustLayoutForOrientation();
            setVisibility(View.VISIBLE);

            if (!ThVideoPlayerUtils.sDisableSheetAnimation) {
                Animation animation;
                if (AndroidUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                } else {
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left);
                }
                // Clearing first stops a running slide so the new one starts from its beginning.
                mMenuSheetView.clearAnimation();
                if (animation != null) {
                    mMenuSheetView.startAnimation(animation);
                }
            }

            // Runs on every show, which rebuilds the file actions from the provider each time.
            refreshMenuStates();
        } else {
            gDebug.w("show: context is not Activity, skip");
        }
    }

    @Override
    public void dismiss() {
        // In portrait the panel slides down and in landscape it slides right, mirroring show().
        if (getContext() == null) {
            return;
        }
        if (!ThVideoPlayerUtils.sDisableSheetAnimation) {
            Animation animation;
            if (AndroidUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            } else {
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right);
            }
            mMenuSheetView.clearAnimation();
            if (animation != null) {
                mMenuSheetView.startAnimation(animation);
            }
        }
        // The view stays attached to the content view; a later show() reuses it.
        setVisibility(View.GONE);
        // The dismiss listener runs before the callback's onMenuDismissed.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        if (mCallback != null) {
            mCallback.onMenuDismissed();
        }
    }

    @Override
    public void hide() {
        // Hides without the dismiss animation or any listener or callback call, unlike dismiss().
        setVisibility(View.GONE);
    }

    @Override
    public void unhide() {
        // Restores visibility without re-laying out or refreshing state, unlike show().
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    // ========== Orientation & Layout ==========

    private void adjustLayoutForOrientation() {
        // The grids are refilled first, so their column counts and cell widths match the new
        // orientation.
        if (mMenuContentView == null || getContext() == null) {
            return;
        }
        // Update column count for all grids for current orientation
        applyGridColumnCount(0);

        int orientation = AndroidUtils.getScreenOrientation(getContext());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: a 600dp-tall, full-width sheet aligned to the bottom, with the sheet
            // background and 8dp bottom padding.
            int height = DensityUtils.dpToPx(600f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mMenuContentView.setLayoutParams(layoutParams);
            mMenuContentView.setBackgroundResource(R.drawable.bg_subtitle_bottom_sheet);
            mMenuContentView.setPadding(
                    mMenuContentView.getPaddingLeft(), mMenuContentView.getPaddingTop(),
                    mMenuContentView.getPaddingRight(), DensityUtils.dpToPx(8f));
            if (mDragHandle != null) {
                mDragHandle.setVisibility(View.VISIBLE);
            }
        } else {
            // Landscape: a 400dp-wide, full-height panel aligned to the end edge, with a
            // translucent black background and 24dp bottom padding.
            int width = DensityUtils.dpToPx(400f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mMenuContentView.setLayoutParams(layoutParams);
            // The color string is in ARGB form, so the leading byte sets partial opacity over the
            // video.
            mMenuContentView.setBackgroundColor(Color.parseColor("#CC000000"));
            mMenuContentView.setPadding(
                    mMenuContentView.getPaddingLeft(), mMenuContentView.getPaddingTop(),
                    mMenuContentView.getPaddingRight(), DensityUtils.dpToPx(24f));
            if (mDragHandle != null) {
                mDragHandle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-fill all grids when container width changes (orientation switch).
     */
    private void applyGridColumnCount(int columnCount) {
        // The argument is not read; each fill method computes its own column count. The file
        // actions grid is refilled only while shown, since it is hidden when the provider gives no
        // actions.
        fillPlaybackToolsGrid();
        fillPlayModeGrid();
        if (mGridFileActions != null && mGridFileActions.getVisibility() == View.VISIBLE) {
            fillFileActionsGrid();
        }
    }

    /**
     * Refresh the selected states of all sections.
     */
    public void refreshMenuStates() {
        // Remote mode has only file actions, so the tool and play mode refresh is skipped.
        if (mContentMode == MoreMenuContentMode.REMOTE_FILE_ONLY) {
            buildFileActionsFromProvider();
            return;
        }

        // Refresh Playback Tools states
        if (mContext != null && mCallback != null) {
            // The saved speed is read once and applied to the SPEED entry below.
            PlaySpeed playSpeed = ThVideoPlayerConfigHost.getPlaySpeed(mContext);

            for (int i = 0; i < mPlaybackToolEntries.size(); i++) {
                PlaybackToolEntry entry = mPlaybackToolEntries.get(i);

                // Update speed text
                if (entry.action == ToolActionType.SPEED) {
                    // The entry keeps the text so a later grid rebuild shows the same value.
                    entry.speedText = playSpeed.getText();
                }

                // Update selected state
                boolean selected = entry.action != null && mCallback.isPlaybackToolHighlighted(entry.action);

                // Update FIT_SCREEN icon based on selected state
                if (i < mPlaybackToolViews.size()) {
                    // The index lookup relies on the view list and the entry list being built in
                    // the same order.
                    MenuActionItemView itemView = mPlaybackToolViews.get(i);
                    // FIT_SCREEN shows its state by swapping between the fit and fill icons, and
                    // is never marked selected.
                    if (entry.action == ToolActionType.FIT_SCREEN) {
                        itemView.setIcon(selected ? R.drawable.ic_vector_action_fill_screen : R.drawable.ic_vector_action_fit_screen);
                        entry.selected = false;
                        itemView.setSelected(false);
                    } else {
                        // Other tools store the highlight on the entry too, so rebuilt grids keep
                        // it.
                        entry.selected = selected;
                        itemView.setSelected(selected);
                    }

                    // The view text is updated here too, because an existing view is not rebuilt
                    // by this refresh.
                    if (entry.action == ToolActionType.SPEED) {
                        itemView.setSpeedText(entry.speedText != null ? entry.speedText : "");
                    }
                }
            }
        }

        // Refresh Play Mode selected states
        if (mCallback != null) {
            // Each entry is marked selected only when its mode equals the current mode, so at most
            // one is highlighted.
            VideoPlayRepeatMode currentMode = mCallback.getVideoPlayRepeatMode();

            for (int i = 0; i < mPlayModeEntries.size(); i++) {
                PlayModeEntry entry = mPlayModeEntries.get(i);
                entry.selected = entry.mode == currentMode;
                // The views are updated only when they exist, which they do not when the grid was
                // never filled.
                if (i < mPlayModeViews.size()) {
                    mPlayModeViews.get(i).setSelected(entry.selected);
                }
            }
        }

        // Refresh File Actions from provider
        buildFileActionsFromProvider();
    }

    /**
     * Called when device orientation changes.
     */
    public void onOrientationChanged() {
        // Reapplies the portrait or landscape layout and refills the grids; no animation or state
        // refresh is run.
        adjustLayoutForOrientation();
    }

    // ========== Data Entry Classes ==========

    /**
     * Represents a playback tool entry.
     */
    public static class PlaybackToolEntry {
        /**
         * String and drawable resource ids; an icon id of 0 means the speed text is shown instead.
         */
        int nameResId;
        int iconResId;
        /** Icon shown when the item is active/selected. 0 if same as iconResId or no selected state. */
        int iconSelectedResId;
        /**
         * Used only by the SPEED entry; null is shown as an empty string.
         */
        String speedText;
        /**
         * Kept across grid rebuilds; FIT_SCREEN always stores false.
         */
        boolean selected;
        /**
         * Compared with the callback's highlight query and with SPEED and FIT_SCREEN for special
         * handling.
         */
        ToolActionType action;
        /**
         * Run by the item view's click listener; a null value makes the item do nothing.
         */
        Runnable onClick;

        /**
         * The private constructor means only the enclosing view creates entries.
         */
        private PlaybackToolEntry() {}
    }

    /**
     * Represents a play mode entry.
     */
    public static class PlayModeEntry {
        int nameResId;
        int iconResId;
        /**
         * Passed to onVideoPlayModeClicked on tap and compared with the current mode on refresh.
         */
        VideoPlayRepeatMode mode;
        /**
         * Set at build time and rewritten by each refreshMenuStates().
         */
        boolean selected;

        private PlayModeEntry() {}
    }

    /**
     * Represents a file action entry.
     */
    public static class FileActionEntry {
        int nameResId;
        int iconResId;
        /** Icon shown when the item is active/selected. 0 if same as iconResId or no selected state. */
        int iconSelectedResId;
        /**
         * For FAVORITE this chooses the icon instead of the view's selected state.
         */
        boolean selected;
        /**
         * FAVORITE and EDIT_MEDIA get special treatment for their highlight state.
         */
        ToolActionType action;
        /**
         * Sends the action with the media item captured when the entry was built.
         */
        Runnable onClick;

        private FileActionEntry() {}
    }
}
