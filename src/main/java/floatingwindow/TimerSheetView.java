/*
 * Runs a sleep-timer sheet: a five-column grid of timer durations and a switch that times the
 * sleep timer to the end of the current item. show() attaches the sheet once, sizes it for the
 * orientation and copies the controller's timer state into the switch, grid selection and
 * countdown text. countDownTask reruns each second on the handler while a timer is live, re-arming
 * the trigger from the remaining playback time in end-of-track mode. dismiss() stops that task,
 * slides the panel out to GONE without detaching, and notifies both listeners. Set the controller
 * and position source before show().
 */
package floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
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

import java.util.Arrays;

import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import app.subtitle.ui.TimerAdapter;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.FormatUtils;
import oneplayer.local.web.video.player.downloader.vault.R;
import player.dialog.PlaybackPositionSource;
import timer.SleepTimerUtils;
import subtitle.SubtitleSheetViewManager;
import videoplayer.PlaybackControl;

public final class TimerSheetView extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet {
    public final View rootView;//整个popup的根view
    public final View panelView;//底部面板view，点击外部可以dismiss,但点击自己不会dismiss
    public final TextView countDownText;
    public final Context context;
    public final RecyclerView optionsList;
    public final SwitchCompat endOfTrackSwitch;
    @Nullable
    public PlaybackControl sleepTimerController;
    @Nullable
    public TimerSheetCallback timerSheetCallback;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built the
     * sheet.
     */
    public final Handler handler;
    /**
     * Set just before a programmatic setChecked so handleSwitchChange ignores exactly that one
     * event.
     */
    public boolean suppressSwitchEvent = false;
    public final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            PlaybackControl timerController = sleepTimerController;
            if (timerController == null) {
                return;
            }
            // Duration 0 marks end-of-track mode; any other value counts down to a fixed trigger
            // time.
            if (timerController.getSleepTimerDuration() == 0) {
                // Each tick re-arms the trigger as now plus remaining playback time, so pauses and
                // seeks move it: duration 600000 and position 540000 give 60000 ms, shown from 60
                // seconds, trigger now + 60000.
                long endOfCurrentRemainingTime = getRemaining(TimerSheetView.this);
                if (endOfCurrentRemainingTime > 0) {
                    long position = endOfCurrentRemainingTime + System.currentTimeMillis();
                    timerController.setSleepTimerAt(position);
                    countDownText.setVisibility(View.VISIBLE);
                    // Integer division truncates, so 59999 ms shows as 59 seconds.
                    countDownText.setText(FormatUtils.formatDurationHms(endOfCurrentRemainingTime/1000));
                    handler.postDelayed(countDownTask, 1000);
                } else {
                    // With no position source the remaining time is -1, so the task keeps polling;
                    // with one, a finished or unknown length hides the text and stops.
                    if (playerInfoProvider == null) {
                        handler.postDelayed(countDownTask, 1000);
                    } else {
                        countDownText.setVisibility(View.GONE);
                        handler.removeCallbacks(countDownTask);
                    }
                }
            } else {
                // countDown timer
                long position = timerController.getSleepTimerTriggerAtMillis();
                long currentTime = System.currentTimeMillis();
                // A trigger 90500 ms ahead shows 90; once it passes, the task stops and leaves the
                // last text in place.
                long remain = position - currentTime;
                if (remain > 0) {
                    countDownText.setText(FormatUtils.formatDurationHms(remain/1000));
                    handler.postDelayed(countDownTask, 1000);
                } else {
                    handler.removeCallbacks(countDownTask);
                }
            }
        }
    };

    public final TimerAdapter adapter;

    public SubtitleSheetViewManager.DismissListener onDismissListener;


    /**
     * Gives the duration and position used for end-of-track remaining time.
     */
    @Nullable public PlaybackPositionSource playerInfoProvider;

    public TimerSheetView(Context context) {
        super(context);
        this.context = context;
        // 加载弹窗布局
        rootView = LayoutInflater.from(context).inflate(R.layout.th_view_timer_sheet, this);
        View maskView = rootView.findViewById(R.id.timer_mask);
        maskView.setOnClickListener(view -> dismiss());
        View panel = rootView.findViewById(R.id.timer_content);
        // A layout without timer_content makes the whole inflated root act as the panel for layout
        // and animation.
        if (panel == null) {
            panel = rootView;
        }
        panelView=panel;
        countDownText = rootView.findViewById(R.id.tv_count_down);
        endOfTrackSwitch = rootView.findViewById(R.id.sw_end_of_track);

        optionsList = rootView.findViewById(R.id.rv_timer);

        handler=new Handler();

        endOfTrackSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this));

        adapter=new TimerAdapter(context);
        // The adapter's rows act on this sheet through TimerClickListener.
        adapter.timerHost=this;


        // 设置RecyclerView
        optionsList.setLayoutManager(new GridLayoutManager(context, 5));
        optionsList.setAdapter(adapter);

        // The grid labels come from the adapter's own duration list, then the grid redraws.
        adapter.labels= Arrays.asList(adapter.durations);
        adapter.notifyDataSetChanged();
    }

    /**
     * Milliseconds left in the current item, or -1 when there is no position source, the duration
     * is not positive or the position is negative.
     */
    private long getEndOfCurrentRemainingTime() {
        if (playerInfoProvider != null) {
            long duration = playerInfoProvider.getDuration();
            long currentPosition = playerInfoProvider.getCurrentPosition();
            if (duration > 0 && currentPosition >= 0) {
                return duration - currentPosition;
            }
        }
        return -1;
    }

    /**
     * Any user toggle clears the grid selection. Checking sets duration 0, arms the trigger at now
     * plus remaining or at -1 when unknown, starts the countdown and logs an analytics event;
     * unchecking selects grid item 0, the one show() uses for no timer, hides the text, cancels
     * the timer and stops the task.
     */
    public static void handleSwitchChange(TimerSheetView owner, boolean checked) {
        if (owner.suppressSwitchEvent) {
            // Cleared here so only the one programmatic event is skipped.
            owner.suppressSwitchEvent = false;
            return;
        }
        if (owner.adapter!=null){
            owner.adapter.selectedIndex=-1;
            owner.adapter.notifyDataSetChanged();
        }
        PlaybackControl timerController = owner.sleepTimerController;
        View countDownText = owner.countDownText;
        if (timerController == null) {
            return;
        }
        if (checked) {
            long endOfCurrentRemainingTime = getRemaining(owner);
            timerController.setSleepTimerDuration(0);
            // A remaining time of 0 still arms a trigger here, while the countdown task needs it
            // above 0 to re-arm.
            if (endOfCurrentRemainingTime >= 0) {
                long position = endOfCurrentRemainingTime + System.currentTimeMillis();
                timerController.setSleepTimerAt(position);
            } else {
                timerController.setSleepTimerAt(-1);
            }
            countDownText.setVisibility(View.VISIBLE);
            owner.startCountDown();
            MusicAnalytics.logEvent("result",
                    "end_of_the_current_video",
                    EventTracker.getInstance(),"enable_sleep_timer");
        } else {
            if (owner.adapter!=null){
                owner.adapter.selectedIndex=0;
                owner.adapter.notifyDataSetChanged();
            }
            countDownText.setVisibility(View.GONE);
            timerController.cancelSleepTimer();
            owner.handler.removeCallbacks(owner.countDownTask);
        }
    }

    public static long getRemaining(TimerSheetView owner) {
        return owner.getEndOfCurrentRemainingTime();
    }

    /**
     * Only hides the sheet; the countdown task and timer keep running.
     */
    @Override
    public final void suspend() {
        setVisibility(View.GONE);
    }

    @Override
    public final void resume() {
        setVisibility(View.VISIBLE);
    }

    public void setVideoPlayerInfoProvider(@Nullable PlaybackPositionSource videoPlayerInfoProvider) {
        this.playerInfoProvider = videoPlayerInfoProvider;
    }

    public void setSleepTimerController(@Nullable PlaybackControl timerController) {
        this.sleepTimerController = timerController;
    }

    public void setTimerSheetCallback(@Nullable TimerSheetCallback viewCallback) {
        this.timerSheetCallback = viewCallback;
    }

    /**
     * setChecked with an unchanged value fires no listener, so the flag is set only on a real
     * change; otherwise it would stay set and swallow the user's next toggle.
     */
    private void setSwitchCheckedFromTimerState(boolean isChecked) {
        if (endOfTrackSwitch.isChecked() != isChecked) {
            suppressSwitchEvent = true;
            endOfTrackSwitch.setChecked(isChecked);
        }
    }

    @Override
    public final void show() {
        // Attaching needs an Activity's content frame; any other context makes show() a no-op.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup parent = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        // dismiss() only sets GONE, so a later show() finds the sheet still attached and reuses
        // it.
        if (getParent() == null) {
            parent.addView(this);
        }
        updatePanelLayout();
        if (sleepTimerController != null) {
            // Taken once so the activity check compares the trigger time against a single moment.
            long position = System.currentTimeMillis();

            // State -1 means no timer, 0 end-of-track, and other values are timer minutes.
            int state = sleepTimerController.getSleepTimerDuration();
            if (state == -1) {
                setSwitchCheckedFromTimerState(false);
                adapter.selectedIndex=0;
                adapter.notifyDataSetChanged();
                countDownText.setVisibility(View.GONE);
            } else if (state == 0) {
                setSwitchCheckedFromTimerState(true);
                countDownText.setVisibility(View.VISIBLE);
                startCountDown();
            } else {
                setSwitchCheckedFromTimerState(false);
                // 将定时分钟数映射为选项位置
                adapter.selectedIndex = state == 15 ? 1 : state == 30 ? 2 : state == 45 ? 3 : state == 60 ? 4 : 0;
                adapter.notifyDataSetChanged();
                if (SleepTimerUtils.isTimerActive(state,sleepTimerController.getSleepTimerTriggerAtMillis(),position)) {
                    countDownText.setVisibility(View.VISIBLE);
                    startCountDown();
                } else {
                    countDownText.setVisibility(View.GONE);
                }
            }
        }
        setVisibility(View.VISIBLE);
        Animation showAnimation;
        if (AppUtils.getDisplayOrientation(getContext())
                == Configuration.ORIENTATION_PORTRAIT) {
            showAnimation = AnimationUtils.loadAnimation(context, com.ironsource.adqualitysdk.sdk.R.anim.slide_up);
        } else {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left);
        }

        // Only the panel animates, so the mask behind it appears at once.
        if (panelView != null && showAnimation != null) {
            panelView.clearAnimation();
            setVisibility(View.VISIBLE);
            panelView.startAnimation(showAnimation);
        }
    }

    @Override
    public final void dismiss() {
        if (getContext() == null) {
            return;
        }
        // Stopped first so the hidden text stops updating.
        handler.removeCallbacks(countDownTask);
        Animation hideAnimation;
        if (AppUtils.getDisplayOrientation(getContext())
                == Configuration.ORIENTATION_PORTRAIT) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        } else {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right);
        }

        if (panelView != null && hideAnimation != null) {
            panelView.clearAnimation();
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Kept in the tree at GONE rather than removed, which lets show() skip
                    // re-adding it.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            panelView.startAnimation(hideAnimation);
        } else {
            setVisibility(View.GONE);
        }

        // Both listeners are told immediately, before the slide-out finishes.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }

        // 通知外部关闭
        if (timerSheetCallback != null) {
            timerSheetCallback.onDismissed();
        }
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.DismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(listener);
    }

    /**
     * Only the bottom padding changes, 56dp in portrait and 24dp in landscape; the params assume a
     * RelativeLayout parent.
     */
    public final void updatePanelLayout() {
        if (panelView == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        RelativeLayout.LayoutParams params;
        if (AppUtils.getDisplayOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏 - 全宽度
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            panelView.setLayoutParams(params);
            panelView.setBackgroundResource(R.drawable.th_video_player_shape_bg_bottom_sheet);
            panelView.setPadding(panelView.getPaddingLeft(),
                    panelView.getPaddingTop(),
                    panelView.getPaddingRight(),
                    DensityUtils.dpToPx(56.0F));
        } else {
            // 横屏 - 宽度 400dp，高度全屏
            params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(400.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            panelView.setLayoutParams(params);
            panelView.setBackgroundColor(0xCC000000);
            panelView.setPadding(panelView.getPaddingLeft(),
                    panelView.getPaddingTop(),
                    panelView.getPaddingRight(),
                    DensityUtils.dpToPx(24.0F));
        }
    }

    public interface TimerSheetCallback {
        void onDismissed();
    }

    /**
     * Removing first keeps at most one pending task, so calling it from both show() and the switch
     * does not double the tick rate; posting runs the first tick without waiting a second.
     */
    public final void startCountDown() {
        handler.removeCallbacks(countDownTask);
        handler.post(countDownTask);
    }
}
