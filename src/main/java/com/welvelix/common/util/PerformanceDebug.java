/*
 * Measures how long a named flow takes, split into labelled steps. beginTask creates a Task
 * stamped with the monotonic elapsedRealtime clock. Each step() logs the time since the previous
 * step and adds it to a total for that step name. end() logs the whole duration, then the step
 * totals from largest to smallest. A Task changes its fields without locking, and the static
 * muteStep flag is shared by every Task.
 */
package com.welvelix.common.util;

import android.os.SystemClock;
import android.util.Pair;

import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类用于统计业务流程的性能消耗
 */
public class PerformanceDebug {

    private static final ThLog sDebug = ThLog.createCommonLogger("PerformanceDebug");

    // 修改为true可静默Step打印
    public static boolean muteStep = false;


    public static class Task {

        private final String mTaskName;
        /**
         * Total milliseconds per step name; a repeated name adds to its total rather than
         * replacing it.
         */
        private final Map<String, Long> mStepsSum = new HashMap<>();
        private final long mBeginTime;
        private long mLastStepTime;


        private Task(String taskName) {
            mTaskName = taskName;

            mBeginTime = SystemClock.elapsedRealtime();
            mLastStepTime = mBeginTime;
        }

        /**
         * Adds stepTime to the running total for the name: steps named "load" of 30 ms and then 20
         * ms leave 50 ms.
         */
        private void increaseStep(String stepName, long stepTime) {

            Long lastSumTime = mStepsSum.get(stepName);
            Long sumTime;
            if (lastSumTime != null) {
                sumTime = lastSumTime + stepTime;
            } else {
                sumTime = stepTime;
            }

            mStepsSum.put(stepName, sumTime);
        }

        /**
         * 记录自上一个Step以来的耗时
         */
        public void step(String stepName) {

            long now = SystemClock.elapsedRealtime();
            // Measured from the previous step, or from task start for the first step, so the name
            // labels the interval that ends here.
            long stepTime = now - mLastStepTime;

            if (!muteStep) {
                sDebug.d("Task[" + mTaskName + "]-Step[" + stepName + "], " +
                    "stepTime: " + stepTime + "ms, taskTime: " + (now - mBeginTime) + "ms");
            }

            mLastStepTime = now;

            increaseStep(stepName, stepTime);
        }

        /**
         * 结束计算
         */
        public void end() {
            sDebug.d("========================================");
            long now = SystemClock.elapsedRealtime();

            sDebug.d("Task[" + mTaskName + "], <-- end, taskTime: " + (now - mBeginTime) + "ms");

            // 没有调用过step()时不打印Step统计
            if (mLastStepTime == mBeginTime || muteStep) {
                return;
            }

            List<Pair<String, Long>> steps = new ArrayList<>();
            mStepsSum.forEach((stepName, sumTime) -> steps.add(Pair.create(stepName, sumTime)));

            // 降序排列
            Collections.sort(steps, (s1, s2) -> (int) (s2.second - s1.second));

            steps.forEach((e) -> {
                sDebug.d("    Step[" + e.first + "]: " + e.second + "ms");
            });
        }
    }

    /**
     * 开始计时
     *
     * @param taskName 任务名称
     */
    public static Task beginTask(String taskName) {
        Task task = new Task(taskName);
        sDebug.d("Task[" + taskName + "], --> begins");

        return task;
    }

    private PerformanceDebug() {
        // 无需实例化
    }

}
