/*
 * Lets the user choose a playback speed on a DiscreteSeekBar and reports it to the parent fragment
 * manager as a float under BUNDLE_KEY_SELECTED_SPEED, keyed RESULT_KEY_PLAY_SPEED_FRAGMENT. The
 * initial speed arrives in the arguments. It is converted to a seek bar index and shown in a title
 * whose speed part is bold. Each change on the bar updates the title and sends a result, and
 * dismissing sends the current value once more. The listener can therefore receive the same speed
 * several times and should treat each result as the latest value.
 */
package com.music.fragments.bottomsheet;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.R;
import com.music.view.DiscreteSeekBar;
import com.welvelix.common.ThLog;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;

/**
 * 倍速
 */
public class PlaySpeedBottomSheetFragment extends PresentableBottomSheetDialogFragment<Presenter> {

    public static final String TAG = "PlaySpeedBottomSheetFragment";
    private static final ThLog gDebug = ThLog.createCommonLogger(TAG);

    public static final String ARG_KEY_INITIAL_SPEED = "initial_speed";    // 初始速度

    public static final String RESULT_KEY_PLAY_SPEED_FRAGMENT = "play_speed_fragment";
    public static final String BUNDLE_KEY_SELECTED_SPEED = "selected_speed";

    private TextView mTvTitle;

    private DiscreteSeekBar mDsb;
    /**
     * Stays 0 when no arguments exist; getIndexByPlaySpeed then turns 0 into index -5.
     */
    private float mInitialPlaySpeed;

    public static PlaySpeedBottomSheetFragment newInstance(float initialSpeed) {
        Bundle args = new Bundle();
        args.putFloat(ARG_KEY_INITIAL_SPEED, initialSpeed);
        PlaySpeedBottomSheetFragment fragment = new PlaySpeedBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mInitialPlaySpeed = arguments.getFloat(ARG_KEY_INITIAL_SPEED);
        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_speed, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTitle.setText(getTitleText(mInitialPlaySpeed));

        mDsb = view.findViewById(R.id.dsb_play_speed);
        mDsb.setInitialIndex(getIndexByPlaySpeed(mInitialPlaySpeed));
        // Results are sent on every selection, not only on dismiss, so the listener can apply the
        // speed live.
        mDsb.setCallback(selectedSpeed -> {
            mTvTitle.setText(getTitleText(selectedSpeed));
            sendResult();
        });
    }

    private SpannableString getTitleText(float selectedSpeed) {
        String speed;
        // A whole number has no remainder and is printed without a decimal, e.g. 2.0 gives "2X",
        // while 1.5 gives "1.5X".
        if (selectedSpeed % 1 == 0) {
            speed = (int) selectedSpeed + "X";
        } else {
            speed = selectedSpeed + "X";
        }

        SpannableString spannableString = new SpannableString(getString(R.string.mu_play_speed, speed));
        // Bolding runs from the first digit of the formatted text to its end, so the speed and
        // anything after it are bold. If the text has no digit, the whole string is bold. A digit
        // inside the format text before the speed would move the start of the bold earlier.
        int firstDigitIndex = getFirstDigitIndex(getString(R.string.mu_play_speed, speed));
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), firstDigitIndex == -1 ? 0 : firstDigitIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private int getFirstDigitIndex(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private int getIndexByPlaySpeed(float speed) {
        // Maps 0.5 to index 0, 1.0 to 5 and 2.0 to 15. Math.round absorbs float error: 1.1f gives
        // about 6.0000005, which rounds to 6.
        return Math.round((speed - 0.5f) * 10);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sends the bar's value once more on dismiss so the listener ends up with the final
        // choice.
        sendResult();
    }

    private void sendResult() {
        // Reads the value from the seek bar rather than the callback argument, so mDsb must
        // already be set in onViewCreated before this runs.
        float selectedValue = mDsb.getSelectedValue();
        Bundle bundle = new Bundle();
        bundle.putFloat(BUNDLE_KEY_SELECTED_SPEED, selectedValue);
        getParentFragmentManager().setFragmentResult(RESULT_KEY_PLAY_SPEED_FRAGMENT, bundle);
    }

}
