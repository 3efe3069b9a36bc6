/*
 * Shows a first-run guide of swipeable, auto-scrolling tips until the user accepts the privacy
 * policy, then opens MainActivity with the launch extras passed on. nextAction chooses the path
 * from the accept_privacy_policy preference. On the accepted path it may first show a
 * notification-permission dialog, wait for a minimum landing time, or show an interstitial. Shared
 * fields link the callbacks: autoScrollEnabled gates the scroll loop, manualSwipe carries a touch
 * over to the page callback, and pendingEnterMainPage carries a permission result arriving while
 * paused over to onResume. onCreate binds the views and reads the extras, so it has to run before
 * nextAction touches them.
 */
package com.selsarel.main.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velvotra.director.activity.BaseAppOpenLandingActivity;
import com.velvotra.core.Ads;
import com.selsarel.main.ui.view.NavigationDotView;

import ads2.AdsManager;

import com.velvotra.core.model.AdType;

import com.selsarel.main.ui.fragment.dialogfragment.RequestNotificationDialogFragment;
import app.events.CommonEvents;
import app.media.helper.AnalyticsTracker;
import app.mvp.base.Presenter;
import app.music.ui.PageLogger;
import app.permission.RuntimePermissionHelper;
import app.prefs.SharedPreferencesHelper;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.ui.listeners.NotificationPermissionResultListener;
import app.ui.listeners.PrivacyPolicyClickableSpan;
import app.util2.AppUtils;

import analytics.EventTracker;

import app.logging.Logger2;

import media.MediaLibraryUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.util.HashMap;

/**
 * Overrides from the base activity supply the ad scene, whether an app open ad may show, and
 * nextAction, where the landing flow branches.
 */
public class LandingActivity extends BaseAppOpenLandingActivity<Presenter> {

    public static final Logger2 LOG = Logger2.create(LandingActivity.class);

    /**
     * Resource ids for one guide page: the image is drawn inside the pager, while the title and
     * content strings go to views outside it when the page is selected.
     */
    public static final class LandingTip {
        public final int drawableRes;
        public final int titleRes;
        public final int contentRes;

        public LandingTip(int imageRes, int titleRes, int contentRes) {
            this.drawableRes = imageRes;
            this.titleRes = titleRes;
            this.contentRes = contentRes;
        }
    }

    /**
     * Array order is page order, and its length sets the adapter item count, the number of
     * navigation dots and the wrap point of auto-scroll.
     */
    public static final LandingTip[] TIPS = {
            new LandingTip(R.drawable.landing_tips_2, R.string.landing_tips_title_2, R.string.landing_tips_content_2),
            new LandingTip(R.drawable.landing_tips_3, R.string.landing_tips_title_3, R.string.landing_tips_content_3),
            new LandingTip(R.drawable.landing_tips_4, R.string.landing_tips_title_4, R.string.landing_tips_content_4),
            new LandingTip(R.drawable.landing_tips_5, R.string.landing_tips_title_5, R.string.landing_tips_content_5),
            new LandingTip(R.drawable.landing_tips_6, R.string.landing_tips_title_6, R.string.landing_tips_content_6),
    };
    public LinearLayout tipsLayout;
    public NavigationDotView navigationDotView;
    public ViewPager2 viewPager;
    public Button nextButton;
    public TextView tipTitleView;
    public TextView tipContentView;
    public TextView messageTipsView;
    public ConstraintLayout landingPageLayout;
    /**
     * Bound to the main looper and used for the auto-scroll runnable, so removeCallbacks here
     * drops a pending scroll without touching other posts.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Advances one page with wrap-around and then reschedules itself, forming a loop every 3000
     * ms; with five tips, item 4 moves to (4 + 1) % 5 = 0.
     */
    public final Runnable autoScrollRunnable  = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time because a post can already be queued when the flag is
            // cleared or the activity starts finishing.
            if (!autoScrollEnabled || viewPager == null || isFinishing() || isDestroyed()) {
                return;
            }

            int currentItem = viewPager.getCurrentItem();
            int nextItem = (currentItem + 1) % TIPS.length;
            // A programmatic change leaves manualSwipe false, so the page callback logs it as an
            // automatic move.
            viewPager.setCurrentItem(nextItem, true);
            scheduleAutoScroll(3000);
        }
    };

    /**
     * Elapsed-realtime stamp from onCreate that nextAction uses to keep the landing screen up for
     * at least 2000 ms.
     */
    public long createTime;
    /**
     * True only while the tips guide is shown; it gates the runnable, scheduleAutoScroll and the
     * restart in onResume.
     */
    public boolean autoScrollEnabled;
    /**
     * Set by a touch on the pager, then read and cleared in onPageSelected.
     */
    public boolean manualSwipe;



    @Override
    public final String getScene() {
        return "O_AppStart";
    }

    /**
     * True on any launch once the launch count is above zero; on a first launch only when the
     * remote flag FirstOpenShowAppOpen is true, which defaults to false.
     */
    @Override
    public final boolean shouldShowAppOpenAds() {
        return AnalyticsTracker.getLaunchCount(this) > 0 ||
                AppRemoteConfigController.getInstance().getBoolean("app", "FirstOpenShowAppOpen", false);
    }


    public CountDownTimer countDownTimer = null;

    /**
     * The launch extras are read in onCreate, replaced in onNewIntent and forwarded to
     * MainActivity; taskId stays -1 when no id was passed.
     */
    public String startFrom;
    public String detectUrl;
    public long taskId = -1L;
    public String recommendUrl;
    /**
     * When true, nextAction skips the permission check and goes straight to the interstitial step.
     */
    public boolean isRequestingNotificationPermission = false;
    /**
     * Set when the permission result arrives while the activity is paused; onResume consumes it.
     */
    public boolean pendingEnterMainPage = false;
    // Set once the main page start is posted; a ready interstitial then no longer shows (TaskRunnable).
    public boolean isFinishRequested = false;



    /**
     * Binds only the page images; the title and content text change in onPageSelected.
     */
    public static final class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipViewHolder> {

        public final LandingActivity activity;

        public TipsAdapter(LandingActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return TIPS.length;
        }

        @NonNull
        @Override
        public TipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the item view itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.view_landing_tips, parent, false);
            return new TipViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TipViewHolder holder, int position) {
            LandingTip tip = TIPS[position];
            holder.imageView.setImageResource(tip.drawableRes);
        }

        public static final class TipViewHolder extends RecyclerView.ViewHolder {
            public final AppCompatImageView imageView;

            public TipViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_content);
            }
        }
    }

    @Override
    public final void nextAction() {
        // Branches on the stored privacy-policy acceptance: accepted users head to the main page,
        // others see the tips guide.
        LOG.d("nextAction, mIsRequestingNotificationPermission:" + isRequestingNotificationPermission);

        boolean hasAcceptPrivacyPolicy = AnalyticsTracker.prefs.getBoolean(this, "accept_privacy_policy", false);
        if (hasAcceptPrivacyPolicy) {

            if (isRequestingNotificationPermission) {
                showInterstitialThenEnterMain();

            } else {
                // A true result means the notification dialog is showing and its result listener
                // takes over the flow from here.
                boolean shouldWaitNotification = requestNotificationPermissionIfNeeded();
                if (!shouldWaitNotification) {
                    // Example: called 800 ms after onCreate with no ad shown, this gives 800 <
                    // 2000, so the main page starts after a 1200 ms delay; past 2000 ms, or once
                    // an ad has shown, it starts at once.
                    long waitTime = SystemClock.elapsedRealtime() - createTime;
                    LOG.d("waitTime: " + waitTime + ", hasShownAd:" + hasShownAd() + ", mCreateTime:" + createTime);

                    if (waitTime < 2000 && !hasShownAd()) {
                        long waitTimeInterval = 2000 - waitTime;
                        LOG.d("wait for " + waitTimeInterval + " to start main activity");
                        // A Handler built without a looper binds to the calling thread's looper,
                        // so this path needs a thread that has one, such as the main thread.
                        new Handler().postDelayed(() -> {
                            // Skipped if the activity is already closing, so it does not finish twice.
                            if (!isFinishing()) {
                                startMainActivityAndFinish();
                            }
                        }, waitTimeInterval);

                    } else {
                        startMainActivityAndFinish();
                    }
                }
            }

            // Runs on every accepted path, including while waiting: it stops auto-scroll and swaps
            // the guide for the landing layout.
            autoScrollEnabled = false;
            handler.removeCallbacks(autoScrollRunnable);
            tipsLayout.setVisibility(View.GONE);
            landingPageLayout.setVisibility(View.VISIBLE);

        } else {
            String privacyPolicy = getResources().getString(R.string.privacy_policy);
            // Embeds the policy name in the message and finds it again by text; if indexOf gives
            // -1, no span or link is set and the view keeps its layout text.
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.privacy_policy_message, privacyPolicy));
            int startIndex = spannableString.toString().indexOf(privacyPolicy);
            if (startIndex >= 0) {
                // Both spans cover the name exactly; for a name of 14 characters at index 10 they
                // span characters 10 to 23.
                spannableString.setSpan(new UnderlineSpan(), startIndex, startIndex + privacyPolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new PrivacyPolicyClickableSpan(this), startIndex, startIndex + privacyPolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                messageTipsView.setText(spannableString);
                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                messageTipsView.setMovementMethod(LinkMovementMethod.getInstance());
            }


            autoScrollEnabled = true;
            TipsAdapter adapter = new TipsAdapter(this);
            viewPager.setAdapter(adapter);
            // A touch marks the next page change as manual; the pager still handles the touch.
            viewPager.setOnTouchListener((v, event) -> {
                manualSwipe = true;
                return false;
            });
            // onDestroy unregisters this callback, so the registration does not outlive the
            // activity.
            viewPager.registerOnPageChangeCallback(pageChangeListener);

            tipsLayout.setVisibility(View.VISIBLE);
            landingPageLayout.setVisibility(View.GONE);

            // The first automatic advance comes 3000 ms after the guide appears.
            scheduleAutoScroll(3000);
            LOG.d("mHandler postDelayed, 3000");

        }
    }

    /**
     * Removing first keeps at most one scroll queued, however often this is called; it reposts
     * only while scrolling is enabled and the activity is alive.
     */
    public final void scheduleAutoScroll(long delayMillis) {
        handler.removeCallbacks(autoScrollRunnable);
        if (autoScrollEnabled && viewPager != null && !isFinishing() && !isDestroyed()) {
            handler.postDelayed(autoScrollRunnable, delayMillis);
        }
    }

    /**
     * Both ad callbacks and the no-ad branch call startMainActivityAndFinish, so only the timing
     * of the main page depends on the ad.
     */
    public final void showInterstitialThenEnterMain() {
        if (AdsManager.getInstance().shouldShowAd(AdType.Interstitial, "I_EnterMainPage")) {
            // The main page opens once the ad is closed or could not show.
            Ads.getInstance().showInterstitialAd(this, "I_EnterMainPage", new Ads.ShowInterstitialAdCallback() {
                @Override
                public void onAdFailedToShow(@Nullable String error) {
                    startMainActivityAndFinish();
                }

                @Override
                public void onAdClosed() {
                    startMainActivityAndFinish();
                }
            });

        } else {
            LOG.d("Should not show I_ENTER_MAIN_PAGE, just startMainActivityAndFinishSelf");
            startMainActivityAndFinish();
        }
    }

    /**
     * Created and registered in onCreate after the task-root check, so it stays null when the
     * activity finishes early; onDestroy checks for that.
     */
    public RuntimePermissionHelper permissionHelper;

    /**
     * Returns true when the caller has to wait on the dialog; returns false below Android 13
     * (TIRAMISU), where POST_NOTIFICATIONS is not a runtime permission, and when it is already
     * granted.
     */
    public final boolean requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }

        String[] permissions = new String[] {Manifest.permission.POST_NOTIFICATIONS};
        boolean hasAllPermissions = permissionHelper.hasAllPermissions(permissions);
        if (hasAllPermissions) {
            return false;
        }

        // Logged on every call that reaches this point, including calls where the dialog is
        // already open.
        EventTracker.getInstance().trackEvent("notification_guidance", null);
        // The tag lookup keeps repeated calls, such as repeated button taps, from stacking a
        // second dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("RequestNotificationDialogFragment");
        if (fragment != null) {
            return true;
        }

        // The listener is registered on "request_key" with this activity as lifecycle owner before
        // the dialog is shown, so the dialog's result reaches it.
        getSupportFragmentManager().setFragmentResultListener("request_key", this, new NotificationPermissionResultListener(this));
        DialogFragment dialogFragment = new RequestNotificationDialogFragment();
        dialogFragment.setCancelable(true);
        dialogFragment.show(getSupportFragmentManager(), "RequestNotificationDialogFragment");
        return true;
    }


    public final void startMainActivityAndFinish() {
        String message = "startMainActivity, TaskId: " + taskId + ", From:" + startFrom;
        LOG.d(message);
        // Set before the post, so it is already true while the start is still queued.
        isFinishRequested = true;
        Handler handler = new Handler();
        // Posted rather than run inline, so the start happens after the current callback returns.
        // The launch extras are passed on under the names MainActivity reads.
        handler.post(() -> {
            // taskId goes on as -1 when the launch carried no download task.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", startFrom);
            intent.putExtra("download_task_id", taskId);
            intent.putExtra("recommend_url", recommendUrl);
            startActivity(intent);
            finish();
        });
    }


    /**
     * Logs each selection as manual or automatic from manualSwipe, then clears the flag so the
     * next programmatic change counts as automatic.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            if (manualSwipe) {
                PageLogger.logIndexed("\u624b\u52a8\u6ed1\u52a8\u5230\u9875\u9762\uff1a", position, LOG);
            } else {
                PageLogger.logIndexed("\u81ea\u52a8\u6ed1\u52a8\u5230\u9875\u9762\uff1a", position, LOG);
            }

            manualSwipe = false;

            // The button text and click handler are set again on every page selection; they are
            // the same each time.
            nextButton.setText(getString(R.string.start_to_use));
            // Finishing the guide accepts the privacy policy; the main page follows unless the
            // notification request dialog is showing.
            nextButton.setOnClickListener(v -> {
                EventTracker.getInstance().trackEvent("finished_guidance", null);
                // Stored before the permission check, so a later nextAction takes the accepted
                // branch even if the dialog interrupts here.
                AnalyticsTracker.PREFS.putBoolean(LandingActivity.this, "accept_privacy_policy", true);
                if (!requestNotificationPermissionIfNeeded()) {
                    showInterstitialThenEnterMain();
                }
            });
            // The position indexes TIPS directly; it stays in range because the adapter reports
            // TIPS.length items.
            navigationDotView.selectDot(position);
            tipTitleView.setText(TIPS[position].titleRes);
            tipContentView.setText(TIPS[position].contentRes);
        }
    };



    @Nullable
    public final View getRootView() {
        return findViewById(R.id.root_view);
    }


    public final int getLandingAdType() {
        return 15;
    }


    /**
     * Only request code 1001 is handled here; it reads the actual grant state instead of
     * resultCode and reports it as result 1 or 0, with the class's simple name as scene.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            String[] permission = new String[] {Manifest.permission.POST_NOTIFICATIONS};
            boolean isAllGranted = permissionHelper.hasAllPermissions(permission);
            LOG.d("request notification permission result, isAllGranted: " + isAllGranted);

            String scene = this.getClass().getSimpleName();
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("result", isAllGranted ? 1 : 0);

            eventParams.put("scene", scene);
            EventTracker.getInstance().trackEvent("th_perm_req_result_notification", eventParams);
            if (!isFinishing() && !isDestroyed()) {
                // Defer entering the main page until the activity is resumed
                if (isPaused()) {
                    pendingEnterMainPage = true;
                } else {
                    pendingEnterMainPage = false;
                    showInterstitialThenEnterMain();
                }
            }
        }
    }


    /**
     * Back closes the activity only while the next button is visible; otherwise the press does
     * nothing, since super is not called.
     */
    @Override
    public final void onBackPressed() {
        if (nextButton.getVisibility() == View.VISIBLE) {
            finish();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.i("landing activity running...", null);

        // Runs only on a fresh launch, not when the activity is recreated, so the deep-link event
        // is not sent again.
        if (savedInstanceState == null && getIntent() != null) {
            Intent intent = getIntent();
            // Report a deep link that asks to open a feature
            boolean isAceLink;
            Uri data;
            if (intent != null && (data = intent.getData()) != null) {
                isAceLink = "open.app.ace".equalsIgnoreCase(data.getHost());
            } else {
                isAceLink = false;
            }
            boolean aceEventSent = false;
            if (isAceLink) {
                Logger2 aceLogger = CommonEvents.logger;
                Uri uri = intent.getData();
                String host = uri.getHost();
                String featureId;
                if (!"open.app.ace".equalsIgnoreCase(host)) {
                    aceLogger.w("Unknown data host, host: " + host);
                    featureId = null;
                } else {
                    String path = uri.getPath();
                    if (!"/open_feature".equalsIgnoreCase(path)) {
                        aceLogger.w("Unknown data path, path: " + path);
                        featureId = null;
                    } else {
                        // A URI with host open.app.ace, path /open_feature and query feature=abc
                        // reports feature_id abc; a missing or empty feature parameter is reported
                        // as none.
                        featureId = uri.getQueryParameter("feature");
                        if (!TextUtils.isEmpty(featureId)) {
                            aceLogger.d("featureId: " + featureId);
                        } else {
                            aceLogger.w("Unexpected uri format, uri: " + uri);
                            featureId = null;
                        }
                    }
                }
                HashMap<String, Object> aceParams = new HashMap<>();
                aceParams.put("feature_id", featureId == null ? "none" : featureId);
                EventTracker.getInstance().trackEvent("deep_link_ace", aceParams);
                aceEventSent = true;
            }
            if (aceEventSent) {
                LOG.d("ACE event sent");
            }
        }

        // Returns before any setup, so the views, the permission helper and the extras stay unset
        // in a finished instance.
        if (!isTaskRoot()) {
            LOG.d("LandingActivity is task root, finish.");
            finish();
            return;
        }

        AppUtils.setNavigationBarLightByTheme(getWindow());

        permissionHelper = new RuntimePermissionHelper(this, R.string.app_name);
        permissionHelper.register();

        startFrom = getIntent().getStringExtra("start_from");
        detectUrl = getIntent().getStringExtra("detect_url");
        taskId = getIntent().getLongExtra("download_task_id", -1L);
        recommendUrl = getIntent().getStringExtra("recommend_url");

        StringBuilder log = new StringBuilder();
        log.append("mFrom = ").append(startFrom)
                .append(", mDetect Url: ").append(detectUrl)
                .append(" mTaskId : ").append(taskId)
                .append(" mRecommendUrl: ").append(recommendUrl);
        LOG.d(log.toString());

        if (startFrom != null) {
            MediaLibraryUtils.handleStartFrom(this, startFrom);
        }

        if ("from_single_download_failed_notification".equals(startFrom)) {
            // The notification id is the task id plus 2000, computed as a long and then cast; task
            // 7 gives 2007.
            int id = (int)(taskId + 2000L);
            MediaLibraryUtils.cancelNotification(id, this);
        }

        // Views can be looked up only after the layout is set; createTime is taken after
        // inflation.
        setContentView(R.layout.activity_landing);

        AppRemoteConfigController.getInstance().refresh();

        tipsLayout = findViewById(R.id.rl_tips);
        navigationDotView = findViewById(R.id.view_navigation_dot);
        navigationDotView.createDots(TIPS.length);
        navigationDotView.setDotSize(8);
        navigationDotView.selectDot(0);

        viewPager   = findViewById(R.id.view_pager);
        nextButton  = findViewById(R.id.btn_next);
        landingPageLayout = findViewById(R.id.cl_landing_page);
        tipTitleView = findViewById(R.id.tv_info_title);
        tipContentView = findViewById(R.id.tv_info_content);
        tipContentView.setText(R.string.landing_tips_content_1);
        messageTipsView = findViewById(R.id.tv_message_tips);
        createTime = SystemClock.elapsedRealtime();


        SharedPreferencesHelper prefs = AnalyticsTracker.prefs;
        // The flag means enter_guidance is reported once, on the first onCreate that reaches here
        // with the flag still unset.
        if (!prefs.getBoolean(this, "has_entered_guidance", false)) {
            prefs.putBoolean(this, "has_entered_guidance", true);
            EventTracker.getInstance().trackEvent("enter_guidance", null);
        }
    }

    @Override
    public final void onDestroy() {
        // All cleanup runs before super.onDestroy, while these fields are still valid.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (permissionHelper != null) {
            permissionHelper.unregister();
        }

        autoScrollEnabled = false;
        handler.removeCallbacks(autoScrollRunnable);
        // viewPager is null when onCreate finished early, so the check avoids a null dereference.
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        }

        super.onDestroy();
    }


    /**
     * Updates the extras for a later start of MainActivity and cancels the failed-download
     * notification; it does not call setIntent, so getIntent still returns the first intent.
     */
    @Override
    public final void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        startFrom = intent.getStringExtra("start_from");
        detectUrl = intent.getStringExtra("detect_url");
        taskId = intent.getLongExtra("download_task_id", -1L);
        recommendUrl = intent.getStringExtra("recommend_url");

        if (startFrom != null) {
            MediaLibraryUtils.handleStartFrom(this, startFrom);
        }

        if ("from_single_download_failed_notification".equals(startFrom)) {
            int id = (int)(taskId + 2000L);
            MediaLibraryUtils.cancelNotification(id, this);
        }

    }


    @Override
    public final void onPause() {
        // Cancels the queued scroll but keeps autoScrollEnabled, so onResume can restart the loop.
        handler.removeCallbacks(autoScrollRunnable);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (autoScrollEnabled) {
            scheduleAutoScroll(3000);
        }
        // Completes the navigation that onActivityResult deferred because the activity was paused.
        if (pendingEnterMainPage && !isFinishing() && !isDestroyed()) {
            if (isPaused()) {
                pendingEnterMainPage = true;
            } else {
                pendingEnterMainPage = false;
                showInterstitialThenEnterMain();
            }
        }
    }


}
