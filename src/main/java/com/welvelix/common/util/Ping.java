/*
 * Tests whether a host can be reached by repeating InetAddress.isReachable checks on a new
 * background thread, then reports counts and timings to a callback. start builds a Ping and
 * launches the thread. The callback is called once, on that thread, not on the caller's.
 */
package com.welvelix.common.util;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;

import java.io.IOException;
import java.net.InetAddress;

public class Ping {
    public static class Result {
        public String address;
        public int count;           // 执行次数
        public int reachedCount;    // 成功次数
        public long avgTime;        // 平均时间 ms
        public long totalTime;      // 总时间 ms
    }
    public interface Callback {
        void onComplete(Result result);
    }

    private static final ThLog gDebug = ThLog.fromClass(Ping.class);
    private String mAddress;
    private int mCount;
    private Callback mCallback;

    public static void start(String address, int count, @NonNull Callback callback) {
        Ping ping = new Ping(address, count, callback);
        ping.ping();
    }

    private Ping(String address, int count, @NonNull Callback callback) {
        mAddress = address;
        mCount = count;
        mCallback = callback;
    }

    private void ping() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = SystemClock.elapsedRealtime();
                long sumOnceTime = 0;
                int reachedCount = 0;
                // Failed attempts add nothing to the sum, so the average covers only the
                // successful ones; a count of zero or less skips the loop.
                for(int i = 0; i < mCount; i++) {
                    long onceTime = pingOnce(mAddress);
                    if(onceTime >= 0) {
                        sumOnceTime += onceTime;
                        reachedCount++;
                    }
                }
                long endTime = SystemClock.elapsedRealtime();

                Result result = new Result();
                result.address = mAddress;
                result.count = mCount;
                result.reachedCount = reachedCount;
                // Wall time of the whole run, including name lookups and the waits of up to 3
                // seconds for failed attempts.
                result.totalTime = endTime - startTime;
                if(reachedCount > 0)
                    result.avgTime = (long) ((double) sumOnceTime / reachedCount);
                else
                    result.avgTime = -1;
                mCallback.onComplete(result);
            }
        }).start();
    }

    /**
     * Returns milliseconds for one check, timing only isReachable and not the name lookup. Returns
     * -1 when the host is not reached within 3000 ms, or when the lookup or the check throws an
     * IOException.
     */
    private long pingOnce(String address) {
        long startTime;
        long endTime;
        try {
            InetAddress inetAddress = InetAddress.getByName(address);
            startTime = SystemClock.elapsedRealtime();
            if(inetAddress.isReachable(3000)) {
                endTime = SystemClock.elapsedRealtime();
                return endTime - startTime;
            } else {
                return -1;
            }
        } catch (IOException e) {
            gDebug.e(e);
        }
        return -1;
    }
}
