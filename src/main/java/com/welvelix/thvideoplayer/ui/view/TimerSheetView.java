/*
 * Sleep-timer sheet that overlays the activity content and offers two ways to stop playback: a
 * fixed number of minutes picked from a five-column grid, or a switch for stopping at the end of
 * the current video. Both paths write a trigger time and a duration code to the controller: -1
 * means off, 0 means end of video, and any other value is the number of minutes. A handler-driven
 * runnable reads those values back and redraws the countdown once a second. refreshTimerState
 * restores the switch, grid selection and countdown from the controller each time show runs, and
 * dismiss stops the redraw loop and notifies both listeners. The switch and the grid share a skip
 * flag, so code can flip the switch without running the switch's own timer logic.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager;
import com.welvelix.thvideoplayer.ui.adapter.TimerAdapter;
import com.welvelix.thvideoplayer.ui.dialog.VideoPlayerInfoProvider;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

public class TimerSheetView extends FrameLayout implements SubtitleSheetViewManager.SheetView {
    /**
     * Delay in milliseconds between countdown redraws.
     */
    private static final int UPDATE_INTERVAL = 1000;
    private Context mContext;
    private View mContentRoot;
    private View mTimerContentView;
    private TextView mTvCountDown;
    private SwitchCompat mSwitch;
    private RecyclerView mRvTimer;
    private Handler mHandler;
    private TimerAdapter mAdapter;
    private SubtitleSheetViewManager.OnDismissListener mOnDismissListener;

    /**
     * When true, the switch listener swallows exactly one change event and resets the flag, so the
     * switch can be toggled from code without arming or cancelling the timer.
     */
    private boolean mPassNextSwitchCallback = false;

    /**
     * Holds the sleep-timer state that this view reads and writes; while it is null, switch and
     * grid taps only change the UI.
     */
    @Nullable
    private VideoPlayerController mSleepTimerController;
    /**
     * Supplies the video length and position for end-of-video mode; while it is null, that mode
     * cannot be armed and the updater just keeps polling.
     */
    @Nullable
    private VideoPlayerInfoProvider mVideoPlayerInfoProvider;
    @Nullable
    private TimerSheetCallback mCallback;

    public TimerSheetView(Context context) {
        super(context);
        initView(context);
    }

    public TimerSheetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimerSheetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this: it inflates the layout into this view, makes a tap on the mask
     * dismiss the sheet, and wires the switch and the grid adapter.
     */
    private void initView(Context context) {
        mContext = context;
        TimerSheetView self = this;
        mTimerContentView = LayoutInflater.from(context).inflate(R.layout.th_view_timer_sheet, this);
        mTimerContentView.findViewById(R.id.timer_mask).setOnClickListener(v -> self.dismiss());
        View contentRoot = mTimerContentView.findViewById(R.id.timer_content);
        // Falls back to the inflated root when the layout has no timer_content child, so the
        // animations and orientation layout always have a target.
        mContentRoot = (contentRoot != null) ? contentRoot : mTimerContentView;

        mTvCountDown = mTimerContentView.findViewById(R.id.tv_count_down);
        mSwitch = mTimerContentView.findViewById(R.id.sw_end_of_track);
        mRvTimer = mTimerContentView.findViewById(R.id.rv_timer);
        mHandler = new Handler();
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (self.mPassNextSwitchCallback) {
                self.mPassNextSwitchCallback = false;
                return;
            }
            // Any real switch change first clears the grid selection, because the two modes are
            // exclusive.
            if (self.mAdapter != null) {
                self.mAdapter.setCurrSelectedIndex(-1);
            }
            if (mSleepTimerController == null) {
                return;
            }
            // Turning the switch off clears both stored values, selects grid index 0, hides the
            // countdown, cancels the timer and stops the redraws.
            if (!isChecked) {
                self.mSleepTimerController.setSleepTimerTriggerAtMillis(-1L);
                self.mSleepTimerController.setSleepTimerDuration(-1);
                if (self.mAdapter != null) {
                    self.mAdapter.setCurrSelectedIndex(0);
                }
                self.mTvCountDown.setVisibility(View.GONE);
                self.mSleepTimerController.cancelSleepTimer();
                self.mHandler.removeCallbacks(self.mCountDownUpdater);
            } else {
                if (self.mVideoPlayerInfoProvider == null) {
                    return;
                }
                long duration = self.mVideoPlayerInfoProvider.getDuration();
                long currentPosition = self.mVideoPlayerInfoProvider.getCurrentPosition();
                // The trigger is now plus the time left in the video. For example, a length of
                // 600000 and a position of 150000 give a 450000 ms delay, which fires 7.5 minutes
                // from now. If the length is unknown (0) or the position is negative, nothing is
                // armed even though the switch stays checked.
                if (duration > 0L && currentPosition >= 0L) {
                    long delay = duration - currentPosition;
                    self.mSleepTimerController.setSleepTimerTriggerAtMillis(System.currentTimeMillis() + delay);
                    self.mSleepTimerController.setSleepTimerDuration(0);
                    self.mTvCountDown.setVisibility(View.VISIBLE);
                    self.postRunnable();
                    EasyTracker.getInstance().sendEvent("enable_sleep_timer", new EasyTracker.EventParamBuilder().add("result", "end_of_the_current_video").build());
                }
            }
        });
        mAdapter = new TimerAdapter(context);
        // A grid pick replaces end-of-video mode. The switch is unchecked with the skip flag set,
        // so its listener does not cancel the new timer or reselect index 0.
        mAdapter.setCallback(minutes -> {
            if (self.mSwitch.isChecked()) {
                self.mPassNextSwitchCallback = true;
                self.mSwitch.setChecked(false);
            }
            self.mTvCountDown.setVisibility(View.VISIBLE);
            if (self.mSleepTimerController != null) {
                if (minutes == -1) {
                    self.mTvCountDown.setVisibility(View.GONE);
                    self.mSleepTimerController.setSleepTimerTriggerAtMillis(-1L);
                    self.mSleepTimerController.setSleepTimerDuration(-1);
                    self.mSleepTimerController.cancelSleepTimer();
                    self.mHandler.removeCallbacks(self.mCountDownUpdater);
                } else {
                    // For example, 15 minutes gives a trigger of now + 900000 ms; the long literal
                    // keeps the product in long arithmetic.
                    long triggerAtMillis = System.currentTimeMillis() + minutes * 60000L;
                    self.mSleepTimerController.setSleepTimerTriggerAtMillis(triggerAtMillis);
                    self.mSleepTimerController.setSleepTimerDuration(minutes);
                    // Only 15, 30, 45 and 60 are reported to the tracker; any other value maps to
                    // null and sends no event.
                    String resultValue = toSleepTimerResultValue(minutes);
                    if (resultValue != null) {
                        EasyTracker.getInstance().sendEvent("enable_sleep_timer", new EasyTracker.EventParamBuilder().add("result", resultValue).build());
                    }
                }
            }
            // This also runs after a cancel: the updater then sees a trigger of -1, computes a
            // negative countdown and stops at once.
            self.postRunnable();
        });
        mRvTimer.setLayoutManager(new GridLayoutManager(context, 5));
        mRvTimer.setAdapter(mAdapter);
        mAdapter.setData(mAdapter.getDataList());
    }

    /**
     * Removes any pending updater before posting, so only one once-a-second redraw chain runs at a
     * time.
     */
    private void postRunnable() {
        this.mHandler.removeCallbacks(this.mCountDownUpdater);
        this.mHandler.post(this.mCountDownUpdater);
    }

    @Nullable
    private static String toSleepTimerResultValue(int minutes) {
        switch (minutes) {
            case 15:
                return "15";
            case 30:
                return "30";
            case 45:
                return "45";
            case 60:
                return "60";
            default:
                return null;
        }
    }

    /**
     * Redraw loop that reschedules itself every UPDATE_INTERVAL until the countdown runs out; it
     * ends silently if the controller is null.
     */
    private final Runnable mCountDownUpdater = new Runnable() {
        @Override
        public void run() {
            if (mSleepTimerController == null) {
                return;
            }
            // In end-of-video mode the remaining time comes from the player instead of the stored
            // trigger, so pauses and seeks show up, and the trigger is rewritten each tick as now
            // plus remaining. While the length or position is unknown, it keeps polling without
            // drawing.
            if (mSleepTimerController.getSleepTimerDuration() == 0) {
                if (mVideoPlayerInfoProvider == null) {
                    mHandler.postDelayed(mCountDownUpdater, UPDATE_INTERVAL);
                    return;
                }
                long duration = mVideoPlayerInfoProvider.getDuration();
                long currentPosition = mVideoPlayerInfoProvider.getCurrentPosition();
                if (duration <= 0 || currentPosition < 0) {
                    mHandler.postDelayed(mCountDownUpdater, UPDATE_INTERVAL);
                    return;
                }
                long remainingMillis = duration - currentPosition;
                if (remainingMillis <= 0L) {
                    mTvCountDown.setVisibility(View.GONE);
                    mHandler.removeCallbacks(mCountDownUpdater);
                    return;
                }
                mSleepTimerController.setSleepTimerTriggerAtMillis(System.currentTimeMillis() + remainingMillis);
                mTvCountDown.setText(StringUtils.formatDuration(remainingMillis / 1000L, true));
                mHandler.postDelayed(mCountDownUpdater, UPDATE_INTERVAL);
                return;
            }
            // In fixed-minutes mode, a trigger 90500 ms ahead shows 90 seconds. Once the trigger
            // is reached, the loop stops and the last text stays on screen.
            long countDown = mSleepTimerController.getSleepTimerTriggerAtMillis() - System.currentTimeMillis();
            if (countDown > 0L) {
                mTvCountDown.setText(StringUtils.formatDuration(countDown / 1000L, true));
                mHandler.postDelayed(mCountDownUpdater, UPDATE_INTERVAL);
            } else {
                mHandler.removeCallbacks(mCountDownUpdater);
            }
        }
    };

    public void setSleepTimerController(@Nullable VideoPlayerController controller) {
        this.mSleepTimerController = controller;
    }

    public void setVideoPlayerInfoProvider(@Nullable VideoPlayerInfoProvider provider) {
        this.mVideoPlayerInfoProvider = provider;
    }

    public void setTimerSheetCallback(@Nullable TimerSheetCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Syncs the view to the controller. Countdown visibility follows whether the trigger is still
     * in the future, then the duration code picks the grid index or checks the switch. show calls
     * this on every open.
     */
    public void refreshTimerState() {
        if (this.mSleepTimerController == null) {
            return;
        }
        long duration = mSleepTimerController.getSleepTimerTriggerAtMillis() - System.currentTimeMillis();
        if (duration > 0L) {
            this.mTvCountDown.setVisibility(View.VISIBLE);
            postRunnable();
        } else {
            this.mTvCountDown.setVisibility(View.GONE);
        }

        int sleepTimerDuration = mSleepTimerController.getSleepTimerDuration();
        switch (sleepTimerDuration) {
            case -1:
                this.mAdapter.setCurrSelectedIndex(0);
                this.mTvCountDown.setVisibility(View.GONE);
                return;
            case 0:
                // Checks the switch without re-arming the timer. The skip flag is only set when the
                // switch is unchecked, so the change that clears it will fire.
                this.mPassNextSwitchCallback = !this.mSwitch.isChecked();
                this.mSwitch.setChecked(true);
                this.mTvCountDown.setVisibility(View.VISIBLE);
                return;
            default:
                // Maps the stored minute value back to its grid position through the adapter.
                this.mAdapter.setCurrSelectedIndex(this.mAdapter.getIndexByDuration(sleepTimerDuration));
                this.mTvCountDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless the context is an Activity. On the first show it attaches to the content
     * container, then lays out for the current orientation, restores state, and slides in (up in
     * portrait, sideways otherwise) unless sheet animations are turned off globally.
     */
    @Override
    public void show() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup decorView = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        if (decorView == null) {
            return;
        }
        // Adding only when there is no parent keeps repeat calls from attaching the view twice,
        // which addView rejects.
        if (getParent() == null) {
            decorView.addView(this);
        }
        adjustLayoutForOrientation();
        refreshTimerState();
        setVisibility(VISIBLE);
        if (!ThVideoPlayerUtils.sDisableSheetAnimation) {
            Animation animation;
            if (AndroidUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
            }
            if (mContentRoot != null && animation != null) {
                mContentRoot.clearAnimation();
                setVisibility(VISIBLE);
                mContentRoot.startAnimation(animation);
            }
        }
    }

    /**
     * Only the redraw loop stops here; the controller's timer values are left as they are.
     */
    @Override
    public void dismiss() {
        if (getContext() == null) {
            return;
        }
        mHandler.removeCallbacks(mCountDownUpdater);

        if (!ThVideoPlayerUtils.sDisableSheetAnimation) {
            Animation hideAnim;
            if (AndroidUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
            } else {
                hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
            }
            if (mContentRoot != null && hideAnim != null) {
                mContentRoot.clearAnimation();
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mContentRoot.startAnimation(hideAnim);
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
        // Listeners fire right away, before the exit animation ends; with animation on, the view
        // turns GONE only in onAnimationEnd.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        if (mCallback != null) {
            mCallback.onTimerSheetDismissed();
        }
    }

    public void onOrientationChanged() {
        adjustLayoutForOrientation();
    }

    /**
     * In portrait the panel is full width, pinned to the bottom, with the bottom-sheet background
     * and 56dp bottom padding. Otherwise it is 400dp wide, full height at the end edge, on 80%
     * opaque black with 24dp bottom padding.
     */
    private void adjustLayoutForOrientation() {
        if (mContentRoot == null || getContext() == null) {
            return;
        }
        if (AndroidUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mContentRoot.setLayoutParams(layoutParams);
            mContentRoot.setBackgroundResource(R.drawable.th_video_player_shape_bg_bottom_sheet);
            mContentRoot.setPadding(mContentRoot.getPaddingLeft(), mContentRoot.getPaddingTop(),
                    mContentRoot.getPaddingRight(), DensityUtils.dpToPx(56.0F));
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(400.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mContentRoot.setLayoutParams(layoutParams);
            mContentRoot.setBackgroundColor(0xCC000000);
            mContentRoot.setPadding(mContentRoot.getPaddingLeft(), mContentRoot.getPaddingTop(),
                    mContentRoot.getPaddingRight(), DensityUtils.dpToPx(24.0F));
        }
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Changes only the visibility: no animation, no listeners, and the countdown updater keeps
     * running.
     */
    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void unhide() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setOnKeyListener(OnKeyListener keyListener) {
        super.setOnKeyListener(keyListener);
    }

    /**
     * Lets the host react after the sheet has been dismissed.
     */
    public interface TimerSheetCallback {
        void onTimerSheetDismissed();
    }
}
