/*
 * Keeps the app's locked flag, stored through ConfigHost, in step with the app lifecycle and
 * decides when to put the passcode screen in front. init hooks app foreground and background
 * events, per-activity lifecycle events and screen-off broadcasts. Going to the background or
 * turning the screen off marks the app locked. Coming to the foreground or resuming an activity
 * runs showLockingIfNeeded, which checks in turn whether lock is enabled, the unlocked flag, a
 * one-shot pass-lock expiry, the activity sets, the ad pass and a three-second repeat guard before
 * starting PasscodeLockActivity. A screen-off that follows going to the background can also start
 * LockCoverActivity.
 */
package com.selsarel.common.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.view.WindowManager;

import com.selsarel.ads.BackToFrontLandingActivity;
import com.selsarel.common.model.ScreenOffPolicy;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.LockCoverActivity;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import com.selsarel.main.ui.activity.VerifyEmailActivity;
import com.selsarel.main.ui.activity.VerifySecurityQuestionActivity;
import com.welvelix.common.AppStateController;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * A lazy singleton; its mutable fields are read and written from lifecycle callbacks, the
 * screen-off receiver and posted Handler tasks.
 */
public class LockController {

    @SuppressLint("StaticFieldLeak")
    private static volatile LockController gInstance;

    // 이 시간보다 더 먼 pass lock 만료시간은 무시한다.
    private static final long PASS_LOCK_MIN_INTERVAL = 3 * 60 * 60 * 1000L;

    static final ThLog gDebug = ThLog.createCommonLogger("LockController");

    /**
     * SystemClock.elapsedRealtime of the last background event; 0 means none yet, and
     * screenOffActivityAction then does nothing.
     */
    long mLastGoBackgroundTime = 0L;


    /**
     * 같은 activity에 대해 3초 안에 locking을 반복하지 않기 위하여
     * mLastGoForegroundShowLockingActivityName, mLastGoForegroundShowLockingTime,
     * mLastResumeShowLockingTime 변수들을 둔다.
     */

    private long mLastGoForegroundShowLockingTime = 0L;
    /**
     * Each lock reason is throttled against the other reason's last time, so this is read by the
     * ForeGround check and the ForeGround time by the Resume check.
     */
    private long mLastResumeShowLockingTime = 0L;
    /**
     * Holds a simple class name; showLocking also overwrites it.
     */
    private String mLastGoForegroundShowLockingActivityName = null;

    /**
     * Both sets are static and filled by the private constructor, so they stay empty until
     * getInstance first runs; they hold full class names.
     */
    public static final Set<String> WHITE_LIST_ACTIVITY_SET = new HashSet<>();
    /**
     * Activities here never trigger locking from lifecycle events, and a lock cover is not started
     * over them except over PasscodeLockActivity.
     */
    public static final Set<String> IGNORE_ACTIVITY_SET = new HashSet<>();

    private Context mAppContext;
    /**
     * One-shot flag set by reportLockingGoBackground and cleared in showLockingIfNeeded when it is
     * used.
     */
    private boolean mPassLockIfForegroundIsAdActivity = false;
    private static final String ADMOB_AD_ACTIVITY = "com.google.android.gms.ads.AdActivity";

    private LockController() {
        WHITE_LIST_ACTIVITY_SET.add(OnePlayerVaultActivity.class.getName());
        WHITE_LIST_ACTIVITY_SET.add(ImportVideosActivity.class.getName());
        WHITE_LIST_ACTIVITY_SET.add(VaultVideoPlayerActivity.class.getName());

        IGNORE_ACTIVITY_SET.add(PasscodeLockActivity.class.getName());
        // A missing class is only logged; the name is still added to the ignore set below.
        checkClassExist(ADMOB_AD_ACTIVITY);
        IGNORE_ACTIVITY_SET.add(ADMOB_AD_ACTIVITY);
        IGNORE_ACTIVITY_SET.add(LandingActivity.class.getName());
        IGNORE_ACTIVITY_SET.add(VerifyEmailActivity.class.getName());
        IGNORE_ACTIVITY_SET.add(VerifySecurityQuestionActivity.class.getName());
        IGNORE_ACTIVITY_SET.add(BackToFrontLandingActivity.class.getName());
    }

    private void checkClassExist(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            gDebug.e(e);
        }
    }

    /**
     * Double-checked locking; gInstance is volatile so other threads never see a partly built
     * instance.
     */
    public static LockController getInstance() {
        if (gInstance == null) {
            synchronized (LockController.class) {
                if (gInstance == null) {
                    gInstance = new LockController();
                }
            }
        }

        return gInstance;
    }

    /**
     * Keeps the application context, which showLockingIfNeeded uses when it is given no context;
     * the app starts out locked.
     */
    public void init(Context context) {
        mAppContext = context.getApplicationContext();
        markLocked(context);

        AppStateController.getInstance().addAppStateChangedListener(new AppStateController.AppStateChangeListener() {
            @Override
            public void onAppGoForeground(Activity activity) {
                gDebug.d("onAppGoForeground, activity: " + (activity == null ? "null" : activity.getClass().getSimpleName()) + ", isUnlocked: " + isUnlocked(mAppContext));
                // While the screen is off no locking screen is shown; the screen-off receiver
                // handles that case with the lock cover.
                if (!AndroidUtils.isScreenOn(mAppContext)) {
                    gDebug.d("Screen is not on, cancel showing locking.");
                    return;
                }
                showLockingIfNeeded(activity, ShowLockingReason.ForeGround);
            }

            @Override
            public void onAppGoBackground(Activity activity) {
                gDebug.d("onAppGoBackground");
                // Recorded before locking so the screen-off path can tell whether this background
                // event came with the screen turning off.
                mLastGoBackgroundTime = SystemClock.elapsedRealtime();
                markLocked(context);
            }
        });

        AppStateController.getInstance().addActivityStateChangedListener((activity, state) -> {
            // FLAG_SECURE blocks screenshots and recents thumbnails; it is set before the ignore
            // check, so ignored activities get it too.
            if (state == AppStateController.ActivityState.onCreate && activity != null && !ConfigHost.doesAllowScreenshot(activity)) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            String activityName = activity.getClass().getName();

            // step 0: Activity in IGNORE_ACTIVITY_SET does not show locking.
            if (IGNORE_ACTIVITY_SET.contains(activityName)) {
                gDebug.d("In IGNORE_ACTIVITY_SET. Pass show locking");
                return;
            }

            // Only onResume can start locking; onCreate and onDestroy are just logged.
            if (state == AppStateController.ActivityState.onResume) {
                gDebug.d("(" + activity.getClass().getSimpleName() + ") onResume. Unlock: " + ConfigHost.isUnlocked(mAppContext));

                // step 3: If Activity is not unlocked, show locking.
                if (!isUnlocked(activity)) {
                    gDebug.d("Not unlocked. Show Locking, activity: " + activity.getClass().getSimpleName());
                    showLockingIfNeeded(activity, ShowLockingReason.Resume);
                }
            } else if (state == AppStateController.ActivityState.onCreate) {
                gDebug.d("(" + activity.getClass().getSimpleName() + ") onCreate. Unlock: " + ConfigHost.isUnlocked(mAppContext));
            } else if (state == AppStateController.ActivityState.onDestroy) {
                gDebug.d("(" + activity.getClass().getSimpleName() + ") onDestroy. Unlock: " + ConfigHost.isUnlocked(mAppContext));
            }

        });

        // 黑屏时会执行，亮屏不会执行
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    boolean isForeGround = AndroidUtils.isForeground();
                    gDebug.d("On screen off. Is foreground: " + isForeGround + ", isUnlocked: " + ConfigHost.isUnlocked(context));
                    // Clears any pending pass-lock expiry, so turning the screen off always locks
                    // even after passLockForNextGoForeground.
                    ConfigHost.setPassLockExpireTime(context, 0);
                    markLocked(context);

                    // Example: background at 10000 ms and screen-off at 10500 gives 500, so the
                    // action runs at once; with no background yet the interval is large and it
                    // waits 1000 ms, letting a background event arriving in that second count.
                    long intervalFromLastGoBackground = SystemClock.elapsedRealtime() - mLastGoBackgroundTime;

                    // 如果从上次进入后台到现在没有过2秒，立即执行；否则延迟1秒执行
                    long delay;
                    if (0L < intervalFromLastGoBackground && intervalFromLastGoBackground < 2000) {
                        delay = 0L;
                    } else {
                        delay = 1000L;
                    }

                    // A receiver registered this way runs on the main thread, so this Handler
                    // posts to the main looper.
                    new Handler().postDelayed(() -> LockController.this.screenOffActivityAction(context), delay);
                }
            }
        }, filter);
    }

    /**
     * Acts only when the app is not foreground and went to the background at most 2000 ms ago,
     * e.g. background at 10000 and a check at 11000 passes, a check at 13000 does not.
     */
    final void screenOffActivityAction(Context context) {
        if (AndroidUtils.isForeground()) {
            gDebug.d("isForeground return");
            return;
        }
        if (mLastGoBackgroundTime <= 0L) {
            gDebug.d("mLastGoBackGroundTime <= 0");
            return;
        }
        if (Math.abs(SystemClock.elapsedRealtime() - mLastGoBackgroundTime) > 2000) {
            gDebug.d("Time from mLastGoBackgroundTime to now has passed 2 seconds, app is background when screen off, don't show lock cover or go home.");
            return;
        }

        ScreenOffPolicy policy = ConfigHost.getScreenOffPolicy(context);
        // The activity is captured now, so the delayed go-home task uses this one even if another
        // comes to the front.
        final Activity currentActivity = AppStateController.getInstance().getCurrentActivity();

        // Both policies start the lock cover; BackToHome also, 2 seconds later, sends the task
        // back and opens the home screen.
        if (policy == ScreenOffPolicy.BackToHome) {
            gDebug.d("ScreenOffPolicy BackToHome, current activity: " + currentActivity);
            startLockCover(currentActivity);
            new Handler().postDelayed(() -> {
                gDebug.d("Go home");
                if (currentActivity == null) {
                    return;
                }
                currentActivity.moveTaskToBack(true);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);

            }, 2000);
        } else {
            gDebug.d("ScreenOffPolicy Lock, current activity: " + currentActivity);
            startLockCover(currentActivity);
        }
    }

    private void startLockCover(Activity activity) {
        if (activity == null) {
            gDebug.d("Current activity == null");
            return;
        }

        // PasscodeLockActivity is in the ignore set but still gets the cover on top of it.
        if (IGNORE_ACTIVITY_SET.contains(activity.getClass().getName()) && !(activity instanceof PasscodeLockActivity)) {
            gDebug.d("Current activity in IGNORE_ACTIVITY_SET, cancel to show lock cover.");
            return;
        }

        gDebug.d("Start LockCoverActivity");
        Intent intent = new Intent(activity, LockCoverActivity.class);
        // CLEAR_TOP reuses a LockCoverActivity already in the task and finishes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Steps run in order and each early return skips locking; a null context falls back to the
     * application context.
     */
    private void showLockingIfNeeded(Context context, ShowLockingReason reason) {
        if (context == null) {
            context = mAppContext;
        }

        // step 1: Lock is not enabled, don't showLocking.
        if (!ConfigHost.isLockEnabled(context)) {
            gDebug.d("Lock not enabled.");
            return;
        }

        // step 2: Unlocked, don't showLocking.
        if (isUnlocked(mAppContext)) {
            gDebug.d("Already unlocked. Don't show locking.");
            return;
        }

        // step 2.1: The pass lock expire time hasn't timed out
        long passLockExpireTime = ConfigHost.getPassLockExpireTime(mAppContext);
        if (passLockExpireTime > 0) {
            ConfigHost.setPassLockExpireTime(mAppContext, 0L);
            long delta = passLockExpireTime - System.currentTimeMillis();
            if (delta > 0L && delta < PASS_LOCK_MIN_INTERVAL) { // 타임아웃이 아니여야 한다.

                // Set Unlocked After Pass Lock
                ConfigHost.setUnlocked(mAppContext, true);

                gDebug.d("Should pass because of next resume pass mark, SetUnlocked: true");
                return;
            }
        }

        // step 2.5: Not in WHITE_LIST_ACTIVITY_SET or in IGNORE_ACTIVITY_SET, don't showLocking.
        if (context instanceof Activity) {
            String activityName = context.getClass().getName();
            // An empty allow set lets every activity through; otherwise only listed activities can
            // show locking.
            if (WHITE_LIST_ACTIVITY_SET.size() > 0
                    && !WHITE_LIST_ACTIVITY_SET.contains(activityName)) {
                gDebug.d("Not in WHITE_LIST_ACTIVITY_SET. Pass show locking");
                return;
            }

            if (IGNORE_ACTIVITY_SET.contains(activityName)) {
                gDebug.d("In IGNORE_ACTIVITY_SET. Pass show locking");
                return;
            }

            // step 2.8: mPassLockIfForegroundIsAdActivity==true 并且 当前前台是 Admob 广告，则放行本次锁定，但是仅放行一次
            if (mPassLockIfForegroundIsAdActivity && activityName.equalsIgnoreCase(ADMOB_AD_ACTIVITY)) {
                gDebug.d("mPassLockIfForegroundIsAdActivity is true and current foreground activity is Admob ad. Pass show locking");
                mPassLockIfForegroundIsAdActivity = false;
                return;
            }
        }

        String activityName = context == null ? mAppContext.getClass().getSimpleName() : context.getClass().getSimpleName();

        // step 4: 같은 activity에 대해 3초 안에 다시 locking하지 않는다.
        if (reason == ShowLockingReason.ForeGround) {
            if (activityName.equals(mLastGoForegroundShowLockingActivityName)
                    && (SystemClock.elapsedRealtime() - mLastResumeShowLockingTime) < 3000L) {
                gDebug.d("Resume activity equals last GoForeGround activity and interval less than 1000ms, don't show locking.");
                return;
            }

            mLastGoForegroundShowLockingActivityName = activityName;
            mLastGoForegroundShowLockingTime = SystemClock.elapsedRealtime();
        } else if (reason == ShowLockingReason.Resume) {
            if (activityName.equals(mLastGoForegroundShowLockingActivityName)
                    && (SystemClock.elapsedRealtime() - mLastGoForegroundShowLockingTime) < 3000L) {
                gDebug.d("Resume activity equals last GoForeGround activity and interval less than 1000ms, don't show locking.");
                return;
            }

            mLastGoForegroundShowLockingActivityName = activityName;
            mLastResumeShowLockingTime = SystemClock.elapsedRealtime();
        }

        showLocking(context == null ? mAppContext : context);
    }

    public void passLockForNextGoForeground(Context context) {
        // Default pass window of 30 seconds.
        long expireDelay = 30 * 1000L;
        passLockForNextGoForeground(context, expireDelay);
    }

    /**
     * Stores an absolute wall-clock expiry; the next lock check that gets past the enabled and
     * unlocked checks uses it, and screen-off or showLocking clears it.
     */
    public void passLockForNextGoForeground(Context context, long expireDelay) {
        gDebug.d("passLockForNextGoForeground, context:" + context.getClass().getSimpleName());
        ConfigHost.setPassLockExpireTime(context, System.currentTimeMillis() + expireDelay);
    }

    /**
     * Writes only when the flag actually changes; markLocked does the same.
     */
    public void markUnlocked(Context context) {
        if (ConfigHost.isUnlocked(context)) {
            return;
        }

        ConfigHost.setUnlocked(context, true);
    }

    /**
     * Arms the one-shot pass when the activity going to the background is the ad activity, so the
     * next lock check for that activity is skipped.
     */
    public void reportLockingGoBackground(Activity activity) {
        if (activity != null && activity.getClass().getName().equalsIgnoreCase(ADMOB_AD_ACTIVITY)) {
            mPassLockIfForegroundIsAdActivity = true;
            gDebug.d("reportLockingGoBackground, set mPassLockIfForegroundIsAdActivity = true");
        }
    }

    public void markLocked(Context context) {
        if (!ConfigHost.isUnlocked(context)) {
            return;
        }

        ConfigHost.setUnlocked(context, false);
    }

    public boolean isUnlocked(Context context) {
        return ConfigHost.isUnlocked(context);
    }

    /**
     * Starts PasscodeLockActivity in Verify mode with back_to_home set; Android needs NEW_TASK to
     * start an activity from a non-Activity context, and overridePendingTransition(0, 0) removes
     * the transition animation.
     */
    private void showLocking(Context context) {
        gDebug.d("Show locking. context: " + context.getClass().getSimpleName());
        //go foreground activity may be passed, modify it anyway;
        mLastGoForegroundShowLockingActivityName = context.getClass().getSimpleName();

        Intent intent = new Intent(context, PasscodeLockActivity.class);
        intent.putExtra("back_to_home", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", PasscodeLockActivity.LockActionType.Verify.getValue());

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }

        // Reset the pass lock expire time after showing locking
        ConfigHost.setPassLockExpireTime(context, 0);
    }

    /**
     * Picks which throttle timestamp showLockingIfNeeded compares against and which one it
     * updates.
     */
    public enum ShowLockingReason {
        ForeGround, Resume
    }
}
