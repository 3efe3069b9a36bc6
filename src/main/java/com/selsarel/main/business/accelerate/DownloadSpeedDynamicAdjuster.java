/*
 * Tunes a delay in milliseconds so a throttled download runs at a set fraction of its measured
 * full speed. Callers pass each measured speed to reportSpeed, which files it as a full-speed
 * sample when the delay is zero and as a limit-speed sample otherwise, keeping the last three of
 * each kind. After each report the delay is forced to zero until three full-speed samples exist.
 * It then starts at 25 ms and moves by 2 ms within 1 to 60 ms toward the target, at most once
 * every two seconds. For example, with an average full speed of 1000 and a rate of 0.5 the target
 * is 500, and an average limited speed of 350 lowers a 25 ms delay to 23 ms.
 */
package com.selsarel.main.business.accelerate;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadSpeedDynamicAdjuster {
    private static final int MAX_DELAY_MS = 60;
    private static final int DEFAULT_DELAY_MS = 25;
    private static final int MIN_DELAY_MS = 1;
    private static final int DELAY_MS_ADJUST_STEP = 2;
    private static final int SPEED_COUNT_LIMIT = 3;

    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadSpeedDynamicAdjuster");

    /**
     * Fraction of full speed that the throttled speed should reach; 0.5 means half speed.
     */
    private float mTargetSpeedLimitRate = 0.5f;
    private int mDelayMs = DEFAULT_DELAY_MS;
    /**
     * Zero means the delay has not yet been set by an adjustment, so the two-second wait is
     * skipped.
     */
    private long mLastChangeDelayMsTime = 0;

    private final List<Long> mFullSpeedList = new ArrayList<>();
    private final List<Long> mLimitSpeedList = new ArrayList<>();

    /**
     * When false, every report forces the delay to zero.
     */
    private boolean mSpeedLimitEnabled = false;

    public void setTargetSpeedLimitRate(float speedLimitRate) {
        mTargetSpeedLimitRate = speedLimitRate;
    }

    public void setSpeedLimitEnabled(boolean enabled) {
        mSpeedLimitEnabled = enabled;
    }

    public void reportSpeed(long speed) {
        gDebug.d("Delay ms before adjust: " + mDelayMs);
        // The current delay decides which list a sample goes to, because samples taken with no
        // delay show the unthrottled speed.
        if (mDelayMs <= 0) {
            gDebug.d("report full Speed, speed: " + StringUtils.getHumanFriendlyByteCount(speed));
            mFullSpeedList.add(speed);
            if (mFullSpeedList.size() > SPEED_COUNT_LIMIT) {
                mFullSpeedList.remove(0);
            }
        } else {
            gDebug.d("report limit Speed, speed: " + StringUtils.getHumanFriendlyByteCount(speed));
            mLimitSpeedList.add(speed);
            if (mLimitSpeedList.size() > SPEED_COUNT_LIMIT) {
                mLimitSpeedList.remove(0);
            }
        }

        adjustDelaySecondsIfNeeded();
        gDebug.d("Delay ms after adjust: " + mDelayMs);
    }

    public long getDelayInSeconds() {
        return mDelayMs;
    }

    /**
     * Starting from the default 25 ms, the first reports fall into the limit list, but with no
     * full-speed average the delay drops to zero so full speed can be measured first.
     */
    private void adjustDelaySecondsIfNeeded() {
        if (!mSpeedLimitEnabled) {
            mDelayMs = 0;
            return;
        }

        final long fullSpeed = getFullSpeed();
        gDebug.d("Get full speed: " + StringUtils.getHumanFriendlyByteCount(fullSpeed));
        if (fullSpeed <= 0) {
            gDebug.d("No full speed, force full speed mode");

            mDelayMs = 0;
            return;
        }

        // Once full speed is known, throttling restarts at the default delay; because the minimum
        // delay is 1, later adjustments keep the adjuster in limit mode.
        if (mDelayMs <= 0) {
            mDelayMs = DEFAULT_DELAY_MS;
            mLastChangeDelayMsTime = System.currentTimeMillis();
            gDebug.d("Delay ms is 0, change to default: " + DEFAULT_DELAY_MS);
            return;
        }

        final long limitSpeed = getLimitSpeed();
        gDebug.d("Get limit speed: " + StringUtils.getHumanFriendlyByteCount(limitSpeed));
        // Fewer than three limit samples gives zero, so the delay is left as it is until enough
        // throttled samples exist.
        if (limitSpeed <= 0) {
            gDebug.d("No limit speed, don't change last delay ms");
            return;
        }

        final long targetLimitSpeed = (long) (fullSpeed * mTargetSpeedLimitRate);
        if (isSpeedClose(limitSpeed, targetLimitSpeed)) {
            gDebug.d("Limit speed and targetLimitSpeed is close. " +
                    "Don't change last delay ms. TargetSpeedLimitPercentage:" + mTargetSpeedLimitRate);
            return;
        }

        // Spaces out adjustments so each new delay has time to show in fresh limit samples.
        if (mLastChangeDelayMsTime > 0) {
            final long timeDiff = System.currentTimeMillis() - mLastChangeDelayMsTime;
            if (timeDiff < 2 * 1000) {
                // Last delay ms adjustment was less than 2 s ago
                gDebug.d("Last Delay Ms changed time is in 3s, don't change last delay ms");
                return;
            }
        }

        // Throttled speed below target means the delay is too long, so it shrinks; for example, 2
        // drops to 0 and is clamped to 1, and 59 rises to 61 and is clamped to 60.
        if (limitSpeed < targetLimitSpeed) {
            mDelayMs -= DELAY_MS_ADJUST_STEP;
            if (mDelayMs < MIN_DELAY_MS) {
                mDelayMs = MIN_DELAY_MS;
            }
        }  else {
            mDelayMs += DELAY_MS_ADJUST_STEP;
            if (mDelayMs > MAX_DELAY_MS) {
                mDelayMs = MAX_DELAY_MS;
            }
        }
        mLastChangeDelayMsTime = System.currentTimeMillis();
        gDebug.d("Change delay ms to " + mDelayMs + ", TargetSpeedLimitPercentage:" + mTargetSpeedLimitRate);
    }

    /**
     * Returns the mean of the last three full-speed samples, for example 100, 200 and 300 give
     * 200, or zero when fewer than three are stored.
     */
    private long getFullSpeed() {
        if (mFullSpeedList.size() < SPEED_COUNT_LIMIT) {
            return 0;
        }

        long totalFullSpeed = 0;

        for (Long fullSpeed: mFullSpeedList) {
            totalFullSpeed += fullSpeed;
        }

        return totalFullSpeed / (mFullSpeedList.size());
    }

    /**
     * Works the same way as getFullSpeed, over the throttled samples.
     */
    private long getLimitSpeed() {
        if (mLimitSpeedList.size() < SPEED_COUNT_LIMIT) {
            return 0;
        }

        long totalLimitSpeed = 0;

        for (Long limitSpeed: mLimitSpeedList) {
            totalLimitSpeed += limitSpeed;
        }

        return totalLimitSpeed / (mLimitSpeedList.size());
    }

    /**
     * Speeds count as close when their ratio lies strictly between 0.8 and 1.2; 450 against 500
     * gives 0.9 and counts as close, while 600 against 500 gives exactly 1.2 and does not.
     */
    private boolean isSpeedClose(long speed1, long speed2) {
        final double percentage = speed1 * 1.0 / speed2;

        return percentage > 0.8 && percentage < 1.2;
    }
}
