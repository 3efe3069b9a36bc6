/*
 * Builds and runs the player's more menu as a view laid over the activity content. The constructor
 * inflates the sheet, fills the items and modes lists in a fixed order and creates one
 * MenuActionItemView for each. File actions go into their own grid and all other tools into the
 * tools grid. show attaches the sheet if needed, lays out the panel for the orientation and reads
 * each entry's checked state from the callback. It then applies that state through refresh before
 * animating the panel in. dismiss animates it out and notifies the dismiss listener.
 */
package floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

import java.util.ArrayList;
import java.util.List;

import app.player.config.EqualizerSettings;
import app.player.fullscreen.SpeedSleepActionHandler;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import oneplayer.local.web.video.player.downloader.vault.R;
import subtitle.SubtitleSheetViewManager;

/**
 * The player's "more" menu: a grid of playback tools, a row of repeat modes and the favorite
 * file action. Portrait shows it as a bottom sheet, landscape as a 400dp panel at the end.
 * Tool clicks go to the callback through a posted CallbackTask; repeat mode clicks go through
 * RepeatModeClickListener.
 */
public final class ItemHolder extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet {

    public enum Mode {
        FULL
    }

    /**
     * The menu's link to the player. It supplies the item being acted on and the on or off state
     * of each tool when the menu is shown, and it receives the chosen action.
     */
    public interface ActionListener {
        @Nullable
        MediaItemData getCurrentItem();

        boolean isActionEnabled(ToolActionType type);

        /**
         * item is the one that was current when the click happened, captured before the task is
         * posted, and may be null.
         */
        void onActionSelected(ToolActionType action, @Nullable MediaItemData item);
    }

    /** One tool or file action item; checked is its highlighted state. */
    public static final class Entry {
        public final int nameRes;
        public final int iconRes;
        public final ToolActionType action;
        /**
         * Set from the callback on each show and cleared by clearSelection. refresh turns it into
         * the view's selected look or icon.
         */
        public boolean checked;
        /**
         * Assigned in the constructor once the item view exists. refresh skips any entry whose
         * view is still null.
         */
        public MenuActionItemView view;

        Entry(int nameRes, int iconRes, ToolActionType action) {
            this.nameRes = nameRes;
            this.iconRes = iconRes;
            this.action = action;
        }
    }

    /** One repeat mode item. */
    public static final class ModeHolder {
        public final int nameRes;
        public final int iconRes;
        /**
         * refresh compares this by identity with the player's repeat mode to mark the one selected
         * mode.
         */
        public final VideoPlayRepeatMode settings;
        public MenuActionItemView view;

        ModeHolder(int nameRes, int iconRes, VideoPlayRepeatMode settings) {
            this.nameRes = nameRes;
            this.iconRes = iconRes;
            this.settings = settings;
        }
    }

    public final Mode mode;
    public final View rootView;
    public final View panelView;
    public final GridLayout toolsGrid;
    public final GridLayout modeGrid;
    public final GridLayout fileGrid;
    /**
     * Insertion order is the order in which cells appear in their grids.
     */
    public final List<Entry> items = new ArrayList<>();
    public final List<ModeHolder> modes = new ArrayList<>();
    @Nullable
    public ActionListener callback;
    @Nullable
    public SubtitleSheetViewManager.DismissListener onDismissListener;

    public ItemHolder(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        // Passing this as the parent attaches the layout to the ItemHolder itself. inflate then
        // returns the parent, so rootView is this FrameLayout and not the layout's own top view.
        rootView = LayoutInflater.from(context).inflate(R.layout.th_view_video_player_more_menu_sheet, this);
        // Tapping the mask dismisses the sheet.
        rootView.findViewById(R.id.menu_mask).setOnClickListener(view -> dismiss());
        View panel = rootView.findViewById(R.id.ll_menu_content);
        // The panel is the part that slides in and out. If the layout has no ll_menu_content, the
        // whole inflated root is used instead.
        panelView = panel != null ? panel : rootView;
        toolsGrid = rootView.findViewById(R.id.grid_playback_tools);
        modeGrid = rootView.findViewById(R.id.grid_play_mode);
        fileGrid = rootView.findViewById(R.id.grid_file_actions);

        // Cells appear in this order in the tools and file grids, filling each row left to right,
        // four per row.
        items.add(new Entry(R.string.th_video_player_mini_player, R.drawable.ic_vector_action_mini_player, ToolActionType.MINI_PLAYER));
        items.add(new Entry(R.string.th_video_player_fit_screen, R.drawable.ic_vector_action_fit_screen, ToolActionType.FIT_SCREEN));
        items.add(new Entry(R.string.th_video_player_speed, R.drawable.ic_vector_action_speed, ToolActionType.SPEED));
        items.add(new Entry(R.string.th_video_player_mute, R.drawable.ic_vector_action_mute, ToolActionType.MUTE));
        items.add(new Entry(R.string.th_video_player_subtitles, R.drawable.ic_vector_action_subtitles, ToolActionType.SUBTITLES));
        items.add(new Entry(R.string.th_video_player_ab_loop, R.drawable.ic_vector_action_ab_loop, ToolActionType.AB_LOOP));
        items.add(new Entry(R.string.th_video_player_equalizer, R.drawable.ic_vector_action_equalizer, ToolActionType.EQUALIZER));
        items.add(new Entry(R.string.th_video_player_bookmark, R.drawable.ic_vector_action_bookmark, ToolActionType.BOOKMARK));
        items.add(new Entry(R.string.th_video_player_sleep_timer, R.drawable.ic_vector_action_sleep_timer, ToolActionType.SLEEP_TIMER));
        items.add(new Entry(R.string.th_video_player_background, R.drawable.ic_vector_action_background, ToolActionType.BACKGROUND));
        items.add(new Entry(R.string.th_video_player_favorite, R.drawable.ic_vector_action_favorite, ToolActionType.FAVORITE));

        // Four repeat modes in a four-column grid fill exactly one row.
        modes.add(new ModeHolder(R.string.th_video_player_loop_all, R.drawable.ic_vector_action_play_mode_loop_all, VideoPlayRepeatMode.RepeatList));
        modes.add(new ModeHolder(R.string.th_video_player_repeat_one, R.drawable.ic_vector_action_play_mode_repeat_one, VideoPlayRepeatMode.RepeatSingle));
        modes.add(new ModeHolder(R.string.th_video_player_shuffle, R.drawable.ic_vector_action_play_mode_shuffle, VideoPlayRepeatMode.RANDOM));
        modes.add(new ModeHolder(R.string.th_video_player_in_order, R.drawable.ic_vector_action_play_mode_in_order, VideoPlayRepeatMode.InOrder));

        for (Entry entry : items) {
            MenuActionItemView itemView = new MenuActionItemView(context);
            itemView.setName(entry.nameRes);
            itemView.setIcon(entry.iconRes);
            // The click is posted so the callback runs after the touch handling of this item.
            itemView.setOnItemClickListener(v -> {
                // The callback is checked at click time, so clicks before setMoreMenuCallback do
                // nothing.
                if (callback != null) {
                    // The current item is read now, at click time, and travels with the action to
                    // CallbackTask.
                    post(new CallbackTask(this, entry.action, callback.getCurrentItem()));
                }
            });
            entry.view = itemView;
            (entry.action.isFileAction() ? fileGrid : toolsGrid).addView(itemView, cellParams());
        }
        for (ModeHolder holder : modes) {
            MenuActionItemView itemView = new MenuActionItemView(context);
            itemView.setName(holder.nameRes);
            itemView.setIcon(holder.iconRes);
            // Repeat mode clicks are handled apart from tool clicks, each listener holding this
            // sheet and its mode's holder.
            itemView.setOnItemClickListener(new RepeatModeClickListener(this, holder));
            holder.view = itemView;
            modeGrid.addView(itemView, cellParams());
        }
        // Column counts are set after the cells are added. Because every cell's row and column
        // spec is undefined, the grid places cells only at layout time, so each grid still shows
        // four per row.
        toolsGrid.setColumnCount(4);
        modeGrid.setColumnCount(4);
        fileGrid.setColumnCount(4);
    }

    /**
     * Weight 1 on both axes with a zero width makes the cells of a row share the grid's width
     * equally instead of sizing to their content. Each cell gets a 4dp margin on every side. A new
     * object is built on each call, so no two cells share params.
     */
    private static GridLayout.LayoutParams cellParams() {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        int margin = DensityUtils.dpToPx(4f);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    /**
     * Also read by refresh for the repeat mode, which is only available when the callback is a
     * SpeedSleepActionHandler.
     */
    public void setMoreMenuCallback(@Nullable ActionListener callback) {
        this.callback = callback;
    }

    /** Applies each entry's checked state to its view and the current speed to the speed item. */
    public void refresh() {
        for (Entry entry : items) {
            if (entry.view == null) {
                continue;
            }
            if (entry.action == ToolActionType.FAVORITE) {
                // Favorite shows its state by its icon, not by the selected look.
                entry.view.setIcon(entry.checked ? R.drawable.ic_vector_action_favorite_selected : R.drawable.ic_vector_action_favorite);
            } else if (entry.action == ToolActionType.FIT_SCREEN) {
                // Fit screen also shows its state by swapping icons. When checked it shows the
                // fill screen icon.
                entry.view.setIcon(entry.checked ? R.drawable.ic_vector_action_fill_screen : R.drawable.ic_vector_action_fit_screen);
            } else {
                entry.view.setSelected(entry.checked);
            }
            // The speed item shows the saved play speed as text, read again from EqualizerSettings
            // on every refresh.
            if (entry.action == ToolActionType.SPEED) {
                entry.view.setSpeedText(EqualizerSettings.getPlaySpeed(getContext()).getText());
            }
        }
        // The repeat mode is only known through a SpeedSleepActionHandler. Any other callback, or
        // none, gives null, and then no mode item is shown as selected.
        VideoPlayRepeatMode current = callback instanceof SpeedSleepActionHandler
                ? ((SpeedSleepActionHandler) callback).playerFragment.repeatMode : null;
        for (ModeHolder holder : modes) {
            if (holder.view != null) {
                holder.view.setSelected(holder.settings == current);
            }
        }
    }

    /** Unchecks every entry, then refreshes the views. */
    public void clearSelection() {
        for (Entry entry : items) {
            entry.checked = false;
        }
        refresh();
    }

    /** Detaches the sheet from the activity content; a released sheet is not shown again. */
    public void release() {
        // getParent is null if the sheet was never shown or was already removed, and then nothing
        // happens.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public void show() {
        // The sheet can only be laid over an Activity's content. With any other context, show
        // returns without changing anything.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup parent = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        // The sheet is added only when detached, so repeated shows reuse it instead of stacking
        // copies in the content view.
        if (getParent() == null) {
            parent.addView(this);
        }
        // The panel layout is recomputed on every show, so a rotation between shows gets the right
        // shape and position.
        updatePanelLayout();
        // States are read from the callback on every show.
        if (callback != null) {
            for (Entry entry : items) {
                entry.checked = callback.isActionEnabled(entry.action);
            }
        }
        refresh();
        // Any slide still running from an earlier show or dismiss is stopped before the sheet
        // becomes visible.
        panelView.clearAnimation();
        setVisibility(View.VISIBLE);
        // Portrait slides up from the bottom and landscape slides in from the side, matching where
        // updatePanelLayout placed the panel.
        Animation showAnimation = AnimationUtils.loadAnimation(getContext(),
                AppUtils.getDisplayOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT ? R.anim.slide_up : R.anim.slide_left);
        if (showAnimation != null) {
            panelView.clearAnimation();
            panelView.startAnimation(showAnimation);
        }
    }

    @Override
    public void dismiss() {
        if (getContext() == null) {
            return;
        }
        // The exit slide mirrors show: down in portrait, sideways in landscape.
        Animation hideAnimation = AnimationUtils.loadAnimation(getContext(),
                AppUtils.getDisplayOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT ? R.anim.slide_down : R.anim.slide_right);
        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The whole sheet is hidden only after the slide ends, so the panel stays
                    // visible while it animates out.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            panelView.clearAnimation();
            panelView.startAnimation(hideAnimation);
        } else {
            // With no animation loaded, the sheet hides at once.
            setVisibility(View.GONE);
        }
        // The listener is told right away, before any exit animation has finished.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void suspend() {
        // Hides without animation and without telling the dismiss listener. The sheet stays
        // attached, so resume shows it again in the same state.
        setVisibility(View.GONE);
    }

    @Override
    public void resume() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.DismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(listener);
    }

    /** Portrait: full width at the bottom. Landscape: 400dp wide at the end, 80% black. */
    public void updatePanelLayout() {
        RelativeLayout.LayoutParams params;
        if (AppUtils.getDisplayOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait panel is 600dp tall and aligned to the bottom. These are RelativeLayout
            // rules, so they only take effect when the panel's parent is a RelativeLayout.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(600f));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            panelView.setLayoutParams(params);
            panelView.setBackgroundResource(R.drawable.th_video_player_shape_bg_bottom_sheet);
        } else {
            params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(400f), RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            panelView.setLayoutParams(params);
            // 0xCC is 204 of 255 alpha, so 204 / 255 = 0.8, which is 80 percent opaque black.
            panelView.setBackgroundColor(0xCC000000);
        }
    }
}
