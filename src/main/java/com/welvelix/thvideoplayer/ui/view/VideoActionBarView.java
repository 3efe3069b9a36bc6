/*
 * Builds and manages a row of player tool buttons inside a horizontal scroll view. The constructor
 * inflates the layout, wires each button's click handler and applies a saved button order.
 * updateButtonOrder rebuilds the row from a list of action types, updateButtonContainerWidth then
 * switches the row between a centered and a scrollable form, and adjustScrollPosition trims the
 * scroll offset near either end. Highlight and mode fields keep each button's last state so
 * refreshViewState can apply them to the views again. Click handlers report to an
 * ActionBarListener, and a volume receiver, registered while the view is attached, keeps the mute
 * highlight in step with the music stream volume.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvelix.thcommon_newsui.ui.activity.ViewActionClickListener;

import logging.LogUtils;

import app.player.fullscreen.VideoActionListener;

import app.ui.listeners.SearchOrActionBarRunnable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import playerui.ActionBarListener;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.ToolActionType;

import app.ui2.ActionClickListener4;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import feedback.ui.listeners.ActionClickListener;
import feedback.ui.listeners.MuteClickListener;
import feedback.ui.listeners.SubmitClickListener;

import floatingwindow.ActionBarBackClickListener;
import floatingwindow.ActionBarClickListener;
import floatingwindow.ActionBarFloatClickListener;
import floatingwindow.ActionBarLayoutListener;
import floatingwindow.ActionBarPlayClickListener;
import floatingwindow.ActionBarPlayOrderClickListener;
import floatingwindow.ActionBarScrollListener;
import floatingwindow.ActionBarTouchListener;
import floatingwindow.ActionBarToggleClickListener;

import app.cast.MediaItemFactory;

public class VideoActionBarView extends RelativeLayout {

    public static final Logger2 LOG = new Logger2("VideoActionButtonView");

    /**
     * Kept so later calls can reach system services and register the volume receiver; the receiver
     * is registered and unregistered on this same context.
     */
    public final Context context;
    public final HorizontalScrollView scrollContainer;
    public final FadeLinearLayout buttonContainer;
    public final RippleButtonView playSpeedButton;
    public final RippleButtonView playModeButton;
    public final RippleButtonView muteButton;
    public final RippleButtonView fitScreenButton;
    public final RippleButtonView floatingWindowButton;
    public final RippleButtonView favButton;
    public final RippleButtonView subtitleButton;
    public final RippleButtonView abLoopButton;
    public final RippleButtonView bookmarkButton;
    public final RippleButtonView backgroundAudioButton;
    public final RippleButtonView equalizerButton;
    public final RippleButtonView timerButton;
    public final RippleButtonView editToolbarButton;

    /**
     * Flipped by toggleFillScreen and set by updateFitScreenState; while true the fill-screen icon
     * is shown on the fit button.
     */
    public boolean isFillScreen = true;
    public ActionBarListener actionListener;
    public ScrollListener scrollListener;

    /**
     * While true, volume broadcasts are ignored, so the mute highlight is left as it is.
     */
    public boolean isMutedByDragging = false;
    /**
     * Set by setFavIconState, which also picks the matching icon.
     */
    public boolean isFavClicked = false;
    public boolean isInRemoteMode = false;
    /**
     * These highlight flags keep the last value passed to their setters, so refreshViewState can
     * apply them again after the views change.
     */
    public boolean isSubtitleHighlighted = false;
    public boolean isAbLoopHighlighted = false;
    public boolean isBookmarkHighlighted = false;
    public boolean isTimerHighlighted = false;
    /**
     * Starts at RepeatList, so the constructor's updatePlayModeIcon shows the loop-all icon.
     */
    public VideoPlayRepeatMode playMode = VideoPlayRepeatMode.RepeatList;
    public boolean isWaitingForLayout = false;


    public VideoActionBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's views as children, so the lookups
        // below search this view's own tree.
        View rootView = inflater.inflate(R.layout.th_view_video_action_bar, this);

        scrollContainer = rootView.findViewById(R.id.hsv_button_container);
        buttonContainer = rootView.findViewById(R.id.ll_button_container);
        subtitleButton = rootView.findViewById(R.id.btn_subtitle);
        playSpeedButton = rootView.findViewById(R.id.btn_play_speed);
        playModeButton = rootView.findViewById(R.id.btn_play_mode);
        muteButton = rootView.findViewById(R.id.btn_mute_unmute);
        fitScreenButton = rootView.findViewById(R.id.btn_fill_fit);
        floatingWindowButton = rootView.findViewById(R.id.btn_floating_window);
        favButton = rootView.findViewById(R.id.btn_fav);
        abLoopButton = rootView.findViewById(R.id.btn_ab_loop);
        bookmarkButton = rootView.findViewById(R.id.btn_bookmark);
        backgroundAudioButton = rootView.findViewById(R.id.btn_background_audio);
        equalizerButton = rootView.findViewById(R.id.btn_equalizer);
        timerButton = rootView.findViewById(R.id.btn_timer);
        editToolbarButton = rootView.findViewById(R.id.btn_edit_toolbar);

        // Both read only the views just found, so they can run before any listener is set.
        updatePlayModeIcon();
        updateSpeedHighlight();

        // The mute highlight starts from the music stream: a volume of 0 means highlighted.
        if (muteButton != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            boolean isMuted = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
            muteButton.setHighlighted(isMuted);
        }

        scrollContainer.setOnScrollChangeListener(new ActionBarScrollListener(this));
        scrollContainer.setOnTouchListener(new ActionBarTouchListener(this));

        scrollContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ActionBarLayoutListener(this));

        // post queues the runnable to run later on the UI thread rather than during construction.
        scrollContainer.post(new SearchOrActionBarRunnable(this, 1));

        subtitleButton.setOnClickListener(new ViewActionClickListener(this, 3));
        playModeButton.setOnClickListener(new ActionBarPlayOrderClickListener(this));
        muteButton.setOnClickListener(new MuteClickListener(this, 2));
        fitScreenButton.setOnClickListener(new ActionBarBackClickListener(this));
        floatingWindowButton.setOnClickListener(new ActionBarFloatClickListener(this));
        playSpeedButton.setOnClickListener(new ActionClickListener4(this, 1));
        favButton.setOnClickListener(new ActionBarToggleClickListener(this));
        // With a null actionListener this click and the bookmark click do nothing.
        abLoopButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onAbRepeatClick();
            }
        });
        bookmarkButton.setOnClickListener(v -> {
            // The listener must also be a VideoActionListener here, or the cast throws
            // ClassCastException.
            if (actionListener != null) {
                ((app.player.fullscreen.VideoActionListener) actionListener).onBookmarkButtonClicked();
            }
        });
        backgroundAudioButton.setOnClickListener(new ActionBarClickListener(this));
        equalizerButton.setOnClickListener(new ActionClickListener(this, 2));
        timerButton.setOnClickListener(new ActionBarPlayClickListener(this));

        // The edit button is treated as optional: without it no listener is set.
        if (editToolbarButton != null) {
            editToolbarButton.setOnClickListener(new SubmitClickListener(this, 1));
        }

        // The saved list decides both order and visibility. Nothing is laid out yet, so both
        // widths read in updateButtonContainerWidth are 0, 0 <= 0 holds, and the row starts
        // centered and unscrolled.
        ArrayList<ToolActionType> savedActions = MediaItemFactory.loadToolbarActionsWithEdit(context);
        updateButtonOrder(savedActions);
        updateButtonContainerWidth();
    }

    public final void updateButtonOrder(ArrayList<ToolActionType> actions) {
        // Without the row there is nothing to reorder.
        if (buttonContainer == null) {
            return;
        }

        // addedButtons tracks each button already placed, so every button is added once even if an
        // action repeats.
        ArrayList<View> visibleButtons = new ArrayList<>();
        List<RippleButtonView> allButtons = getAllActionButtons();
        HashSet<View> addedButtons = new HashSet<>();

        // Listed actions come first, in list order; null entries and actions whose button field is
        // null are skipped.
        for (ToolActionType action : actions) {
            RippleButtonView buttonView = null;
            if (action != null) {
                switch (action) {
                    case SPEED:
                        buttonView = this.playSpeedButton;
                        break;
                    case PLAY_MODE:
                        buttonView = this.playModeButton;
                        break;
                    case MUTE:
                        buttonView = this.muteButton;
                        break;
                    case FIT_SCREEN:
                        buttonView = this.fitScreenButton;
                        break;
                    case MINI_PLAYER:
                        buttonView = this.floatingWindowButton;
                        break;
                    case FAVORITE:
                        buttonView = this.favButton;
                        break;
                    case SUBTITLES:
                        buttonView = this.subtitleButton;
                        break;
                    case AB_LOOP:
                        buttonView = this.abLoopButton;
                        break;
                    case BOOKMARK:
                        buttonView = this.bookmarkButton;
                        break;
                    case BACKGROUND:
                        buttonView = this.backgroundAudioButton;
                        break;
                    case EQUALIZER:
                        buttonView = this.equalizerButton;
                        break;
                    case SLEEP_TIMER:
                        buttonView = this.timerButton;
                        break;
                    case EDIT_TOOLBAR:
                        buttonView = this.editToolbarButton;
                        break;
                }
            }
            // HashSet.add returns false for a button already placed, so a repeated action keeps
            // only its first position. Example: [MUTE, SPEED, MUTE] places mute, then speed.
            if (buttonView != null && addedButtons.add(buttonView)) {
                visibleButtons.add(buttonView);
            }
        }

        // Every remaining button follows in the fixed order of getAllActionButtons, so buttons
        // missing from the list stay in the row and are hidden below. In the example, play mode,
        // fit screen, mini player and the rest come after mute and speed.
        for (RippleButtonView button : allButtons) {
            if (addedButtons.add(button)) {
                visibleButtons.add(button);
            }
        }

        // The row is emptied and refilled in the new order.
        buttonContainer.removeAllViews();
        for (View button : visibleButtons) {
            buttonContainer.addView(button);

            // Each button is mapped back to its action type so its visibility can be checked
            // against the list.
            ToolActionType action = null;
            if (button instanceof RippleButtonView) {
                RippleButtonView buttonView = (RippleButtonView) button;
                if (buttonView == this.playSpeedButton) {
                    action = ToolActionType.SPEED;
                } else if (buttonView == this.playModeButton) {
                    action = ToolActionType.PLAY_MODE;
                } else if (buttonView == this.muteButton) {
                    action = ToolActionType.MUTE;
                } else if (buttonView == this.fitScreenButton) {
                    action = ToolActionType.FIT_SCREEN;
                } else if (buttonView == this.floatingWindowButton) {
                    action = ToolActionType.MINI_PLAYER;
                } else if (buttonView == this.favButton) {
                    action = ToolActionType.FAVORITE;
                } else if (buttonView == this.subtitleButton) {
                    action = ToolActionType.SUBTITLES;
                } else if (buttonView == this.abLoopButton) {
                    action = ToolActionType.AB_LOOP;
                } else if (buttonView == this.bookmarkButton) {
                    action = ToolActionType.BOOKMARK;
                } else if (buttonView == this.backgroundAudioButton) {
                    action = ToolActionType.BACKGROUND;
                } else if (buttonView == this.equalizerButton) {
                    action = ToolActionType.EQUALIZER;
                } else if (buttonView == this.timerButton) {
                    action = ToolActionType.SLEEP_TIMER;
                } else if (buttonView == this.editToolbarButton) {
                    action = ToolActionType.EDIT_TOOLBAR;
                }
            }
            // A button is shown only when its action is in the list; in the example only mute and
            // speed are VISIBLE, and every other button is GONE, taking no space in the row.
            button.setVisibility(actions.contains(action) ? VISIBLE : GONE);
        }

        // Hiding buttons changes the row's width, so the centered or scrollable form is decided
        // again.
        updateButtonContainerWidth();
    }

    /**
     * Null buttons are left out; this order is the fallback order for buttons not named in a saved
     * list.
     */
    private List<RippleButtonView> getAllActionButtons() {
        ArrayList<RippleButtonView> buttons = new ArrayList<>();
        if (this.playSpeedButton != null) {
            buttons.add(this.playSpeedButton);
        }
        if (this.playModeButton != null) {
            buttons.add(this.playModeButton);
        }
        if (this.muteButton != null) {
            buttons.add(this.muteButton);
        }
        if (this.fitScreenButton != null) {
            buttons.add(this.fitScreenButton);
        }
        if (this.floatingWindowButton != null) {
            buttons.add(this.floatingWindowButton);
        }
        if (this.favButton != null) {
            buttons.add(this.favButton);
        }
        if (this.subtitleButton != null) {
            buttons.add(this.subtitleButton);
        }
        if (this.abLoopButton != null) {
            buttons.add(this.abLoopButton);
        }
        if (this.bookmarkButton != null) {
            buttons.add(this.bookmarkButton);
        }
        if (this.backgroundAudioButton != null) {
            buttons.add(this.backgroundAudioButton);
        }
        if (this.equalizerButton != null) {
            buttons.add(this.equalizerButton);
        }
        if (this.timerButton != null) {
            buttons.add(this.timerButton);
        }
        if (this.editToolbarButton != null) {
            buttons.add(this.editToolbarButton);
        }
        return buttons;
    }

    /** Shows the speed label on the speed button and refreshes its highlight. */
    public final void updatePlaySpeedText(String text) {
        // Only the button's first child is updated, and only when it is a TextView.
        if (playSpeedButton != null && playSpeedButton.getChildAt(0) instanceof TextView) {
            ((TextView) playSpeedButton.getChildAt(0)).setText(text);
        }
        // The highlight is recomputed from the text just set.
        updateSpeedHighlight();
    }

    public final void updateSpeedHighlight() {
        if (playSpeedButton == null) {
            return;
        }
        View child = playSpeedButton.getChildAt(0);
        String text = "";
        if (child instanceof TextView) {
            text = ((TextView) child).getText().toString();
        }
        // Any label other than exactly "1X" highlights the button: "1.5X" or "0.5X" is
        // highlighted, "1X" is not. The match is case-sensitive, so "1x" is highlighted too.
        boolean isHighlighted = !text.equals("1X");
        playSpeedButton.setHighlighted(isHighlighted);
    }

    /**
     * Switches the row between a centered layout that fits the viewport and a scrollable layout
     * that overflows it. This is rerun after any change that can alter the row's width, and on
     * every layout pass, so the row's width and gravity are set only to values they can keep
     * (setting another value asks for another layout).
     */
    public final void updateButtonContainerWidth() {
        if (buttonContainer == null || scrollContainer == null) return;

        // Widths come from the scroll view's first child; without one the row is left untouched.
        View childView = scrollContainer.getChildAt(0);
        if (childView == null) return;

        int containerWidth = scrollContainer.getWidth();
        int buttonContainerWidth = childView.getWidth();

        // Example: in a 1080 px viewport a 900 px row takes this branch and is centered, while a
        // 1300 px row takes the other branch and can scroll.
        if (buttonContainerWidth <= containerWidth) {
            buttonContainer.setShouldShowFade(false);
            // When the row fits, it is stretched to the viewport with its gravity at horizontal
            // center (LinearLayout keeps it with TOP added), so the buttons appear centered. The
            // scroll offset is reset so no earlier scroll leaves the row shifted.
            scrollContainer.setFillViewport(true);
            ViewGroup.LayoutParams params = buttonContainer.getLayoutParams();
            if (params != null && params.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                buttonContainer.setLayoutParams(params);
            }
            buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            scrollContainer.scrollTo(0, 0);
        } else {
            // An overflowing row shows its fade, is not stretched to the viewport and wraps its
            // content, so it can be wider than the viewport and scroll.
            buttonContainer.setShouldShowFade(true);
            scrollContainer.setFillViewport(false);
            ViewGroup.LayoutParams params = buttonContainer.getLayoutParams();
            if (params != null && params.width != RelativeLayout.LayoutParams.WRAP_CONTENT) {
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                buttonContainer.setLayoutParams(params);
            }
            // invalidate asks for a redraw, which covers the case where the width was already
            // WRAP_CONTENT and no new layout is requested.
            buttonContainer.invalidate();
        }
    }

    // Adjusts the scroll position when it is near either end of the button row.
    public final void adjustScrollPosition() {
        if (scrollContainer == null || buttonContainer == null) return;

        View childView = scrollContainer.getChildAt(0);
        if (childView == null) return;
        
        int containerWidth = scrollContainer.getWidth();
        int buttonContainerWidth = childView.getWidth();
        int currentScrollX = scrollContainer.getScrollX();
        // Offsets within 5 px of an end count as being at that end.
        final int threshold = 5;
        
        // The row's start padding is the reference for both ends.
        float paddingStart = buttonContainer.getPaddingStart();
        
        // A row that fits has nothing to scroll, so nothing happens.
        if (buttonContainerWidth > containerWidth) {
            // Only the child at index 0 is checked, so when it is GONE no start adjustment is
            // made.
            if (currentScrollX <= threshold) {
                View firstButton = buttonContainer.getChildAt(0);
                if (firstButton != null && firstButton.getVisibility() == VISIBLE) {
                    float firstButtonRight = (float) firstButton.getLeft() + firstButton.getWidth();
                    // When the first button's right edge is at or before the start padding, the
                    // target is 0 or negative and the clamp makes it 0. For example, a right edge
                    // of 40 with a padding of 48 gives -8, then 0, so the row scrolls back to its
                    // start.
                    if (firstButtonRight <= paddingStart) {
                        int targetScroll = (int) (firstButtonRight - paddingStart);
                        if (targetScroll < 0) targetScroll = 0;
                        scrollContainer.scrollTo(targetScroll, 0);
                    }
                }
            }
            
            // Example: a 1300 px row in a 1080 px viewport gives maxScroll 220, so this check
            // passes for offsets of 215 and up.
            int maxScroll = Math.max(0, buttonContainerWidth - containerWidth);
            // Both end checks use the offset read before the start adjustment, so a row that
            // overflows only slightly can meet both.
            if (currentScrollX >= maxScroll - threshold) {
                View lastButton = null;
                // Searches from the end for the last VISIBLE button, skipping the GONE ones hidden
                // by updateButtonOrder.
                for (int i = buttonContainer.getChildCount() - 1; i >= 0; --i) {
                    View button = buttonContainer.getChildAt(i);
                    if (button != null && button.getVisibility() == VISIBLE) {
                        lastButton = button;
                        break;
                    }
                }
                if (lastButton != null) {
                    float lastButtonLeft = lastButton.getLeft();
                    lastButton.getWidth();
                    // The usable width is the viewport minus the start padding; with a padding of
                    // 48, 1080 gives 1032.
                    float viewportWidth = containerWidth - paddingStart;
                    float lastButtonVisibleLeft = lastButtonLeft - currentScrollX;
                    // Example: a last button at left 1260 with offset 216 sits at 1044 on screen,
                    // past 1032, so the target is 1260 - 1032 = 228, clamped to maxScroll 220.
                    if (lastButtonVisibleLeft >= viewportWidth) {
                        int targetScroll = (int) (lastButtonLeft - viewportWidth);
                        if (targetScroll > maxScroll) targetScroll = maxScroll;
                        scrollContainer.scrollTo(targetScroll, 0);
                    }
                }
            }
        }
    }

    public final void updatePlayModeIcon() {
        if (playModeButton != null) {
            View child = playModeButton.getChildAt(0);
            if (child instanceof ImageView) {
                ImageView iconView = (ImageView) child;
                // Each of the three named modes has its own icon; any other value, null included,
                // falls to the shuffle icon. The icon must be the button's first child and an
                // ImageView, otherwise nothing changes.
                if (this.playMode == VideoPlayRepeatMode.RepeatList) {
                    iconView.setImageResource(R.drawable.ic_vector_action_play_mode_loop_all);
                } else if (this.playMode == VideoPlayRepeatMode.RepeatSingle) {
                    iconView.setImageResource(R.drawable.ic_vector_action_play_mode_repeat_one);
                } else if (this.playMode == VideoPlayRepeatMode.InOrder) {
                    iconView.setImageResource(R.drawable.ic_vector_action_play_mode_in_order);
                } else {
                    iconView.setImageResource(R.drawable.ic_vector_action_play_mode_shuffle);
                }
            }
        }
    }

    /**
     * In remote mode the bookmark button is disabled, not clickable and drawn at half opacity;
     * otherwise all three are restored.
     */
    public final void updateRemoteModeState() {
        if (bookmarkButton != null) {
            boolean shouldDisable = isInRemoteMode;
            bookmarkButton.setEnabled(!shouldDisable);
            bookmarkButton.setClickable(!shouldDisable);
            bookmarkButton.setAlpha(shouldDisable ? 0.5f : 1.0f);
        }
    }

    /**
     * A scale above 1.0 on either axis clears isFillScreen and shows the fit icon; for example
     * scaleX 1.2 with scaleY 1.0 does this, while 1.0 on both sets it and shows the fill icon.
     * videoView must not be null.
     */
    public final void updateFitScreenState(View videoView) {
        float scaleX = videoView.getScaleX();
        float scaleY = videoView.getScaleY();
        if (scaleX > 1.0f || scaleY > 1.0f) {
            isFillScreen = false;
            setButtonIcon(this.fitScreenButton, R.drawable.ic_vector_action_fit_screen);
        } else {
            isFillScreen = true;
            setButtonIcon(this.fitScreenButton, R.drawable.ic_vector_action_fill_screen);
        }
    }

    /**
     * A disabled play-mode button is also made unclickable and drawn at half opacity.
     */
    public void setPlayModeEnabled(boolean enabled) {
        if (playModeButton == null) return;
        playModeButton.setEnabled(enabled);
        playModeButton.setClickable(enabled);
        playModeButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public void setSubtitleButtonHighlighted(boolean highlighted) {
        this.isSubtitleHighlighted = highlighted;
        if (subtitleButton != null) {
            subtitleButton.setHighlighted(highlighted);
        }
    }

    public void setAbLoopButtonHighlighted(boolean highlighted) {
        this.isAbLoopHighlighted = highlighted;
        if (abLoopButton != null) {
            abLoopButton.setHighlighted(highlighted);
        }
    }

    public void setBookmarkButtonHighlighted(boolean highlighted) {
        this.isBookmarkHighlighted = highlighted;
        if (bookmarkButton != null) {
            bookmarkButton.setHighlighted(highlighted);
        }
    }

    /**
     * Unlike the other highlight setters, the timer swaps its icon instead of calling
     * setHighlighted.
     */
    public void setTimerButtonHighlighted(boolean highlighted) {
        this.isTimerHighlighted = highlighted;
        if (timerButton != null) {
            int iconResId = highlighted ? R.drawable.ic_vector_timer_on : R.drawable.ic_vector_action_sleep_timer;
            setButtonIcon(timerButton, iconResId);
        }
    }

    public void refreshTimerIcon() { setTimerButtonHighlighted(isTimerHighlighted); } // icon for the stored timer state

    /** Highlights the mute button while the music stream is at volume 0, as the volume receiver does. */
    public final void refreshMuteButtonBackground() {
        if (muteButton == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        muteButton.setHighlighted(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
    }

    /** Applies the stored button states again, after the buttons were rebuilt or the mode changed. */
    public final void refreshViewState() {
        setSubtitleButtonHighlighted(isSubtitleHighlighted);
        setAbLoopButtonHighlighted(isAbLoopHighlighted);
        setBookmarkButtonHighlighted(isBookmarkHighlighted);
        refreshTimerIcon();
        updatePlayModeIcon();
        updateSpeedHighlight();
        updateRemoteModeState();
    }

    /**
     * The bookmark and fill-screen paths cast this listener to VideoActionListener, so it must be
     * one for them to work.
     */
    public void setActionListener(ActionBarListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setIsMutedByDragging(boolean isMuted) {
        this.isMutedByDragging = isMuted;
    }

    /**
     * The flag is logged, then the icon is set to the selected or plain favorite drawable to match
     * it.
     */
    public void setFavIconState(boolean isFav) {
        this.isFavClicked = isFav;
        LogUtils.appendAndLog(new StringBuilder("mIsFavClicked: "), this.isFavClicked, LOG);
        if (isFav) {
            setButtonIcon(this.favButton, R.drawable.ic_vector_action_favorite_selected);
        } else {
            setButtonIcon(this.favButton, R.drawable.ic_vector_action_favorite);
        }
    }

    /**
     * The flag is stored first so updateRemoteModeState reads the new value.
     */
    public void setIsInRemoteMode(boolean inRemote) {
        this.isInRemoteMode = inRemote;
        updateRemoteModeState();
    }

    public void setVideoPlayRepeatMode(VideoPlayRepeatMode mode) {
        this.playMode = mode;
        updatePlayModeIcon();
    }

    /**
     * A null button, a button with no children or a first child that is not an ImageView leaves
     * everything unchanged.
     */
    public static void setButtonIcon(RippleButtonView button, int drawableId) {
        ImageView iconView = null;
        if (button != null && button.getChildCount() != 0) {
            View child = button.getChildAt(0);
            if (child instanceof ImageView) {
                iconView = (ImageView) child;
            }
        }
        if (iconView != null) {
            iconView.setImageResource(drawableId);
        }
    }

    /**
     * The width and height come from two separate getRealScreenSize calls.
     */
    public static void toggleFillScreen(VideoActionBarView view) {
        int screenWidth = view.getRealScreenSize().getWidth();
        int screenHeight = view.getRealScreenSize().getHeight();
        // The listener is told only when it is set and both sizes are non-zero, and it must be a
        // VideoActionListener or the cast throws.
        if (view.actionListener != null && screenWidth != 0 && screenHeight != 0) {
            ((VideoActionListener) view.actionListener).onAdaptToScreenClick(screenWidth, screenHeight);
        }

        // The flag and icon flip whether or not the listener was told: true becomes false with the
        // fit icon, false becomes true with the fill icon.
        if (view.isFillScreen) {
            view.isFillScreen = false;
            setButtonIcon(view.fitScreenButton, R.drawable.ic_vector_action_fit_screen);
        } else {
            view.isFillScreen = true;
            setButtonIcon(view.fitScreenButton, R.drawable.ic_vector_action_fill_screen);
        }
    }

    /**
     * Display.getRealSize gives the full size of the default display in pixels, without
     * subtracting system decoration.
     */
    private Size getRealScreenSize() {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return new Size(size.x, size.y);
    }

    /**
     * Guards registration so attaching registers once and detaching unregisters only what was
     * registered.
     */
    public boolean isReceiverRegistered = false;
    public final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // While isMutedByDragging is set, broadcasts are dropped and the mute highlight is
            // left alone.
            if (isMutedByDragging) {
                return;
            }
            // Only volume-changed broadcasts count. The current music stream volume is read, not
            // the broadcast's extras; 0 highlights the mute button and any other level clears it.
            if (action != null && action.equals("android.media.VOLUME_CHANGED_ACTION") && muteButton != null) {
                AudioManager audioManager = (AudioManager) VideoActionBarView.this.context.getSystemService(Context.AUDIO_SERVICE);
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                muteButton.setHighlighted(volume == 0);
            }
        }
    };

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A second attach without a detach does not register the receiver twice.
        if (isReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // A failed registration is logged and leaves the flag false, so detaching will not try to
        // unregister.
        try {
            context.registerReceiver(volumeReceiver, filter);
            isReceiverRegistered = true;
        } catch (Exception e) {
            LOG.error("Failed to register volume receiver", e);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If unregistering fails, the error is logged and the flag stays true.
        if (isReceiverRegistered) {
            try {
                context.unregisterReceiver(volumeReceiver);
                isReceiverRegistered = false;
            } catch (Exception e) {
                LOG.error("Failed to unregister volume receiver", e);
            }
        }
    }

    /**
     * Callbacks for scroll progress and for its end, held in scrollListener through
     * setOnScrollListener.
     */
    public interface ScrollListener {
        void onScrolling();

        void onScrollEnd();
    }

}
