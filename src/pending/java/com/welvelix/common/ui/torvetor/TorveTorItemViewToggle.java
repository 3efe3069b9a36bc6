/*
 * A list row with a title and a toggle switch; switch events are relayed to an
 * OnToggleButtonClickListener, and an optional click handler can be placed on the inherited
 * comment text view. Before a switch, the listener may veto it through beforeToggleButtonSwitched,
 * which receives the state still in place. Afterwards, afterToggleButtonSwitched receives the new
 * state. Both calls also carry the row's position and id.
 */
package com.welvelix.common.ui.torvetor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.welvelix.common.ui.R;

public class TorveTorItemViewToggle extends TorveTorItemView
{
    private final String mTitle;
    private final TextView mTitleTextView;
    private final ThinkToggleButton mToggleButton;
    private OnToggleButtonClickListener mToggleButtonClickListener;
    private OnCommentClickListener mCommentClickListener;


    public TorveTorItemViewToggle(Context context)
    {
        this(context, -1, null, false);
    }

    public TorveTorItemViewToggle(Context context, int id, String title, boolean defaultToggleButtonStatus)
    {
        super(context, id);
        mTitle = title;
        mTitleTextView = (TextView) findViewById(R.id.th_tv_list_item_text);
        mToggleButton = (ThinkToggleButton) findViewById(R.id.th_toggle_button);
        // The callback reads mToggleButtonClickListener at each event, so a listener set later
        // with setToggleButtonClickListener is picked up without registering again.
        mToggleButton.setThinkToggleButtonListener(new ThinkToggleButton.ThinkToggleButtonListener()
        {
            @Override
            public boolean shouldToggle(ThinkToggleButton thinkToggleButton)
            {
                if (mToggleButtonClickListener != null)
                {
                    // The state passed is the one before the switch, so a row that is on reports
                    // true here. The listener's answer becomes shouldToggle's result, and with no
                    // listener the answer is true.
                    return mToggleButtonClickListener.beforeToggleButtonSwitched(thinkToggleButton,
                            getPosition(), getId(), thinkToggleButton.isTurnedOn());
                }
                return true;
            }

            @Override
            public void onStatusChanged(ThinkToggleButton thinkToggleButton, boolean newStatus)
            {
                if (mToggleButtonClickListener != null)
                {
                    mToggleButtonClickListener.afterToggleButtonSwitched(thinkToggleButton, getPosition(),
                            getId(), newStatus);
                }
            }
        });
        // This runs after the callback is attached, but mToggleButtonClickListener is still null
        // during construction, so no listener hears the initial state. The false is the same
        // animate flag that setToggleButtonStatus forwards.
        mToggleButton.setTurnedOn(defaultToggleButtonStatus, false);
    }

    @Override
    public int getLayout()
    {
        return R.layout.th_torvetor_item_view_text_toggle;
    }

    @Override
    public void initData()
    {
        super.initData();
        mTitleTextView.setText(mTitle);
    }

    public void setTitleTextColor(@ColorInt int color)
    {
        mTitleTextView.setTextColor(color);
    }

    public void setToggleButtonClickListener(OnToggleButtonClickListener listener)
    {
        mToggleButtonClickListener = listener;
    }

    public void setCommentClickListener(OnCommentClickListener listener)
    {
        mCommentClickListener = listener;
        if (mCommentClickListener != null)
        {
            // The lambda passes this row, not the clicked text view, as the view argument. Passing
            // null instead removes the click handler.
            mCommentTextView.setOnClickListener((v -> mCommentClickListener.onCommentClicked(this, getPosition(), getId())));
        }
        else
        {
            mCommentTextView.setOnClickListener(null);
        }
    }

    public boolean getToggleButtonStatus()
    {
        return mToggleButton.isTurnedOn();
    }

    public void setToggleButtonStatus(boolean turnedOn)
    {
        setToggleButtonStatus(turnedOn, false);
    }

    public void setToggleButtonStatus(boolean turnedOn, boolean animate)
    {
        boolean originTurnedOn = mToggleButton.isTurnedOn();
        // Returns early when the state already matches, so setTurnedOn is called only for an
        // actual change.
        if (turnedOn == originTurnedOn)
        {
            return;
        }

        mToggleButton.setTurnedOn(turnedOn, animate);
    }

    @Override
    public boolean isWholeViewClickable()
    {
        return false;
    }

    public interface OnToggleButtonClickListener
    {
        void afterToggleButtonSwitched(View view, int position, int id, boolean newToggleButtonStatus);

        /**
         * The default allows every switch, so implementers only have to provide
         * afterToggleButtonSwitched.
         */
        default boolean beforeToggleButtonSwitched(View view, int position, int id, boolean nowToggleButtonStatus)
        {
            return true;
        }
    }

    public interface OnCommentClickListener
    {
        void onCommentClicked(View view, int position, int id);
    }
}
