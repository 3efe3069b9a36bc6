package player.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.callbacks.TaggedRunnable;
import app.callbacks.ForYouRefreshListener;

import app.player.fullscreen.ServiceHolder;


import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

/**
 * A dialog for synchronizing subtitles with video by adjusting offset.
 */
public class SubtitleSyncDialog extends DialogFragment {

    public static final Logger2 log = new Logger2("SubtitleSyncDialog");

    /**
     * Listener interface for subtitle controller provider
     */
    public interface SubtitleControllerProvider {
        /**
         * Gets the subtitle controller instance
         */
        app.tasks.SubtitleController getSubtitleController();
    }

    private static final float OFFSET_STEP = 0.1f;        // Fine adjustment step (100ms)
    private static final float MAX_OFFSET = 10.0f;        // Max range: ±10 seconds
    private static final float SAVE_DEBOUNCE_DELAY = 300; // Save offset after 300ms of no changes (milliseconds for TaggedRunnable)
    private static final long LONG_PRESS_REPEAT_INTERVAL_MS = 100;     // Repeat every 100ms while holding
    private static final long AUTO_HIDE_DELAY_MS = 8000L;              // Auto-hide popup after 8s

    public float syncOffset = 0.0f;
    /**
     * Baseline for the change check in onDismiss. Nothing in this class assigns it, so it stays
     * 0.0 unless set from outside.
     */
    public float initialOffset = 0.0f;

    public TextView offsetText;

    public ServiceHolder serviceHolder;
    public app.tasks.SubtitleController subtitleController;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable repeatRunnable;
    public boolean isRepeating = false;
    public int repeatDirection = 0;

    public TaggedRunnable offsetCommitRunnable;
    /**
     * NaN means no commit is waiting. onDismiss checks this so a value still inside the debounce
     * window is saved at once instead of lost.
     */
    public float pendingOffset = Float.NaN;
    public com.welvelix.thcommon_newsui.ui.dialog.DispatchRunnable autoHideRunnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless translucent style. Together with the transparent window background, only the
        // inflated panel is drawn.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Without a window, the dialog is returned without these settings.
        if (window == null) return dialog;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // No dimming, so the content behind stays fully visible.
        lp.dimAmount = 0f;
        // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
        // WATCH_OUTSIDE_TOUCH still reports them to this window as ACTION_OUTSIDE.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Create a ContextThemeWrapper with current configuration to ensure correct resource loading
        Configuration config = new Configuration(requireContext().getResources().getConfiguration());
        // The copied configuration takes its orientation from the display, so landscape or
        // portrait resources follow the screen rather than the configuration's own value.
        config.orientation = app.util2.AppUtils.getDisplayOrientation(requireContext());

        // Create a themed context wrapper that forces resource reloading
        ContextThemeWrapper themedContext = new ContextThemeWrapper(
                requireContext().createConfigurationContext(config),
                requireContext().getTheme()
        );

        // Inflate layout with the themed context
        View root = LayoutInflater.from(themedContext)
                .inflate(R.layout.th_view_subtitle_sync_popup, container, false);

        // The first binding passes false, so the current offset is requested from the subtitle
        // controller. Re-inflation passes true, so that request cannot overwrite the offset
        // already held.
        bindControls(root, false);
        return root;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log.debug("onConfigurationChanged called, orientation=" +
                newConfig.orientation + ", isAdded=" + isAdded());

        // Fragment.onConfigurationChanged runs only when the host handles the change itself. The
        // dialog therefore survives rotation, and its layout is swapped by hand here.
        if (!isAdded() || getContext() == null) {
            log.warnWithException("Fragment not added or context is null, skip re-inflate", null);
            return;
        }

        // Save current state - preserve offset as single source of truth
        float currentOffset = syncOffset;
        ServiceHolder holder = this.serviceHolder;
        app.tasks.SubtitleController controller = this.subtitleController;

        // Cancel any ongoing repeat operation from previous orientation
        if (repeatRunnable != null) {
            handler.removeCallbacks(repeatRunnable);
        }
        // The old buttons are about to be removed, so a running repeat is stopped here. Its
        // release touch would otherwise reach views that no longer exist.
        repeatDirection = 0;

        // Reset auto-hide timer for new orientation
        scheduleAutoHide();

        Dialog dialog = getDialog();
        if (dialog == null) {
            log.warnWithException("Dialog or window is null, cannot re-inflate layout", null);
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            log.warnWithException("Window is null, cannot re-inflate layout", null);
            return;
        }

        // Get the root view to re-inflate
        android.view.ViewGroup rootView = (android.view.ViewGroup) window.getDecorView();
        android.view.ViewGroup contentView = rootView.findViewById(android.R.id.content);
        if (contentView == null) {
            log.warnWithException("Content view is null, cannot re-inflate layout", null);
            return;
        }

        // Remove old content view
        contentView.removeAllViews();

        // Create a ContextThemeWrapper with current configuration to ensure correct resource loading
        Configuration config = new Configuration(requireContext().getResources().getConfiguration());
        // Same orientation override as in onCreateView. The layout is inflated against contentView
        // to get that parent's layout params, but it is added only after binding.
        config.orientation = app.util2.AppUtils.getDisplayOrientation(requireContext());

        // Create a themed context wrapper that forces resource reloading
        ContextThemeWrapper themedContext = new ContextThemeWrapper(
                requireContext().createConfigurationContext(config),
                requireContext().getTheme()
        );

        // Inflate layout with the themed context
        View newRootView = LayoutInflater.from(themedContext)
                .inflate(R.layout.th_view_subtitle_sync_popup, contentView, false);

        // Restore state - ensure offset is preserved exactly
        this.syncOffset = currentOffset;
        this.serviceHolder = holder;
        this.subtitleController = controller;
        // Both repeat flags start cleared, so none of the new buttons begins in a hold.
        isRepeating = false;

        // Re-bind controls - this will update UI with current offset value
        bindControls(newRootView, true);

        // Reapply saved sync offset to subtitle controller to ensure it's not lost
        if (this.subtitleController != null && !Float.isNaN(currentOffset)) {
            this.subtitleController.setSyncOffset(currentOffset);
            log.debug("Applied saved sync offset to renderer on orientation change: " + currentOffset);
        }

        // Add new view
        contentView.addView(newRootView);

        // Update position immediately to ensure it's correct from the start
        if (newRootView instanceof android.view.ViewGroup) {
            android.view.ViewGroup viewGroup = (android.view.ViewGroup) newRootView;
            if (viewGroup.getChildCount() > 0) {
                View dialogContent = viewGroup.getChildAt(0);
                if (dialogContent != null) {
                    // The cast holds only while the layout's root is a FrameLayout. This placement
                    // repeats the one in onStart, and the two must stay in step.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
                    if (layoutParams != null) {
                        // Check actual orientation from context instead of newConfig
                        int actualOrientation = app.util2.AppUtils.getDisplayOrientation(requireContext());
                        // Landscape docks the panel at the end edge, vertically centred. Portrait
                        // centres it with no margins.
                        if (actualOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                            layoutParams.gravity = android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
                            float density = getResources().getDisplayMetrics().density;
                            // Converts 12 dp to pixels; at density 2.75 this is 33 px.
                            layoutParams.rightMargin = (int) (12 * density);
                            layoutParams.leftMargin = 0;
                            layoutParams.topMargin = 0;
                            layoutParams.bottomMargin = 0;
                        } else {
                            layoutParams.gravity = android.view.Gravity.CENTER;
                            layoutParams.leftMargin = 0;
                            layoutParams.topMargin = 0;
                            layoutParams.rightMargin = 0;
                            layoutParams.bottomMargin = 0;
                        }
                        dialogContent.setLayoutParams(layoutParams);
                        log.debug("Set layout_gravity and margin in onConfigurationChanged: " +
                                (actualOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? "END|CENTER_VERTICAL" : "CENTER"));
                    }
                }
            }
        }

        log.debug("Re-inflated dialog layout on orientation change, offset=" + currentOffset);
    }

    /**
     * Binds UI controls and shows the current offset
     */
    public final void bindControls(@NonNull View root, boolean isOrientationChange) {
        ImageButton minus = root.findViewById(R.id.btn_decrease);
        ImageButton plus = root.findViewById(R.id.btn_increase);
        ImageView close = root.findViewById(R.id.btn_close);
        offsetText = root.findViewById(R.id.tv_sync_value);

        // Only fetch initial offset if this is the first load (not orientation change)
        // Orientation change already has syncOffset set correctly
        if (!isOrientationChange) {
            // Load current subtitle sync offset asynchronously
            attachSubtitleController();
        }

        updateOffsetText();

        // Setup button click listeners with hold support
        minus.setOnClickListener(new StepClickListener(this, -1));
        minus.setOnLongClickListener(new StepLongClickListener(this, -1));
        minus.setOnTouchListener(new TouchReleaseListener(this));

        plus.setOnClickListener(new StepClickListener(this, +1));
        plus.setOnLongClickListener(new StepLongClickListener(this, +1));
        plus.setOnTouchListener(new TouchReleaseListener(this));

        // Setup close button
        close.setOnClickListener(new app.ui.click.ActionClickListener(this, 4));

        // Start/refresh auto-hide timer initially
        scheduleAutoHide();
    }

    public final void attachSubtitleController() {
        if (subtitleController != null) {
            // The offset comes back through the listener, not as a return value. onResume calls
            // this method too, so the offset is requested again on every resume.
            subtitleController.getSyncOffset(new ForYouRefreshListener(this));
            return;
        }
        // Casting through Object keeps this instanceof legal whatever ServiceHolder's declared
        // type is. The controller found this way is stored in the field here.
        if (serviceHolder != null && (Object) serviceHolder instanceof SubtitleControllerProvider) {
            SubtitleControllerProvider provider = (SubtitleControllerProvider) (Object) serviceHolder;
            app.tasks.SubtitleController controller = provider.getSubtitleController();
            if (controller != null) {
                subtitleController = controller;
                controller.getSyncOffset(new ForYouRefreshListener(this));
            }
        }
    }

    public final void scheduleAutoHide() {
        if (autoHideRunnable != null) {
            handler.removeCallbacks(autoHideRunnable);
        }
        // The old runnable is cancelled and a fresh one posted, so only the latest 8 s countdown
        // can fire. Every adjustment restarts it.
        autoHideRunnable = new com.welvelix.thcommon_newsui.ui.dialog.DispatchRunnable(this, 5);
        handler.postDelayed(autoHideRunnable, AUTO_HIDE_DELAY_MS);
    }

    /**
     * Adjusts subtitle offset and refreshes the display
     */
    public final void adjustOffset(float delta) {
        float newOffset = syncOffset + delta;
        // Clamps to ±MAX_OFFSET. For example, 10.0 + 0.1 stays 10.0, which equals the current
        // value, so the branch below is skipped.
        newOffset = Math.max(-MAX_OFFSET, Math.min(MAX_OFFSET, newOffset));

        // When the clamp leaves the value unchanged, nothing is applied, saved or rescheduled.
        // Pressing past a limit therefore does not restart the auto-hide timer.
        if (newOffset != syncOffset) {
            syncOffset = newOffset;
            updateOffsetText();
            scheduleAutoHide();

            if (subtitleController != null) {
                subtitleController.setSyncOffset(syncOffset);
            } else {
                log.warnWithException("Cannot apply sync offset: SubtitleController is null", null);
            }

            // Use TaggedRunnable for debouncing save operations
            float currentOffset = syncOffset;

            // Cancel existing task
            if (offsetCommitRunnable != null) {
                // Debounce: each change cancels the previous commit and posts a new one, so the
                // save runs only 300 ms after the last change in a burst.
                handler.removeCallbacks(offsetCommitRunnable);
            }

            // Store pending offset
            pendingOffset = currentOffset;

            // Create new TaggedRunnable for debouncing
            offsetCommitRunnable = new TaggedRunnable(this, 2);
            // SAVE_DEBOUNCE_DELAY is a float and is truncated to a long millisecond delay here.
            handler.postDelayed(offsetCommitRunnable, (long) SAVE_DEBOUNCE_DELAY);
        }
    }

    /**
     * Steps the offset while a button is held and schedules the next step
     */
    public final void repeatStep() {
        // Runs only while a hold is active. Clearing either flag stops the loop at the next tick.
        if (repeatDirection != 0 && isRepeating) {
            adjustOffset(repeatDirection * OFFSET_STEP);
            if (repeatRunnable == null) {
                // A single runnable is reused for every tick, so one removeCallbacks call cancels
                // the whole chain.
                repeatRunnable = this::repeatStep;
            }
            // One 0.1 s step every 100 ms moves the offset by 1 s per second held, so going from
            // zero to ±10 takes about 10 s. At the limit adjustOffset changes nothing, but the
            // loop keeps posting until a flag is cleared.
            handler.postDelayed(repeatRunnable, LONG_PRESS_REPEAT_INTERVAL_MS);
        }
    }

    /**
     * Updates display text with formatted offset value
     */
    public final void updateOffsetText() {
        String formattedOffset;
        // Steps of 0.1 do not add up exactly in float, so anything within 0.05 of zero prints as
        // "0.0" instead of a signed tiny value such as "-0.0".
        if (Math.abs(syncOffset) < 0.05f) {
                    formattedOffset = "0.0";
        } else {
                    // Only positive values get a sign added, because "%.1f" already writes the
                    // minus for negatives: 0.3 shows "+0.3" and -1.2 shows "-1.2". The default
                    // locale may use a comma as the decimal mark.
                    String sign = syncOffset >= 0 ? "+" : "";
                    formattedOffset = sign + String.format(Locale.getDefault(), "%.1f", syncOffset);
        }
        offsetText.setText(formattedOffset);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause auto-hide timing while not interactive
        if (autoHideRunnable != null) {
            // The runnable is only removed from the queue, not cleared; onResume posts a new one
            // with a full 8 s.
            handler.removeCallbacks(autoHideRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        attachSubtitleController();
        // Re-schedule auto-hide when resumed
        scheduleAutoHide();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Position the dialog content according to the current orientation
        View view = getView();
        if (view == null) {
            return;
        }
        android.view.ViewGroup rootView = (android.view.ViewGroup) view;
        if (rootView.getChildCount() == 0) {
            return;
        }
        View dialogContent = rootView.getChildAt(0);
        if (dialogContent == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int actualOrientation = app.util2.AppUtils.getDisplayOrientation(requireContext());
        if (actualOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.gravity = android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
            float density = getResources().getDisplayMetrics().density;
            layoutParams.rightMargin = (int) (12 * density);
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.gravity = android.view.Gravity.CENTER;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        dialogContent.setLayoutParams(layoutParams);
        log.debug("Updated dialog content position in updateDialogContentPosition: " +
                (actualOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? "END|CENTER_VERTICAL" : "CENTER"));
    }

    /**
     * Cleanup resources and handlers when view is destroyed
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clean up long press handler to prevent memory leaks
        if (repeatRunnable != null) {
            handler.removeCallbacks(repeatRunnable);
        }
        repeatDirection = 0;
        repeatRunnable = null;
        if (autoHideRunnable != null) {
            handler.removeCallbacks(autoHideRunnable);
            autoHideRunnable = null;
        }
        // The pending commit is cancelled without saving. pendingOffset is left set, so onDismiss
        // can still save it.
        if (offsetCommitRunnable != null) {
            handler.removeCallbacks(offsetCommitRunnable);
            offsetCommitRunnable = null;
        }
        isRepeating = false;
    }

    /**
     * Saves the modified offset when dialog closes
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // With no commit pending, the current offset is taken as final and nothing is saved here.
        float finalOffset = syncOffset;

        // Save pending offset immediately if task is pending
        if (!Float.isNaN(pendingOffset)) {
            // Cancel pending task
            if (offsetCommitRunnable != null) {
                handler.removeCallbacks(offsetCommitRunnable);
            }
            // Use pending offset instead of current syncOffset
            finalOffset = pendingOffset;

            // Save pending offset immediately
            if (subtitleController != null) {
                subtitleController.saveSyncOffset(finalOffset);
                log.debug("Save pending sync offset on dismiss: " + finalOffset);
            } else {
                log.warnWithException("Cannot save pending sync offset on dismiss: SubtitleController is null", null);
            }

            // Cleared so a later dismiss does not save the same value again.
            pendingOffset = Float.NaN;
        }

        // Log event: compare final offset with initial offset
        float offsetDiff = finalOffset - initialOffset;
        // With initial 0.0: a final 0.3 logs "delay", -0.5 logs "advance", and 0.04 logs "null" as
        // unchanged.
        boolean changed = Math.abs(offsetDiff) > 0.05f; // More than 0.05s considered changed

        String status = "null";
        if (changed) {
                    status = finalOffset > initialOffset ? "delay" : "advance";
        }

        app.music.ui.MusicAnalytics.logEvent("result", status, analytics.EventTracker.getInstance(), "subtitle_sync_complete");

        if (serviceHolder != null) {
            // Clear the dialog reference held by the full-screen controller
            serviceHolder.owner.owner.widgetListener = null;
        }
    }
}
