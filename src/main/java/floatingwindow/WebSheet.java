/*
 * Subtitle menu sheet drawn over the activity's content view. show() attaches it once, lays out
 * the container for the orientation, slides contentView in and rebuilds the menu rows from
 * subtitlePath and subtitleOn. dismiss() slides the sheet out, hides it when that animation ends
 * but keeps it attached, and notifies the dismiss listener and the player widget straight away.
 * resume() and suspend() only change visibility and refresh. The exitAnimation field links these
 * calls, so a show() or resume() during a slide-out cancels the pending hide.
 */
package floatingwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import app.player.fullscreen.DelegateHolder;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.subtitle.ui.SubtitleMenuAdapter;
import app.tasks.SubtitleController;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import com.welvelix.thvideoplayer.model.SubtitleMenuItem;
import oneplayer.local.web.video.player.downloader.vault.R;
import subtitle.SubtitleSheetViewManager;

/**
 * The constructor only calls super, so contentView, adapter and the text views must be assigned
 * before show() or refreshItems() run; contentView and adapter are used without null checks.
 */
public final class WebSheet extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet {
    public static final Logger2 LOG = new Logger2("SubtitleSheetView");
    public View container;
    public TextView titleView;
    public TextView pathView;
    public SubtitleMenuAdapter adapter;
    public View contentView;
    public View divider;

    public SubtitleSheetCallback callback;
    public FragmentActivity activity;
    /**
     * An empty or null path means no subtitle, which drops the toggle, sync and style rows.
     */
    public String subtitlePath;
    public boolean subtitleOn;
    /** A tap on the mask around the sheet dismisses it only when set. */
    public boolean cancelable;
    public SubtitleController controller;

    public SubtitleSheetViewManager.DismissListener dismissListener;

    /** The exit animation that hides the sheet when it ends; null when none is pending. */
    private Animation exitAnimation;

    public WebSheet(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // An Activity context is needed to reach the window's content view; otherwise show() does
        // nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }

        ViewGroup contentViewGroup = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        if (contentViewGroup == null) {
            return;
        }

        // The view is added only while unattached, so calling show() again after dismiss() reuses
        // the same view instead of adding it twice.
        if (getParent() == null) {
            contentViewGroup.addView(this);
        }

        updateLayoutForOrientation();
        setVisibility(VISIBLE);

        Animation anim;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The slide-up animation is referenced through the ad SDK's R class.
            anim = AnimationUtils.loadAnimation(activity, com.ironsource.adqualitysdk.sdk.R.anim.slide_up);
        } else {
            anim = AnimationUtils.loadAnimation(activity, R.anim.slide_left);
        }
        // Clearing exitAnimation before clearAnimation() means a slide-out still in flight no
        // longer matches in its end callback, so it will not hide the sheet being shown again.
        exitAnimation = null;
        contentView.clearAnimation();
        if (anim != null) {
            contentView.startAnimation(anim);
        }

        if (titleView != null) {
            titleView.setText(R.string.th_video_player_subtitle);
        }

        updatePathLabel();
        refreshItems();
    }

    /**
     * Restores a suspended sheet without animation or relayout; like show(), it cancels any hide
     * still pending from dismiss().
     */
    @Override
    public void resume() {
        exitAnimation = null;
        setVisibility(VISIBLE);

        if (titleView != null) {
            titleView.setText(R.string.th_video_player_subtitle);
        }

        updatePathLabel();
        refreshItems();
    }

    /**
     * Hides the sheet at once and, unlike dismiss(), notifies no listener.
     */
    @Override
    public void suspend() {
        setVisibility(GONE);
    }

    /**
     * Portrait gives a full-width bottom sheet that wraps its content, with divider and 56 dp
     * bottom padding. Landscape gives a full-height 400 dp panel at the end edge with the divider
     * hidden and 24 dp bottom padding.
     */
    public void updateLayoutForOrientation() {
        if (container == null || getContext() == null) {
            return;
        }

        // Layout follows AppUtils.getDisplayOrientation, while show() and dismiss() pick their
        // animations from the resource configuration.
        int orientation = AppUtils.getDisplayOrientation(getContext());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            container.setLayoutParams(params);
            container.setBackgroundResource(R.drawable.bg_subtitle_bottom_sheet);
            if (divider != null) {
                divider.setVisibility(VISIBLE);
                // Shown again after the next frame, as the subtitle sheets do with their drag handle.
                divider.post(() -> {
                    if (divider != null) {
                        divider.setVisibility(VISIBLE);
                    }
                });
            }

            container.setPadding(container.getPaddingLeft(),
                                 container.getPaddingTop(),
                                 container.getPaddingRight(),
                                 DensityUtils.dpToPx(56.0F));

            // A new HeightAdjustLayoutListener is registered on each portrait pass through this
            // method.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new HeightAdjustLayoutListener(this));
        } else {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(DensityUtils.dpToPx(400.0F),
                                                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            container.setLayoutParams(params);

            // ARGB #CC000000 is black at alpha 0xCC, about 80% opaque.
            container.setBackgroundColor(Color.parseColor("#CC000000"));
            if (divider != null) {
                divider.setVisibility(GONE);
            }

            container.setPadding(container.getPaddingLeft(),
                                 container.getPaddingTop(),
                                 container.getPaddingRight(),
                                 DensityUtils.dpToPx(24.0F));
        }
    }

    public void refreshItems() {
        // Rows come in this order: toggle (only with a subtitle), select file, online subtitles,
        // then adjust sync and style (both only with a subtitle). With no path there are two rows;
        // with a path and subtitleOn true there are five, the first labelled and iconed to turn
        // subtitles off.
        boolean hasSub = subtitlePath != null && !subtitlePath.isEmpty();

        List<SubtitleMenuItem> items = new ArrayList<>();

        if (hasSub) {
            String subtitleOnText = subtitleOn ?
                    getContext().getString(R.string.turn_off_subtitle) :
                    getContext().getString(R.string.turn_on_subtitle);

            int subtitleResourceId =
                    subtitleOn ? R.drawable.ic_vector_subtitle_turn_off : R.drawable.ic_vector_subtitle_turn_on;

            items.add(new SubtitleMenuItem(SubtitleMenuItem.ItemType.TOGGLE_SUBTITLE, subtitleOnText,
                                           subtitleResourceId));
        }

        items.add(new SubtitleMenuItem(SubtitleMenuItem.ItemType.SELECT_FILE,
                                       getContext().getString(R.string.subtitle_select_file),
                                       R.drawable.th_ic_vector_folder));

        items.add(new SubtitleMenuItem(SubtitleMenuItem.ItemType.ONLINE_SUBTITLES,
                                       getContext().getString(R.string.subtitle_online),
                                       R.drawable.ic_vector_online_subtitles));

        if (hasSub) {
            items.add(new SubtitleMenuItem(SubtitleMenuItem.ItemType.ADJUST_SYNC,
                                           getContext().getString(R.string.subtitle_adjust_sync),
                                           R.drawable.ic_vector_adjust_subtitle_sync));
        }

        if (hasSub) {
            items.add(new SubtitleMenuItem(SubtitleMenuItem.ItemType.SUBTITLE_STYLE,
                                           getContext().getString(R.string.subtitle_style),
                                           R.drawable.ic_vector_subtitle_style));
        }

        // The adapter's own list is replaced in place and a full data change is signalled, so
        // every row rebinds.
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        if (getContext() == null) {
            return;
        }

        Animation anim;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            anim = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
        } else {
            anim = AnimationUtils.loadAnimation(activity, R.anim.slide_right);
        }
        contentView.clearAnimation();
        // Stored before the animation starts so onAnimationEnd can confirm it is still the latest
        // exit; a show() or resume() in the meantime sets the field to null and the hide is
        // skipped.
        exitAnimation = anim;
        if (anim != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (exitAnimation == animation) {
                        exitAnimation = null;
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            contentView.startAnimation(anim);
        } else {
            // Without an animation resource, the sheet hides at once.
            setVisibility(GONE);
        }

        // The sheet is hidden once the exit animation ends but stays attached, so a later show()
        // reuses it.

        SubtitleSheetViewManager.DismissListener listener = this.dismissListener;
        // Listeners run immediately, not when the slide-out ends.
        if (listener != null) {
            listener.onDismiss();
        }

        SubtitleSheetCallback sheetCallback = this.callback;
        if (sheetCallback != null) {
            // The callback must be a DelegateHolder, or this cast throws ClassCastException. Its
            // owner's controls come back only when no other dialog sheet is open and the controls
            // are hidden.
            FullScreenVideoWidgetController widgetController =
                    ((DelegateHolder) sheetCallback).owner;
            if (widgetController.dialogSheet == null && !widgetController.controlsVisible) {
                widgetController.showController();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so taps on the sheet or its surrounding area do not reach views
        // underneath.
        return true;
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(listener);
    }

    public void setSubtitleController(@Nullable SubtitleController controller) {
        this.controller = controller;
    }

    public void setSubtitleSheetCallback(SubtitleSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Both fields are stored before the titleView check, so a later show() uses them even if the
     * views were not yet bound. With views bound, the title, path label and rows are refreshed
     * whether or not a path is given.
     */
    public void setSubtitle(String path, boolean enabled) {
        this.subtitlePath = path;
        this.subtitleOn = enabled;

        if (titleView == null) {
            return;
        }

        if (path == null || path.isEmpty()) {
            titleView.setText(R.string.th_video_player_subtitle);
            updatePathLabel();
            refreshItems();
            return;
        }

        this.subtitlePath = path;

        if (titleView != null) {
            titleView.setText(R.string.th_video_player_subtitle);
        }

        updatePathLabel();
        refreshItems();
    }

    public void updatePathLabel() {
        if (pathView == null) {
            return;
        }

        if (subtitlePath == null || subtitlePath.isEmpty()) {
            pathView.setText(getContext().getString(R.string.subtitle_none));
        } else {
            String fileName = subtitlePath;
            if (fileName != null && !fileName.isEmpty()) {
                // 47 is the character code of '/'. For example, /sdcard/subs/movie.srt shows
                // movie.srt. A path ending in a slash, such as /sdcard/subs/, is shown whole
                // because that slash is the last character.
                int lastSlashIndex = fileName.lastIndexOf(47);
                if (lastSlashIndex >= 0 && lastSlashIndex < fileName.length() - 1) {
                    fileName = fileName.substring(lastSlashIndex + 1);
                }
            } else {
                fileName = "";
            }

            pathView.setText(fileName);
        }
    }

    /**
     * Has no methods; dismiss() reaches the player widget only by casting an instance to
     * DelegateHolder.
     */
    public interface SubtitleSheetCallback {
    }
}
