/*
 * Lets the user set a sleep timer, either from a five-column grid of durations or by a switch that
 * ties it to the end of the current video, and stores the choice in VideoPlayerController as a
 * trigger time and a duration. A duration of -1 means off and 0 means end of video. A Handler
 * reposts mCountDownUpdater once a second to refresh a countdown label. The grid and the switch
 * exclude each other: picking a grid entry unchecks the switch, and toggling the switch changes
 * the grid selection. mPassNextSwitchCallback makes the switch listener skip the call caused by a
 * programmatic setChecked. The controller and info provider come from setters and are read in
 * onViewCreated to restore the shown state, and dismissal posts an empty fragment result.
 */
package com.welvelix.thvideoplayer.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;
import com.welvelix.common.util.StringUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.ui.adapter.TimerAdapter;

/**
 * Timer bottom sheet UI
 */
public class TimerBottomSheetFragment extends PresentableBottomSheetDialogFragment {
    public static final String TAG = "TimerBottomSheetFragment";
    /** Bundle Key for timer duration in minutes */
    public static final String BUNDLE_KEY_MINUTES = "minutes";
    /** Fragment result key sent when the sheet is dismissed. */
    public static final String REQUEST_KEY_TIMER_DISMISSED = "timer_bottom_sheet_dismissed";
    /** Update interval for the countdown */
    private static final int UPDATE_INTERVAL = 1000;
    /** Controller holding the sleep timer state */
    @Nullable
    private VideoPlayerController mSleepTimerController;
    /** handle to countdown text */
    private TextView mTvCountDown;
    private RecyclerView mRvTimer;
    private TimerAdapter mAdapter;
    private Handler mHandler;
    private SwitchCompat mSwitch;
    /**
     * Supplies the video duration and position in millis for end-of-video mode. Without it,
     * checking the switch changes only the grid selection.
     */
    private VideoPlayerInfoProvider mVideoPlayerInfoProvider;

    /**
     * Set just before a programmatic setChecked so that the listener ignores exactly one callback.
     */
    private boolean mPassNextSwitchCallback = false;

    public void setSleepTimerController(@Nullable VideoPlayerController sleepTimerController) {
        mSleepTimerController = sleepTimerController;
    }

    /**
     * The arguments bundle is empty, and the timer state comes only from the setters.
     */
    public static TimerBottomSheetFragment newInstance() {
        Bundle extras = new Bundle();
        TimerBottomSheetFragment instance = new TimerBottomSheetFragment();
        instance.setArguments(extras);
        return instance;
    }

    public void setVideoPlayerInfoProvider(VideoPlayerInfoProvider videoPlayerInfoProvider) {
        mVideoPlayerInfoProvider = videoPlayerInfoProvider;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.th_video_player_fragment_sheet_timer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created with the no-argument constructor, so it posts to the looper of the thread
        // running onViewCreated.
        mHandler = new Handler();
        mTvCountDown = view.findViewById(R.id.tv_count_down);
        mSwitch = view.findViewById(R.id.sw_end_of_track);
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Consumes the flag and skips a change made by code rather than by the user.
            if (mPassNextSwitchCallback) {
                mPassNextSwitchCallback = false;
                return;
            }
            if (mAdapter != null) {
                mAdapter.setCurrSelectedIndex(-1);
            }
            if (mSleepTimerController != null) {
                if (isChecked) {
                    if (mVideoPlayerInfoProvider != null) {
                        long duration = mVideoPlayerInfoProvider.getDuration();
                        long currPosition = mVideoPlayerInfoProvider.getCurrentPosition();
                        // With invalid player info, nothing is stored and no countdown starts.
                        // Example: duration 600000 and position 150000 give a remainder of 450000,
                        // so the trigger is set 450 s from now.
                        if (duration > 0 && currPosition >= 0) {
                            long remainder = duration - currPosition;
                            mSleepTimerController.setSleepTimerTriggerAtMillis(System.currentTimeMillis() + remainder);
                            // sleepDuration of 0 means end of video timer
                            mSleepTimerController.setSleepTimerDuration(0);

                            mTvCountDown.setVisibility(View.VISIBLE);
                            postRunnable();
                            EasyTracker.getInstance().sendEvent("enable_sleep_timer", new EasyTracker.EventParamBuilder()
                                .add("result", "end_of_the_current_video").build());
                        }
                    }
                } else {
                    // Unchecking turns the timer off. It stores -1 for both values, cancels the
                    // timer in the controller and stops the countdown ticks.
                    mSleepTimerController.setSleepTimerTriggerAtMillis(-1);
                    mSleepTimerController.setSleepTimerDuration(-1);
                    // Select "Off"
                    mAdapter.setCurrSelectedIndex(0);
                    mTvCountDown.setVisibility(View.GONE);
                    mSleepTimerController.cancelSleepTimer();
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mCountDownUpdater);
                    }
                }
            }
        });

        // RecyclerView
        mRvTimer = view.findViewById(R.id.rv_timer);
        mAdapter = new TimerAdapter(requireContext());
        mAdapter.setCallback(minutes -> {
            // called when user tries to select a timer duration
            if (mSwitch.isChecked()) {
                mPassNextSwitchCallback = true;
                mSwitch.setChecked(false);
            }

            mTvCountDown.setVisibility(View.VISIBLE);
            if (mSleepTimerController != null) {
                // -1 is the Off entry. It clears the stored values and stops the countdown.
                if (minutes == -1) {
                    // off
                    mTvCountDown.setVisibility(View.GONE);
                    mSleepTimerController.setSleepTimerTriggerAtMillis(-1);
                    mSleepTimerController.setSleepTimerDuration(-1);
                    mSleepTimerController.cancelSleepTimer();
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mCountDownUpdater);
                    }
                } else {
                    // The cast to long makes the product long arithmetic. Example: 15 minutes is
                    // 15 * 60 * 1000 = 900000 ms after now.
                    long millis = System.currentTimeMillis() + (long) minutes * 60 * 1000;
                    mSleepTimerController.setSleepTimerTriggerAtMillis(millis);
                    mSleepTimerController.setSleepTimerDuration(minutes);
                    // Only 15, 30, 45 and 60 map to a tracking value, and other durations send no
                    // event.
                    String resultValue = toSleepTimerResultValue(minutes);
                    if (resultValue != null) {
                        EasyTracker.getInstance().sendEvent("enable_sleep_timer", new EasyTracker.EventParamBuilder()
                            .add("result", resultValue).build());
                    }
                }
            }
            // Also runs for Off. There the runnable sees a trigger of -1, which is in the past,
            // and stops on its first run.
            postRunnable();
        });
        mRvTimer.setLayoutManager(new GridLayoutManager(requireContext(), 5));
        mRvTimer.setAdapter(mAdapter);
        mAdapter.setData(mAdapter.getDataList());

        // Without a controller the value is 0, so the countdown stays hidden.
        long millisFromNow = mSleepTimerController != null ? mSleepTimerController.getSleepTimerTriggerAtMillis() - System.currentTimeMillis() : 0;
        if (millisFromNow > 0) {
            mTvCountDown.setVisibility(View.VISIBLE);

            postRunnable();
        } else {
            mTvCountDown.setVisibility(View.GONE);
        }

        // Runs after the trigger check and can override its visibility. A stored -1 always hides
        // the label, and 0 or a grid duration always shows it.
        int sleepTimerDuration = mSleepTimerController != null ? mSleepTimerController.getSleepTimerDuration() : -1;
        if (sleepTimerDuration == -1) {
            mAdapter.setCurrSelectedIndex(0);
            mTvCountDown.setVisibility(View.GONE);
        } else if (sleepTimerDuration == 0) {
            // The flag keeps this restore from running the listener, which would clear the grid
            // selection and recompute the trigger.
            mPassNextSwitchCallback = true;
            mSwitch.setChecked(true);
            mTvCountDown.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setCurrSelectedIndex(mAdapter.getIndexByDuration(sleepTimerDuration));

            mTvCountDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing first leaves at most one pending update, so repeated calls do not make the
     * countdown tick faster.
     */
    private void postRunnable() {
        mHandler.removeCallbacks(mCountDownUpdater);
        mHandler.post(mCountDownUpdater);
    }

    /** Runnable to update remaining time */
    private final Runnable mCountDownUpdater = new Runnable() {
        @Override
        public void run() {
            // Without a controller the runnable ends without rescheduling itself.
            if (mSleepTimerController == null) {
                return;
            }
            int duration = mSleepTimerController.getSleepTimerDuration();
            // sleepDuration of 0 is end of video timer
            if (duration == 0) {
                if (mVideoPlayerInfoProvider != null) {
                    long videoDuration = mVideoPlayerInfoProvider.getDuration();
                    long currPosition = mVideoPlayerInfoProvider.getCurrentPosition();
                    // While player info is invalid, it keeps polling each second and leaves the
                    // text unchanged.
                    if (videoDuration <= 0 || currPosition < 0) {
                        mHandler.postDelayed(mCountDownUpdater, UPDATE_INTERVAL);
                    } else {
                        long remainder = videoDuration - currPosition;
                        if (remainder > 0) {
                            // Recomputes the trigger from the remaining playback on each tick, so
                            // the stored time follows position changes. Example: 90500 ms left is
                            // shown from 90 s.
                            mSleepTimerController.setSleepTimerTriggerAtMillis(System.currentTimeMillis() + remainder);
                            mTvCountDown.setText(StringUtils.formatDuration(remainder / 1000, true));
                            mHandler.postDelayed(mCountDownUpdater, UPDATE_INTERVAL);
                        } else {
                            // The video has reached its end, so the label is hidden and polling
                            // stops.
                            mTvCountDown.setVisibility(View.GONE);
                            mHandler.removeCallbacks(mCountDownUpdater);
                        }
                    }
                } else {
                    mHandler.postDelayed(mCountDownUpdater, UPDATE_INTERVAL);
                }
            } else {
                // Grid timers count down against the stored trigger. Once it passes, polling stops
                // and the label keeps its last text.
                long millisFromNow = mSleepTimerController.getSleepTimerTriggerAtMillis() - System.currentTimeMillis();
                if (millisFromNow > 0) {
                    mTvCountDown.setText(StringUtils.formatDuration(millisFromNow / 1000, true));
                    mHandler.postDelayed(mCountDownUpdater, UPDATE_INTERVAL);
                } else {
                    mHandler.removeCallbacks(mCountDownUpdater);
                }
            }
        }
    };

    @Nullable
    private static String toSleepTimerResultValue(int minutes) {
        switch (minutes) {
            case 60:
                return "60";
            case 45:
                return "45";
            case 30:
                return "30";
            case 15:
                return "15";
            default:
                return null;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posts an empty result under REQUEST_KEY_TIMER_DISMISSED to the parent fragment manager
        // on every dismissal.
        if(getParentFragmentManager() != null) {
            getParentFragmentManager().setFragmentResult(REQUEST_KEY_TIMER_DISMISSED, Bundle.EMPTY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending tick so that the runnable does not update views after they are
        // destroyed.
        mHandler.removeCallbacks(mCountDownUpdater);
    }
}
