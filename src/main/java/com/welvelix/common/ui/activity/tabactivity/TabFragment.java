/*
 * A fragment shown as one tab of a hosting activity. It reads its tag and position from its
 * arguments in onCreate, and once its view exists it registers itself by position with the host's
 * tab delegate. The host drives the select and active callbacks. onActive and onDeActive set the
 * flag that isActive reports, and getTabView asks the same delegate for the tab view at this
 * fragment's position.
 */
package com.welvelix.common.ui.activity.tabactivity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.activity.BaseActivity;
import com.welvelix.common.ui.fragment.ThinkFragment;
import com.welvelix.common.ui.view.ThTabView;

public class TabFragment extends ThinkFragment {

    public static final String ARG_KEY_FRAGMENT_TAG = "FragmentTag";
    public static final String ARG_KEY_FRAGMENT_POSITION = "FragmentPosition";

    private String mFragmentTag;
    private int mFragmentPosition;

    private boolean mIsActive = false;

    private BaseActivity mTabFragmentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments are required: without a bundle this throws NullPointerException, and a missing
        // position key reads as 0 because of the getInt default.
        mFragmentTag = args.getString(ARG_KEY_FRAGMENT_TAG);
        mFragmentPosition = args.getInt(ARG_KEY_FRAGMENT_POSITION);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        // The host is captured only here, so getTabFragmentActivity returns null before
        // onViewCreated, and getTabView throws NullPointerException if called earlier.
        if (activity instanceof BaseActivity) {
            mTabFragmentActivity = (BaseActivity) activity;
        } else {
            throw new IllegalStateException("The hosting activity must be ThinkTabActivity!");
        }

        // Readiness is reported only after the host reference is stored and the view exists.
        mTabFragmentActivity.getTabActivityDelegate().onTabFragmentReady(this, mFragmentPosition);
    }

    /**
     * Empty hooks that subclasses override to react when the host changes which tab is selected.
     */
    public void onTabSelected() {
        // Do nothing
    }

    public void onTabUnSelected() {
        // Do nothing
    }

    /**
     * Subclasses overriding onActive or onDeActive must call super, or isActive stops tracking the
     * state.
     */
    public void onActive() {
        mIsActive = true;
    }

    public void onDeActive() {
        mIsActive = false;
    }

    public final boolean isActive() {
        return mIsActive;
    }

    public final String getFragmentTag() {
        return mFragmentTag;
    }

    public final int getFragmentPosition() {
        return mFragmentPosition;
    }

    public final BaseActivity getTabFragmentActivity() {
        return mTabFragmentActivity;
    }

    /**
     * @return 当前位置对应的{@link ThTabView}，可能为 null
     */
    @Nullable
    public ThTabView getTabView() {
        return mTabFragmentActivity.getTabActivityDelegate().getTabView(mFragmentPosition);
    }
}
