/*
 * Bottom sheet that lets the user pick one of four DisplayMode values through four radio buttons.
 * getInstance puts the current mode's int value in the arguments, and onViewCreated turns it back
 * into a DisplayMode and checks the matching button. A tap runs changeDisplayMode, which keeps a
 * single button checked by hand and maps the button to its mode. It then notifies the parent
 * fragment and the host activity when they implement IDisplayModeCallBack, and dismisses.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.callback.IDisplayModeCallBack;
import com.welvelix.common.ThLog;
import app.mvp.base.Presenter;

public class DisplayModeDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public final static String FRAGMENT_TAG = "DisplayModeDialogFragment";
    public final static String BUNDLE_KEY_DISPLAY_MODE_VALUE = "display_mode_value";

    private static final ThLog gDebug = ThLog.fromClass(DisplayModeDialogFragment.class);

    /**
     * Button-to-mode mapping, used in both directions: mNormalGridBtn is GRID_WITH_NORMAL_ICON,
     * mLargeListBtn is GRID_WITH_LARGE_ICON, mNormalListBtn is LIST_WITH_NORMAL_ICON and
     * mSmallListBtn is GRID_WITH_SMALL_ICON.
     */
    private RadioButton mNormalGridBtn;
    private RadioButton mLargeListBtn;
    private RadioButton mNormalListBtn;
    private RadioButton mSmallListBtn;

    public static DisplayModeDialogFragment getInstance(int displayModeValue) {
        DisplayModeDialogFragment displayModeDialogFragment = new DisplayModeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_DISPLAY_MODE_VALUE, displayModeValue);
        displayModeDialogFragment.setArguments(bundle);
        return displayModeDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_display_mode, container);

        mNormalGridBtn = view.findViewById(R.id.display_normal_grid);
        mLargeListBtn = view.findViewById(R.id.display_large_list);
        mNormalListBtn = view.findViewById(R.id.display_normal_list);
        mSmallListBtn = view.findViewById(R.id.display_small_grid);

        mNormalGridBtn.setOnClickListener(v -> changeDisplayMode(mNormalGridBtn));
        mLargeListBtn.setOnClickListener(v -> changeDisplayMode(mLargeListBtn));
        mNormalListBtn.setOnClickListener(v -> changeDisplayMode(mNormalListBtn));
        mSmallListBtn.setOnClickListener(v -> changeDisplayMode(mSmallListBtn));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMode displayMode = null;
        if (getArguments() != null) {
            // A missing key reads as 0; valueOf here is DisplayMode's int lookup, and a null
            // result leaves every button as the layout set it.
            int displayModeVal = getArguments().getInt(BUNDLE_KEY_DISPLAY_MODE_VALUE);
            displayMode = DisplayMode.valueOf(displayModeVal);
        }
        if (displayMode == null) {
            return;
        }
        checkRadioByDisplayMode(displayMode);
    }

    /**
     * Compares by reference against the four fields, so any other button yields null.
     */
    private DisplayMode getDisplayByRadioButton(RadioButton radioButton) {
        DisplayMode displayMode = null;
        if (radioButton == mNormalGridBtn) {
            displayMode = DisplayMode.GRID_WITH_NORMAL_ICON;
        } else if (radioButton == mLargeListBtn) {
            displayMode = DisplayMode.GRID_WITH_LARGE_ICON;
        } else if (radioButton == mNormalListBtn) {
            displayMode = DisplayMode.LIST_WITH_NORMAL_ICON;
        } else if (radioButton == mSmallListBtn) {
            displayMode = DisplayMode.GRID_WITH_SMALL_ICON;
        }
        return displayMode;
    }

    /**
     * Unchecks all four and re-checks the given one, so exactly one stays checked regardless of
     * how the layout groups them; an unchecked argument changes nothing.
     */
    private void updateCheckState(RadioButton radioButton) {
        if (radioButton.isChecked()) {
            mNormalGridBtn.setChecked(false);
            mLargeListBtn.setChecked(false);
            mNormalListBtn.setChecked(false);
            mSmallListBtn.setChecked(false);
            radioButton.setChecked(true);
        }
    }

    private void checkRadioByDisplayMode(DisplayMode displayMode) {
        switch (displayMode) {
            case GRID_WITH_NORMAL_ICON: {
                mNormalGridBtn.setChecked(true);
                break;
            }
            case GRID_WITH_LARGE_ICON: {
                mLargeListBtn.setChecked(true);
                break;
            }
            case LIST_WITH_NORMAL_ICON: {
                mNormalListBtn.setChecked(true);
                break;
            }
            case GRID_WITH_SMALL_ICON: {
                mSmallListBtn.setChecked(true);
                break;
            }
        }
    }

    private void changeDisplayMode(RadioButton radioBtn) {

        // A RadioButton checks itself before its click listener runs, so this is normally true,
        // and tapping an already checked button still re-sends its mode.
        if (radioBtn.isChecked()) {
            updateCheckState(radioBtn);
            DisplayMode displayMode = getDisplayByRadioButton(radioBtn);
            if (displayMode == null) {
                return;
            }
            // The two checks are independent: if both the parent fragment and the activity
            // implement IDisplayModeCallBack, each receives the mode once.
            if (getParentFragment() instanceof IDisplayModeCallBack) {
                IDisplayModeCallBack iDisplayModeCallBack = (IDisplayModeCallBack) getParentFragment();
                iDisplayModeCallBack.onChangeDisplayMode(displayMode);
            }
            if (getActivity() instanceof IDisplayModeCallBack) {
                IDisplayModeCallBack iDisplayModeCallBack = (IDisplayModeCallBack) getActivity();
                iDisplayModeCallBack.onChangeDisplayMode(displayMode);
            }

            gDebug.d("changeDisplayMode");
        }
        // Reached on every tap, including when no mode was found, so the sheet closes after any
        // choice.
        dismiss();
    }
}
