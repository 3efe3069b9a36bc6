/*
 * Decides whether it is time to ask the user for a rating, and asks with a bottom sheet of five
 * choices. startRateStarsDialogIfNeeded runs the back-off check in
 * shouldShowRateDialogAfterDownloadOperation, starts this activity half a second later and records
 * the show time. The activity then shows RateStarsBottomSheetDialogFragment, whose dismissal
 * finishes it again. The check and the sheet share three values in AnalyticsTracker.PREFS:
 * "rate_never_show", "last_show_rate_star_dialog_time" and "refuse_to_rate_times", the last of
 * which grows by one each time the sheet is cancelled.
 */
package com.selsarel.main.ui.activity;

import actions.SubmitRateClickListener;

import analytics.EventTracker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.selsarel.main.R;

import app.logging.Logger2;
import app.media.helper.AnalyticsTracker;
import app.prefs.SharedPreferencesHelper;
import app.ui.listeners.RateStarClickListener;
import app.ui.listeners.RateStarsClickListener;
import app.util2.AppUtils;
import com.welvelix.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dialog3.BaseBottomSheetDialogFragment;

import app.analytics.AdClickListener;

/**
 * Hosts the rate sheet and has no content of its own; it lives only as long as the sheet.
 */
public class RateStarsActivity extends VDBaseDialogFragmentActivity {


    /**
     * Whether the rate sheet may show now: not turned off for good, and not inside the quiet
     * interval that grows with each refusal. Shows nothing itself.
     */
    public static boolean shouldShowRateDialogAfterDownloadOperation(Context context) {
        // A null context means no sheet rather than a failed preference read.
        if (context == null) {
            return false;
        }

        SharedPreferencesHelper dateSettings = AnalyticsTracker.PREFS;
        if (dateSettings.getBoolean(context, "rate_never_show", false)) {
            LOG.debug("Should not show rate");
            return false;
        }

        // A stored time of 0 means the sheet has not been shown yet, and the back-off below is
        // skipped.
        long lastShowRateStarDialogTime = dateSettings.getLong(context, "last_show_rate_star_dialog_time", 0L);
        LOG.debug("lastShowRateStarDialogTime: " + new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault()).format(lastShowRateStarDialogTime));

        int refuseToRateTimes = dateSettings.getInt(context, 0, "refuse_to_rate_times");
        LOG.debug("refuseToRateTimes: " + refuseToRateTimes);

        // The back-off applies only once there is both a recorded show and at least one refusal.
        // Example: with 2 refusals and the last show 30 minutes ago, skipShowInterval is 3,600,000
        // ms and currentInterval is 1,800,000 ms, so the method returns false.
        if (lastShowRateStarDialogTime > 0L && refuseToRateTimes > 0) {
            long skipShowInterval;
            // The tiers are 1 refusal for 5 minutes, 2–3 for 1 hour, 4–6 for 1 day, and 7 or more
            // for 7 days.
            if (refuseToRateTimes == 1) {
                skipShowInterval = 5 * 60 * 1000L;

            } else if (refuseToRateTimes <= 3) {
                skipShowInterval = 60 * 60 * 1000L;

            } else if (refuseToRateTimes <= 6) {
                skipShowInterval = 24 * 60 * 60 * 1000L;

            } else {
                skipShowInterval = 7 * 24 * 60 * 60 * 1000L;
            }

            long currentInterval = System.currentTimeMillis() - lastShowRateStarDialogTime;
            LOG.debug("skipShowInterval: " + StringUtils.formatDuration(skipShowInterval) + ", current interval:" + StringUtils.formatDuration(currentInterval));
            // A negative interval, from a show time later than the clock, fails the first test, so
            // the sheet may show.
            if (currentInterval >= 0 && currentInterval <= skipShowInterval) {
                LOG.debug("Should not show rate");
                return false;
            }
        }

        LOG.debug("Should show rate");
        return true;
    }

    /**
     * 引导评分使用策略
     * @return if show rate dialog success return true; or vise.
     */
    public static boolean startRateStarsDialogIfNeeded(Context context) {
        LOG.debug("startRateStartsDialogIfNeeded");
        if (!shouldShowRateDialogAfterDownloadOperation(context)) {
            return false;
        }

        // From a non-activity context the start needs FLAG_ACTIVITY_NEW_TASK, since there is no
        // task to join.
        Intent intent = new Intent(context, RateStarsActivity.class);
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The no-argument Handler binds to the calling thread's looper, so the caller must run on
        // a looper thread such as the main thread. The start runs 500 ms later, after this method
        // has already returned true.
        new Handler().postDelayed(() -> context.startActivity(intent), 500L);

        // The transition override is applied now on the caller, not when the delayed start runs.
        if (isActivity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }

        // Stored on every show, so the back-off is measured from the latest show and not the
        // first.
        AnalyticsTracker.PREFS.putLong(context, "last_show_rate_star_dialog_time", System.currentTimeMillis());
        return true;
    }

    public final boolean shouldShowRateEntry() {
        return !AppUtils.isDarkMode(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferencesHelper dateSettings = AnalyticsTracker.PREFS;
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview when
        // "allow_screenshot" is off.
        if (!dateSettings.getBoolean(this, "allow_screenshot", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public final void onContentReady() {
        try {

            // show() throws IllegalStateException once the activity's state is saved; the error is
            // logged instead of crashing.
            new RateStarsBottomSheetDialogFragment().show(getSupportFragmentManager(), "RateStarsBottomSheetDialogFragment");
        } catch (IllegalStateException e) {
            LOG.error(null, e);
        }
    }

    public static final class RateStarsBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
        public LottieAnimationView animationView;
        public Button btnSubmit;
        public TextView tvRateHint;
        /**
         * -1 means no choice yet; 0–3 are the four star images and 4 is the Lottie star.
         */
        public int selectedRate = -1;

        /**
         * starViews, starIds, selectedDrawables and unselectedDrawables are parallel and indexed
         * by star 0–3.
         */
        public final ImageView[] starViews = new ImageView[4];
        public final int[] starIds = new int[]{R.id.iv_star_coffee, R.id.iv_star_chilli_pepper, R.id.iv_star_flowerpot, R.id.iv_star_watermelon};
        public final int[] selectedDrawables = new int[]{2131232142, 2131232146, 2131232144, 2131232140};
        public final int[] unselectedDrawables = new int[]{2131232143, 2131232147, 2131232145, 2131232141};

        /**
         * Indexed by selectedRate 0–4. The first four entries share one text; the fifth is for the
         * Lottie star.
         */
        public final int[] starTexts = new int[]{
                2131952984,
                2131952984,
                2131952984,
                2131952984,
                2131952983,
        };

        @Override
        public final void onCancel(@NonNull DialogInterface dialogInterface) {
            super.onCancel(dialogInterface);

            SharedPreferencesHelper preferences = AnalyticsTracker.PREFS;
            Context context = this.requireContext();
            // The stored count starts at 0, so the first cancel stores 1, which gives the 5-minute
            // back-off.
            Context countContext = this.requireContext();
            // DialogFragment calls onCancel only for back presses and outside taps, not for
            // dismiss(), so only those count as refusals and lengthen the back-off in
            // startRateStarsDialogIfNeeded.
            preferences.putInt(context, preferences.getInt(countContext, 0, "refuse_to_rate_times") + 1, "refuse_to_rate_times");
        }

        @Override
        public final void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            EventTracker eventTracker = EventTracker.getInstance();
            // Without an application set on the tracker, only an error is logged and no listener
            // hears of the show.
            if (eventTracker.application == null) {
                EventTracker.logger.error("Set application first", null);
            } else {
                // Every registered listener is told that the sheet was shown, once per fragment
                // creation.
                for (AdClickListener tracker : eventTracker.lifecycleListeners) {
                    tracker.onRateDialogShown();
                }

            }
        }

        @Nullable
        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(2131558626, container);

            // The bound on starIds guards against the two arrays differing in length.
            for (int i = 0; i < starViews.length; i++) {
                if (i < starIds.length) {
                    starViews[i] = view.findViewById(starIds[i]);
                    // Each listener receives its star index i, which becomes the selectedRate
                    // value.
                    starViews[i].setOnClickListener(new RateStarClickListener(this, i));
                }
            }


            animationView = view.findViewById(R.id.lottie_star);
            btnSubmit = view.findViewById(R.id.btn_submit);
            tvRateHint = view.findViewById(R.id.tv_rate_hint);

            // The Lottie view is the fifth choice, selectedRate 4.
            animationView.setOnClickListener(new RateStarsClickListener(this, 0));

            btnSubmit.setOnClickListener(new SubmitRateClickListener(this, 21));
            return view;
        }


        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            if (getActivity() != null) {
                // onDismiss runs whether the sheet was cancelled or dismissed, so the host
                // activity closes either way; the null check avoids requireActivity throwing after
                // detachment.
                this.requireActivity().finish();
            }

        }


        @Override
        public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Submit stays unclickable until a star is chosen; updateFeedbackState enables it.
            btnSubmit.setClickable(false);
            btnSubmit.setBackground(ContextCompat.getDrawable(requireContext(), 2131232239));
        }

        /**
         * Does nothing before a choice is made.
         */
        public final void updateStars() {
            if (selectedRate < 0) {
                return;
            }
            // Choice 4 plays the Lottie animation from the "fiveStarUnSelect/" assets folder.
            // Choices 0–3 change only that star's image, and the index checks keep it inside both
            // arrays.
            if (selectedRate == 4) {
                animationView.setImageAssetsFolder("fiveStarUnSelect/");
                animationView.setAnimation(2131886088);
                animationView.playAnimation();
            } else if (selectedRate < starViews.length && starViews[selectedRate] != null && selectedRate < unselectedDrawables.length) {
                starViews[selectedRate].setImageResource(unselectedDrawables[selectedRate]);
            }
        }

        /**
         * Called after a choice; this is the point where submit becomes clickable.
         */
        public final void updateFeedbackState() {
            int selectedStar = this.selectedRate;
            btnSubmit.setClickable(true);
            btnSubmit.setBackground(ContextCompat.getDrawable(requireContext(), 2131232241));

            // The top choice gets its own button text; choices 0–3 share the other.
            if (selectedStar == 4) {
                btnSubmit.setText(getResources().getString(2131952982));
            } else {
                btnSubmit.setText(getResources().getString(2131952326));
            }
            // selectedRate must be 0–4 here; -1 would throw ArrayIndexOutOfBoundsException.
            tvRateHint.setText(requireContext().getString(starTexts[selectedStar]));

        }
    }
    /**
     * Static, so the static checks above can log before any instance exists.
     */
    public static final Logger2 LOG = new Logger2("RateStarsActivity");
}
