/*
 * Base tab fragment that, once its view exists, finds an optional title bar by id and restyles it:
 * title font, margins around the title and the right-hand buttons, a transparent background and no
 * elevation. Subclasses then receive the applied bar through initTitle, which does nothing by
 * default. Layouts without a title bar skip both steps.
 */
package com.selsarel.common.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selsarel.R;
import com.selsarel.common.Constants;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableTabFragment;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.DensityUtils;

public abstract class VDTabFragment<P extends Presenter> extends PresentableTabFragment<P> {

    protected TitleBar mTitleBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = view.findViewById(R.id.title_bar);

        // Layouts lacking the title_bar id yield null here, so configureTitle is skipped and
        // initTitle is never called.
        if (mTitleBar != null) {
            configureTitle(mTitleBar);
        }
    }

    private void configureTitle(@NonNull TitleBar titleBar) {
        // title
        final TitleBar.Configure configure = titleBar.getConfigure();

        // Children are read through the mTitleBar field, which is the same object as the titleBar
        // parameter when called from onViewCreated. The mode_view, title and
        // right-button-container ids must exist, or the casts and calls below fail with a
        // NullPointerException.
        RelativeLayout modeView = (RelativeLayout) mTitleBar.findViewById(R.id.mode_view);
        TextView titleText = (TextView) modeView.findViewById(R.id.th_tv_title);
        titleText.setTypeface(Constants.UI.TitleFont);
        LinearLayout rightButtonGroup = (LinearLayout) modeView.findViewById(R.id.ll_right_button_container);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLayoutParams.setMarginStart(DensityUtils.dpToPx(6.0F));
        titleText.setLayoutParams(titleLayoutParams);
        // The right button group is pinned to the parent's end edge with a 6dp end margin,
        // mirroring the 6dp start margin given to the title.
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.setMarginEnd(DensityUtils.dpToPx(getContext(), 6.0F));
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightButtonGroup.setLayoutParams(rightParams);
        mTitleBar.setTitleBackgroundColor(ContextCompat.getColor(getContext(),R.color.transparent));


        // The configure object was fetched before the layout changes above. apply() returns the
        // bar, which replaces the field before the subclass hook receives it.
        mTitleBar = configure
                .setElevation(0)
                .apply();
        initTitle(mTitleBar);
    }

    public void initTitle(@NonNull TitleBar titleBar) {
    }
}
