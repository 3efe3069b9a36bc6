/*
 * Shows a message and a single action button for a download-acceleration prompt, which a caller
 * drives through updateState and updateRemainingTime. The current State picks the texts and also
 * decides what a tap does: in PromoteAcceleration a tap fires onAccelerateClick, and in either
 * accelerating state it fires onUpgradeClick. Taps reach the caller only while a callback is
 * registered; before registerCallback or after unRegisterCallback they are dropped.
 */
package com.selsarel.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selsarel.R;
import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.view.callback.AccelerateCallback;
import com.welvelix.common.ui.view.FlashButton;

public class AccelerateView extends LinearLayout {
    private AppCompatTextView mTvMessage;
    private FlashButton mBtnAction;
    /**
     * Holds the last state given to updateState and is null until the first call, so a tap in that
     * case goes to onUpgradeClick.
     */
    private State mState;
    private AccelerateCallback mCallback;

    public AccelerateView(Context context) {
        super(context);
        init(context);
    }

    public AccelerateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccelerateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true the layout's children are added under this LinearLayout and the
        // returned view is this view, so the lookups below search this view.
        View v = LayoutInflater.from(context).inflate(R.layout.view_accelerate, this, true);
        mTvMessage = v.findViewById(R.id.tv_message);
        mBtnAction = v.findViewById(R.id.btn_action);
        mBtnAction.setOnClickListener(v1 -> {
            if (mCallback != null) {
                if (mState == State.PromoteAcceleration) {
                    mCallback.onAccelerateClick();
                } else {
                    mCallback.onUpgradeClick();
                }
            }
        });
    }

    public void updateState(State state) {
        this.mState = state;
        // A switch on a null enum throws NullPointerException, so callers must pass a non-null
        // state.
        switch (state) {
            case PromoteAcceleration :
                mTvMessage.setText(R.string.slow_download_try_acceleration);
                mBtnAction.setText(R.string.accelerate);
                break;

            case AcceleratingWithCountingDown:
                mTvMessage.setText(R.string.accelerating_left_trial_time);
                mBtnAction.setText(R.string.upgrade);
                break;

            case AcceleratingWithNoAdsPrompt:
                mTvMessage.setText(R.string.accelerating_no_ads_prompt);
                mBtnAction.setText(R.string.upgrade);
                break;
        }

    }

    @SuppressLint("SetTextI18n")
    public void updateRemainingTime(int remainingTimeSeconds) {
        // The prefix length is taken before joining so the range handed to setTextviewBold starts
        // right after it. For example, a 20-character prefix plus " " plus a 9-character plural
        // gives a 30-character message and the range 20 to 30, which includes the space.
        String prefix = getContext().getString(R.string.accelerating_left_trial_time);
        // remainingTimeSeconds both selects the plural form and fills the format argument.
        String remainingStr = getContext().getResources().getQuantityString(R.plurals.accelerating_left_time,
                remainingTimeSeconds,
                remainingTimeSeconds);
        int prefixLen = prefix.length();
        String message = prefix + " " + remainingStr;
        mTvMessage.setText(message);
        UiUtils.setTextviewBold(mTvMessage, prefixLen, message.length());
    }

    public void registerCallback(AccelerateCallback callback) {
        // A null argument is ignored and keeps any earlier callback; only unRegisterCallback
        // clears it.
        if (callback != null) {
            this.mCallback = callback;
        }
    }

    public void unRegisterCallback() {
        this.mCallback = null;
    }

    public enum State {
        PromoteAcceleration,
        AcceleratingWithCountingDown,
        AcceleratingWithNoAdsPrompt
    }
}
