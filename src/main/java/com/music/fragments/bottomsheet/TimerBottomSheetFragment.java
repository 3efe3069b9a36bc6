/*
 * Runs a sleep timer screen that stops playback either after a number of minutes picked from a
 * grid or when the current track ends, and shows a live countdown. Each choice is written to the
 * TimerManager singleton as a trigger time plus a duration, where -1 means off and 0 means end of
 * track. Each choice is also published to the parent fragment manager under "timer_fragment". When
 * the view is created, the screen rebuilds its own state from TimerManager.
 * mPassNextSwitchCallback lets code change the switch without running its listener.
 */
package com.music.fragments.bottomsheet;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.adapters.TimerAdapter;
import com.music.controllers.AudioPlayer;
import com.music.controllers.TimerManager;
import com.music.models.MUTrack;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;
import com.welvelix.common.util.StringUtils;

public class TimerBottomSheetFragment extends PresentableBottomSheetDialogFragment {

    public static final String TAG = "TimerBottomSheetFragment";

    public static final String BUNDLE_KEY_MINUTES = "minutes";

    /**
     * Milliseconds between countdown refreshes.
     */
    private static final int UPDATE_INTERVAL = 1000;
    /**
     * Set to true just before the switch is changed in code; the listener clears it and skips that
     * one change.
     */
    private boolean mPassNextSwitchCallback = false;

    private RecyclerView mRvTimer;
    private TimerAdapter mAdapter;
    private TextView mTvCountDown;
    private Switch mSwitch;
    private Handler mHandler;

    /**
     * Refreshes the countdown once per second. In end-of-track mode it shows the track time left,
     * for example (200000 - 50000) / 1000 = 150 seconds. Otherwise it shows the time until the
     * stored trigger.
     */
    private final Runnable mCountDownUpdater = new Runnable() {
        @Override
        public void run() {
            AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());
            TimerManager timerManager = TimerManager.getInstance(requireContext());
            if (timerManager.getDuration() == 0) {
                // Re-posted before the track check, so polling continues even while there is no
                // current track.
                mHandler.postDelayed(this, UPDATE_INTERVAL);

                MUTrack track = audioPlayer.getCurrTrack();
                if (track != null) {
                    long seconds = (track.getDuration() - audioPlayer.getCurrentPosition()) / 1000;
                    mTvCountDown.setText(StringUtils.formatDuration(seconds, true));
                }
            } else {
                long remainTime = timerManager.getTriggerAtMillis() - System.currentTimeMillis();
                if (remainTime > 0) {
                    long secondsRemaining = remainTime / 1000;
                    mTvCountDown.setText(StringUtils.formatDuration(secondsRemaining, true));
                    mHandler.postDelayed(this, UPDATE_INTERVAL);
                } else {
                    // Once the trigger time has passed nothing is re-posted, and the label keeps
                    // its last text.
                    mHandler.removeCallbacks(this);
                }
            }
        }
    };

    public static TimerBottomSheetFragment newInstance() {
        Bundle args = new Bundle();
        TimerBottomSheetFragment fragment = new TimerBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The no-argument Handler binds to the looper of the thread running this method.
        mHandler = new Handler();

        mTvCountDown = view.findViewById(R.id.tv_count_down);

        mSwitch = view.findViewById(R.id.sw_end_of_track);
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A change made in code is consumed here, so it neither resets the timer nor sends an
            // event.
            if (mPassNextSwitchCallback) {
                mPassNextSwitchCallback = false;
                return;
            }

            if (mAdapter != null) {
                // Switch and grid choices are exclusive, so -1 clears the grid selection before
                // the new state is applied.
                mAdapter.setCurrSelectedIndex(-1);
            }

            if (isChecked) {
                AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());
                TimerManager timerManager = TimerManager.getInstance(requireContext());

                MUTrack track = audioPlayer.getCurrTrack();
                // With no current track, no track time is added.
                // The trigger time is now plus the track time left.
                long end = System.currentTimeMillis()
                        + (track != null ? track.getDuration() - audioPlayer.getCurrentPosition() : 0);
                timerManager.setTriggerAtMillis(end);
                // Duration 0 means "stop at the end of the current track"
                timerManager.setDuration(0);

                mTvCountDown.setVisibility(View.VISIBLE);
                postRunnable();

                Bundle bundle = new Bundle();
                bundle.putInt(BUNDLE_KEY_MINUTES, 0);
                getParentFragmentManager().setFragmentResult("timer_fragment", bundle);
                EasyTracker easyTracker = EasyTracker.getInstance();
                easyTracker.sendEvent("enable_sleep_timer",
                        new EasyTracker.EventParamBuilder()
                                .add("result", "end_of_track")
                                .build());
            } else {
                TimerManager timerManager = TimerManager.getInstance(requireContext());
                // -1 in both fields marks the timer as off, which the restore step below checks
                // for.
                timerManager.setTriggerAtMillis(-1L);
                timerManager.setDuration(-1);

                // Index 0 is the same entry the restore step selects when the duration is -1.
                mAdapter.setCurrSelectedIndex(0);

                mTvCountDown.setVisibility(View.GONE);

                timerManager.cancelTimer();
            }
        });

        mRvTimer = view.findViewById(R.id.rv_timer);
        mAdapter = new TimerAdapter(requireContext());
        // The callback receives the chosen minutes, where -1 turns the timer off.
        mAdapter.setCallback(minutes -> {
            if (mSwitch.isChecked()) {
                // Unchecks the switch without its listener, which would otherwise cancel the timer
                // and reselect index 0.
                mPassNextSwitchCallback = true;
                mSwitch.setChecked(false);
            }

            mTvCountDown.setVisibility(View.VISIBLE);

            if (minutes == -1) {
                mTvCountDown.setVisibility(View.GONE);

                TimerManager timerManager = TimerManager.getInstance(requireContext());
                timerManager.setTriggerAtMillis(-1L);
                timerManager.setDuration(-1);
            } else {
                TimerManager timerManager = TimerManager.getInstance(requireContext());
                // For example, 30 minutes gives now + 30 * 60 * 1000 = now + 1,800,000 ms. The
                // 1000L keeps the product a long.
                timerManager.setTriggerAtMillis(System.currentTimeMillis() + minutes * 60 * 1000L);
                timerManager.setDuration(minutes);

                EasyTracker easyTracker = EasyTracker.getInstance();
                easyTracker.sendEvent("enable_sleep_timer",
                        new EasyTracker.EventParamBuilder()
                                .add("result", "" + minutes)
                                .build());
            }

            // Also posted for -1. With a trigger of -1 the runnable finds no remaining time and
            // stops on its first run.
            postRunnable();

            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_KEY_MINUTES, minutes);
            getParentFragmentManager().setFragmentResult("timer_fragment", bundle);
        });

        // The grid has five columns.
        mRvTimer.setLayoutManager(new GridLayoutManager(requireContext(), 5));
        mRvTimer.setAdapter(mAdapter);
        mAdapter.setData(mAdapter.getDataList());

        // Resumes the countdown only while a stored trigger is still in the future.
        long remainTime = TimerManager.getInstance(requireContext()).getTriggerAtMillis() - System.currentTimeMillis();
        if (remainTime > 0) {
            mTvCountDown.setVisibility(View.VISIBLE);
            postRunnable();
        } else {
            mTvCountDown.setVisibility(View.GONE);
        }

        // The stored duration decides which control shows as selected: -1 selects grid entry 0, 0
        // checks the switch, and any other value selects its grid entry.
        int minutes = TimerManager.getInstance(requireContext()).getDuration();
        if (minutes == -1) {
            mAdapter.setCurrSelectedIndex(0);
            mTvCountDown.setVisibility(View.GONE);
        } else if (minutes == 0) {
            // Without the flag, restoring the checked state would rerun the listener, resetting
            // the trigger to now plus the track time left and sending an event.
            mPassNextSwitchCallback = true;
            mSwitch.setChecked(true);
            mTvCountDown.setVisibility(View.VISIBLE);
        } else {
            // Maps the stored minutes back to a grid position.
            int index = mAdapter.getIndexByDuration(minutes);
            mAdapter.setCurrSelectedIndex(index);
            mTvCountDown.setVisibility(View.VISIBLE);
        }
    }

    private void postRunnable() {
        // Removing first keeps at most one pending copy, so the label is not refreshed twice per
        // interval.
        mHandler.removeCallbacks(mCountDownUpdater);
        mHandler.post(mCountDownUpdater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the runnable, which calls requireContext and writes to mTvCountDown, once the view
        // is gone.
        mHandler.removeCallbacks(mCountDownUpdater);
    }

}
