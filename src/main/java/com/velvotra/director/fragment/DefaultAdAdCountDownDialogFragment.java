/*
 * Builds the default countdown dialog shown while an interstitial ad is prepared, supplying the
 * view that BaseAdCountDownDialogFragment animates. When InterstitialAdController provides a
 * default countdown callback, that callback customizes the title, message, background, action
 * button text and colour, handles button clicks, and decides whether the ad is skipped. Without a
 * callback the action button is hidden and the dialog is never dismissed early on resume.
 */
package com.velvotra.director.fragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.director.InterstitialAdController;
import com.velvotra.director.R;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.CountDownView;

public class DefaultAdAdCountDownDialogFragment extends BaseAdCountDownDialogFragment {
    private CountDownView mCountDownView;
    private InterstitialAdController.DefaultCountDownProgressCallback mDefaultCountDownProgressCallback;

    public static DefaultAdAdCountDownDialogFragment newInstance() {
        DefaultAdAdCountDownDialogFragment fragment = new DefaultAdAdCountDownDialogFragment();
        // Stays non-cancelable until the base class's animator ends and calls setCancelable(true).
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PreparingAdsDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireActivity(), R.layout.dialog_preparing_ads_with_count_down, null);
        // Kept for getCountDownView; onCreateDialog runs before onResume, so the base class finds
        // it set when it starts the countdown.
        mCountDownView = view.findViewById(R.id.count_down_view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        Button btnAction = view.findViewById(R.id.btn_action_button);

        // Read once per dialog creation and kept for the click handler and shouldSkipShowingAd.
        mDefaultCountDownProgressCallback = InterstitialAdController.getInstance().getDefaultCountDownProgressCallback();
        if (mDefaultCountDownProgressCallback != null) {
            btnAction.setVisibility(View.VISIBLE);

            btnAction.setOnClickListener(v -> {
                // The countdown is paused before handing off to the callback; since it is still
                // marked as started, the next onResume resumes it from where it stopped.
                pauseCountingDown();
                mDefaultCountDownProgressCallback.onActionButtonClick(requireActivity());
            });

            String actionBtnText = mDefaultCountDownProgressCallback.getActionButtonText(requireActivity());
            // Null or empty text leaves the layout's own text in place; the title and message
            // below follow the same rule.
            if (!TextUtils.isEmpty(actionBtnText)) {
                btnAction.setText(actionBtnText);
            }

            String title = mDefaultCountDownProgressCallback.getTitle(requireActivity());
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            String message = mDefaultCountDownProgressCallback.getMessage(requireActivity());
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
            }

            Drawable backgroundDrawable = mDefaultCountDownProgressCallback.getBackgroundDrawable(requireActivity());
            // A null drawable or colour keeps the layout's own styling.
            if (backgroundDrawable != null) {
                view.setBackground(backgroundDrawable);
            }
            
            Integer buttonTextColor = mDefaultCountDownProgressCallback.getButtonTextColor();
            if (buttonTextColor != null) {
                btnAction.setTextColor(buttonTextColor);
            }
        } else {
            btnAction.setVisibility(View.GONE);
        }

        return new ThinkDialogFragment.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public CountDownView getCountDownView() {
        return mCountDownView;
    }

    @Override
    public boolean shouldSkipShowingAd() {
        // False when no callback exists, so the dialog is then not dismissed early on resume.
        return mDefaultCountDownProgressCallback != null && mDefaultCountDownProgressCallback.shouldSkipShowingAd(requireActivity());
    }
}
