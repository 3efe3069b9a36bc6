/*
 * Estimates transfer speed from a sliding window of timestamp and cumulative size samples. Each
 * call records one sample and returns the size growth between the oldest and newest kept sample,
 * times 1000, divided by their time span. One lock guards both parallel lists, which must stay the
 * same length.
 */
package com.jeffmony.downloader.utils;

import java.util.ArrayList;

public class SpeedUtils {

    private static final int MAX_LENGTH = 5;
    private final Object mLock = new Object();
    private final ArrayList<Long> mTimeStamps = new ArrayList<>();
    private final ArrayList<Long> mSizes = new ArrayList<>();

    public long getCurrentSpeed(long timeStamp, long size) {
        synchronized (mLock) {
            normalizeData(timeStamp);

            mTimeStamps.add(timeStamp);
            mSizes.add(size);

            if (mTimeStamps.size() < 2) {
                return 0;
            }

            // Each call adds one sample, so a full window of five grows to six and a single
            // removal brings it back to five.
            for (int i = 0; i < mTimeStamps.size() - MAX_LENGTH; i++) {
                mTimeStamps.remove(0);
                mSizes.remove(0);
            }

            // Example: sizes 1000 then 5000 over timestamps 0 and 2000 give 4000*1000/2000 = 2000
            // bytes/s. Two equal timestamps give no interval, so the rate is reported as 0.
            long duration = mTimeStamps.get(mTimeStamps.size() - 1) - mTimeStamps.get(0);
            if (duration == 0) {
                return 0;
            }
            return (mSizes.get(mTimeStamps.size() - 1) - mSizes.get(0)) * 1000 / duration;
        }
    }

    /**
     * A gap of more than 2000 since the last sample drops all history, so the call that follows
     * starts a fresh window and returns 0.
     */
    private void normalizeData(long timeStamp) {
        if (mTimeStamps.size() > 0) {
            if (timeStamp - mTimeStamps.get(mTimeStamps.size() - 1) > 2000L) {
                mTimeStamps.clear();
                mSizes.clear();
            }
        }
    }
}
