/*
 * Shows a subtitle menu as an overlay on the hosting activity's content view: a bottom sheet in
 * portrait and a panel on the end edge in landscape. The selected subtitle path and a local
 * enabled flag decide the file name label and which menu entries are built. The host must call
 * setSubtitleController and setSubtitleSheetCallback first, or toggle, sync and style do nothing
 * beyond logging. Menu clicks either call the controller directly or are passed to the callback.
 * Other sheets, such as the style sheet, are opened through the shared SubtitleSheetViewManager.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;
import com.welvelix.thvideoplayer.model.SubtitleMenuItem;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;
import com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager;
import com.welvelix.thvideoplayer.ui.adapter.SubtitleMenuAdapter;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subtitle Menu Sheet - Main entry point for subtitle-related operations.
 * Provides a single entry with multiple menu options.
 */
public class SubtitleSettingSheetView extends FrameLayout implements SubtitleSheetViewManager.SheetView {

    /**
     * Used only to log errors when a required controller, callback or adapter is missing.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleSheetView");

    /**
     * Implemented by the host, which opens the file browser, online search and sync UI itself; the
     * sheet only reports which action was picked and when it closes.
     */
    public interface SubtitleSettingSheetCallback {
        void onShowFileBrowserSheet();
        void onOnlineSubtitlesClicked();
        void onShowSyncDialog(float currentOffsetSeconds);
        void onSubtitleSheetDismissed();
    }

    /**
     * Captured at construction and used to load the slide animations; other code reads
     * getContext(), which returns the same constructor context.
     */
    private Context mContext;
    private SubtitleSettingSheetCallback mCallback;
    private SubtitleController mSubtitleController;
    private SubtitleMenuAdapter mAdapter;

    /**
     * Null or empty means no subtitle is chosen; refreshMenuItems then leaves out the toggle, sync
     * and style entries, and the file name reads as none.
     */
    private String mSelectedSubtitlePath;
    /**
     * Local mirror of the enabled state, starting as true; it changes only through the toggle item
     * or setSelectedSubtitle and is never read back from the controller.
     */
    private boolean mIsSubtitleEnabled = true;

    /**
     * Because inflate is given this view as the parent, it attaches the layout and returns this
     * view, so animations started on this field move the whole overlay, mask included.
     */
    private View mSubtitleSheetView;
    /**
     * Its layout params are replaced on every orientation pass with RelativeLayout params and
     * alignment rules.
     */
    private View mSubtitleContentView;
    private View mDragHandle;
    private TextView mTvTitle;
    private TextView mTvFileName;
    private SubtitleSheetViewManager.OnDismissListener mOnDismissListener;

    public SubtitleSettingSheetView(Context context) {
        super(context);
        initView(context);
    }

    public SubtitleSettingSheetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubtitleSettingSheetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this. The adapter starts with no items; data arrives only
     * through showMainView or showSelectedView.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mSubtitleSheetView = inflater.inflate(R.layout.th_view_subtitle_setting_sheet, this);

        mSubtitleContentView = mSubtitleSheetView.findViewById(R.id.ll_subtitle_content);

        View subtitleMask = mSubtitleSheetView.findViewById(R.id.subtitle_mask);
        // Tapping the dimmed area outside the panel closes the sheet through the same path as any
        // other dismissal.
        subtitleMask.setOnClickListener(v -> dismiss());

        mDragHandle = mSubtitleSheetView.findViewById(R.id.drag_handle);
        mTvTitle = mSubtitleSheetView.findViewById(R.id.tv_title);
        mTvFileName = mSubtitleSheetView.findViewById(R.id.tv_file_name);

        RecyclerView rvSubtitleMenu = mSubtitleSheetView.findViewById(R.id.rv_subtitle_menu);
        rvSubtitleMenu.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new SubtitleMenuAdapter();
        rvSubtitleMenu.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this::handleMenuItemClick);
    }

    public void setSubtitleSheetCallback(SubtitleSettingSheetCallback callback) {
        mCallback = callback;
    }

    /**
     * May be null; handleMenuItemClick, showSyncDialog and showStyleDialog check for this and skip
     * their work.
     */
    public void setSubtitleController(@Nullable SubtitleController subtitleController) {
        mSubtitleController = subtitleController;
    }

    /**
     * Does nothing unless the context is an Activity, since the sheet attaches itself to that
     * activity's android.R.id.content container.
     */
    @Override
    public void show() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        ViewGroup decorView = activity.getWindow().findViewById(android.R.id.content);
        if (decorView != null) {
            // addView throws if the view already has a parent; dismiss only hides the view, so
            // later calls reuse the existing attachment.
            if (getParent() == null) {
                decorView.addView(this);
            }
            adjustLayoutForOrientation();
            setVisibility(View.VISIBLE);
            // The animation matches the layout: slide up for the bottom sheet in portrait, slide
            // from the side for the landscape panel.
            if (!ThVideoPlayerUtils.sDisableSheetAnimation) {
                Animation animation;
                int orientation = getContext().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
                } else {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
                }
                // Clears any running animation so a quick show after dismiss starts the entry
                // animation from its beginning.
                mSubtitleSheetView.clearAnimation();
                if (null != animation) {
                    mSubtitleSheetView.startAnimation(animation);
                }
            }
            // Rebuilds the title, file name and menu on every show, so state set while hidden
            // shows up here.
            showMainView();
        }
    }

    /**
     * The view stays attached to its parent and is only set to GONE. The dismiss listener is
     * notified first, then the host callback.
     */
    @Override
    public void dismiss() {
        if (getContext() == null) {
            return;
        }

        if (!ThVideoPlayerUtils.sDisableSheetAnimation) {
            mSubtitleSheetView.clearAnimation();
            Animation animation;
            int orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
            }
            if (null != animation) {
                mSubtitleSheetView.startAnimation(animation);
            }
        }
        setVisibility(View.GONE);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        if (mCallback != null) {
            mCallback.onSubtitleSheetDismissed();
        }
    }

    /**
     * Called by the host after rotation; it re-runs the layout pass so the panel switches between
     * bottom sheet and side panel.
     */
    public void onOrientationChanged() {
        if (mAdapter == null) {
            gDebug.e("mAdapter is null, cannot adjust layout");
            return;
        }
        adjustLayoutForOrientation();
    }

    /**
     * Portrait gives a full-width, bottom-aligned panel with wrap-content height, 56dp bottom
     * padding and a visible drag handle. Landscape gives a 400dp wide, full-height panel on the
     * end edge with 24dp bottom padding and no handle.
     */
    private void adjustLayoutForOrientation() {
        if (mSubtitleContentView == null || getContext() == null) {
            return;
        }

        int orientation = AndroidUtils.getScreenOrientation(getContext());
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);

        if (isPortrait) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mSubtitleContentView.setLayoutParams(lp);
            mSubtitleContentView.setBackgroundResource(R.drawable.bg_subtitle_bottom_sheet);

            if (mDragHandle != null) {
                mDragHandle.setVisibility(VISIBLE);
                // Visibility is set again in a posted runnable, so it is applied once more after
                // the work already queued on the UI thread.
                mDragHandle.post(() -> {
                    if (mDragHandle != null) {
                        mDragHandle.setVisibility(VISIBLE);
                    }
                });
            }

            mSubtitleContentView.setPadding(
                    mSubtitleContentView.getPaddingLeft(),
                    mSubtitleContentView.getPaddingTop(),
                    mSubtitleContentView.getPaddingRight(),
                    DensityUtils.dpToPx(56)
            );

            // This is a one-shot listener: it removes itself on its first callback, so the height
            // clamp runs once for each portrait layout pass.
            mSubtitleContentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mSubtitleContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            if (mSubtitleContentView == null || getContext() == null) {
                                return;
                            }

                            final int MAX_HEIGHT_PX = DensityUtils.dpToPx(500);
                            final int MIN_HEIGHT_PX = DensityUtils.dpToPx(240);
                            ViewGroup.LayoutParams params = mSubtitleContentView.getLayoutParams();
                            // Only a wrap-content height is clamped to the 240dp to 500dp range. A
                            // measured 600dp becomes 500dp, 180dp becomes 240dp, and 300dp is left
                            // as it is. Each portrait pass creates fresh wrap-content params, so
                            // the clamp is worked out again every time.
                            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                int actualHeight = mSubtitleContentView.getHeight();
                                if (actualHeight > MAX_HEIGHT_PX) {
                                    params.height = MAX_HEIGHT_PX;
                                    mSubtitleContentView.setLayoutParams(params);
                                } else if (actualHeight < MIN_HEIGHT_PX) {
                                    params.height = MIN_HEIGHT_PX;
                                    mSubtitleContentView.setLayoutParams(params);
                                }
                            }
                        }
                    }
            );
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(400),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            mSubtitleContentView.setLayoutParams(lp);
            // A fixed ARGB color replaces the portrait drawable background.
            mSubtitleContentView.setBackgroundColor(Color.parseColor("#CC000000"));

            if (mDragHandle != null) {
                mDragHandle.setVisibility(GONE);
            }


            mSubtitleContentView.setPadding(
                    mSubtitleContentView.getPaddingLeft(),
                    mSubtitleContentView.getPaddingTop(),
                    mSubtitleContentView.getPaddingRight(),
                    DensityUtils.dpToPx(24)
            );
        }
    }

    /**
     * Toggle changes state only when a controller exists. The other entries log an analytics event
     * first and then hand off to the host or to another sheet.
     */
    private void handleMenuItemClick(SubtitleMenuItem item) {
        switch (item.getType()) {
            case TOGGLE_SUBTITLE:
                if (mSubtitleController != null) {
                    // The new state comes from the local flag rather than the controller. The list
                    // is rebuilt afterwards, so the entry's text and icon flip; for example, "turn
                    // off" becomes "turn on".
                    boolean newEnabledState = !mIsSubtitleEnabled;
                    mSubtitleController.setSubtitleEnabled(newEnabledState);
                    mIsSubtitleEnabled = newEnabledState;
                    refreshMenuItems();
                }
                break;
            case SELECT_FILE:
                EasyTracker.getInstance().sendEvent("click_select_local_subtitle", null);
                showFileBrowserDialog();
                break;
            case ONLINE_SUBTITLES:
                EasyTracker.getInstance().sendEvent("click_select_online_subtitle", null);
                if (mCallback != null) {
                    mCallback.onOnlineSubtitlesClicked();
                }
                break;
            case ADJUST_SYNC:
                EasyTracker.getInstance().sendEvent("click_subtitle_sync", null);
                showSyncDialog();
                break;
            case SUBTITLE_STYLE:
                EasyTracker.getInstance().sendEvent("click_subtitle_style", null);
                showStyleDialog();
                break;
        }
    }

    /**
     * Also used by unhide and by setSelectedSubtitle when the path is empty.
     */
    public void showMainView() {
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.th_video_player_subtitle);
        }
        updateFileName();
        refreshMenuItems();
    }

    /**
     * Stores the path first, because updateFileName and refreshMenuItems both read the field.
     */
    private void showSelectedView(String subtitlePath) {
        mSelectedSubtitlePath = subtitlePath;
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.th_video_player_subtitle);
        }
        updateFileName();
        refreshMenuItems();
    }

    /**
     * Shows only the last path segment, or the none string when no path is set.
     */
    private void updateFileName() {
        if (mTvFileName == null) {
            return;
        }

        if (mSelectedSubtitlePath != null && !mSelectedSubtitlePath.isEmpty()) {
            mTvFileName.setText(getFileNameFromPath(mSelectedSubtitlePath));
        } else {
            mTvFileName.setText(getContext().getString(R.string.subtitle_none));
        }
    }

    /**
     * The order is fixed: toggle, select file, online, sync, style. With no selection only select
     * file and online appear (2 items); with a selection all 5 appear.
     */
    private void refreshMenuItems() {
        boolean hasSelection = (mSelectedSubtitlePath != null && !mSelectedSubtitlePath.isEmpty());
        List<SubtitleMenuItem> menuItems = new ArrayList<>();

        if (hasSelection) {
            String toggleText = mIsSubtitleEnabled ?
                getContext().getString(R.string.turn_off_subtitle) :
                getContext().getString(R.string.turn_on_subtitle);
            int toggleIcon = mIsSubtitleEnabled ?
                R.drawable.ic_vector_subtitle_turn_off :
                R.drawable.ic_vector_subtitle_turn_on;
            menuItems.add(new SubtitleMenuItem(
                SubtitleMenuItem.ItemType.TOGGLE_SUBTITLE,
                toggleText,
                toggleIcon));
        }

        menuItems.add(new SubtitleMenuItem(
            SubtitleMenuItem.ItemType.SELECT_FILE,
            getContext().getString(R.string.subtitle_select_file),
            R.drawable.th_ic_vector_folder));

        menuItems.add(new SubtitleMenuItem(
            SubtitleMenuItem.ItemType.ONLINE_SUBTITLES,
            getContext().getString(R.string.subtitle_online),
            R.drawable.ic_vector_online_subtitles));

        if (hasSelection) {
            menuItems.add(new SubtitleMenuItem(
                SubtitleMenuItem.ItemType.ADJUST_SYNC,
                getContext().getString(R.string.subtitle_adjust_sync),
                R.drawable.ic_vector_adjust_subtitle_sync));
        }

        if (hasSelection) {
            menuItems.add(new SubtitleMenuItem(
                SubtitleMenuItem.ItemType.SUBTITLE_STYLE,
                getContext().getString(R.string.subtitle_style),
                R.drawable.ic_vector_subtitle_style));
        }

        // No null check is needed here, since initView always creates the adapter.
        mAdapter.setData(menuItems);
    }

    /**
     * For example, "/sdcard/subs/a.srt" gives "a.srt". A path ending in a slash, or one with no
     * slash at all, is returned whole.
     */
    private String getFileNameFromPath(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash >= 0 && lastSlash < path.length() - 1) {
            return path.substring(lastSlash + 1);
        }
        return path;
    }

    /**
     * File browsing is fully delegated; without a callback the click only logs an error.
     */
    private void showFileBrowserDialog() {
        if (mCallback != null) {
            mCallback.onShowFileBrowserSheet();
        } else {
            gDebug.e("Cannot show file browser sheet: callback is null");
        }
    }

    /**
     * Needs both the controller and the callback, although the callback is used only as a guard.
     * When the settings arrive, a new style sheet is built each time, seeded with the stored style
     * or the default, and shown through the manager.
     */
    private void showStyleDialog() {
        if (mSubtitleController == null) {
            gDebug.e("Cannot show style sheet: subtitle controller is null");
            return;
        }

        if (mCallback == null) {
            gDebug.e("Cannot show style sheet: callback is null");
            return;
        }

        mSubtitleController.getCurrentSubtitleSettings((SubtitleSettingsInfo info) -> {
            // A null settings object or a missing style both fall back to
            // SubtitleStyle.createDefault().
            SubtitleStyle style = (info != null) ? info.getSubtitleStyle() : null;
            if (style == null) {
                style = SubtitleStyle.createDefault();
            }

            SubtitleStyleSheetView styleSheet = new SubtitleStyleSheetView(getContext());
            // The style sheet gets the controller and path only when a subtitle is selected;
            // otherwise it is shown with the initial style alone.
            if (mSubtitleController != null && mSelectedSubtitlePath != null && !mSelectedSubtitlePath.isEmpty()) {
                styleSheet.setSubtitleController(mSubtitleController, mSelectedSubtitlePath);
            }

            styleSheet.setInitialStyle(style);
            SubtitleSheetViewManager.getInstance(getContext()).showSheetView(styleSheet);
        });
    }

    /**
     * Fetches the current offset, then on the main UI thread, with a delay argument of 300, closes
     * this sheet and passes the offset in seconds to the host's sync dialog.
     */
    private void showSyncDialog() {
        if (mSubtitleController == null) {
            gDebug.e("Cannot show sync dialog: subtitle controller is null");
            return;
        }

        if (mCallback == null) {
            gDebug.e("Cannot show sync dialog: callback is null");
            return;
        }

        mSubtitleController.getCurrentSyncOffset(offsetSeconds -> AppContext.runOnMainUiThread(() -> {
            dismiss();
            // The callback is checked again because it may have been replaced before the delayed
            // runnable runs.
            if (mCallback != null) {
                mCallback.onShowSyncDialog(offsetSeconds);
            }
        }, 300));
    }

    /**
     * State is stored before the view check, so even an early return keeps the values for the next
     * showMainView.
     */
    public void setSelectedSubtitle(String path, boolean enabled) {
        mSelectedSubtitlePath = path;
        mIsSubtitleEnabled = enabled;
        if (mTvTitle == null) {
            return;
        }
        if (path != null && !path.isEmpty()) {
            showSelectedView(path);
        } else {
            showMainView();
        }
    }

    /**
     * Passes straight through to View; it is declared here only to satisfy the SheetView
     * interface.
     */
    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(listener);
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Unlike dismiss, this fires no dismiss listener or callback and plays no animation.
     */
    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Refreshes the content but does not re-run the orientation layout or the entry animation.
     */
    @Override
    public void unhide() {
        setVisibility(View.VISIBLE);
        showMainView();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
