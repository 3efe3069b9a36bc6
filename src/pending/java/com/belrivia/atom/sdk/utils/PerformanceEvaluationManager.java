/*
 * Forwards evaluation timing events for JavaScript and cohort evaluations to one process-wide
 * listener held in a static field. Each notify method reads that listener, does nothing when it is
 * null, and catches and logs any exception the listener throws. performEvaluation turns per-thread
 * start metrics into elapsed time and memory figures, logs them and reports completion.
 */
package com.belrivia.atom.sdk.utils;

import com.belrivia.atom.sdk.AtomLogger;

public class PerformanceEvaluationManager {
    /**
     * Shared by every notify method; it stays null until a listener is set, and events are
     * silently dropped meanwhile.
     */
    public static PerformanceTraceListener performanceListenerRef;

    public static void setPerformanceTraceListener(PerformanceTraceListener listener) {
        performanceListenerRef = listener;
    }

    public static PerformanceTraceListener getPerformanceListener() {
        return performanceListenerRef;
    }

    public static void notifyEvaluationStarted(String evaluationId, int durationMs, EvaluationType type) {
        PerformanceTraceListener listener = getPerformanceListener();

        if (listener != null) {
            try {
                // Listener exceptions are caught here, so reporting never breaks the evaluation
                // being measured.
                listener.onJsEvaluationStarted(type.name(), evaluationId, durationMs);
            } catch (Exception e) {
                AtomLogger.errorLog("JetpackJS", "Error in performance listener onJsEvaluationStarted: " + e.getMessage());
            }
        }
    }

    public static void notifyEvaluationCompleted(String evaluationId, long evaluationTimeInMs, long memoryConsumedInBytes, EvaluationType type) {
        PerformanceTraceListener listener = getPerformanceListener();
        if (listener != null) {
            try {
                listener.onJsEvaluationCompleted(type.name(),evaluationId, evaluationTimeInMs, memoryConsumedInBytes);
            } catch (Exception e) {
                AtomLogger.errorLog("JetpackJS", "Error in performance listener onJsEvaluationCompleted: " + e.getMessage());
            }
        }
    }

    public static void notifyEvaluationFailed(String evaluationId, String errorMessage) {
        PerformanceTraceListener listener = getPerformanceListener();

        if (listener != null) {
            try {
                // This method takes no type, so failures always carry the JS_EVALUATION name.
                listener.onJsEvaluationFailed(EvaluationType.JS_EVALUATION.name(), evaluationId, errorMessage);
            } catch (Exception e) {
                AtomLogger.errorLog("JetpackJS", "Error in performance listener onJsEvaluationFailed: " + e.getMessage());
            }
        }
    }

    public static void performEvaluation(ThreadLocal<EvaluationMetrics> evaluation, String evaluationId, EvaluationType type) {
        // Without metrics stored for the calling thread, nothing is logged or reported.
        EvaluationMetrics ctx = evaluation.get();
        if (ctx != null) {
            // Integer division truncates, so 2,700,000 ns gives 2 ms.
            long durationMs = (System.nanoTime() - ctx.startTime) / 1000000L;
            // This measures the change in total heap reserved, not heap in use, and is negative if
            // the heap shrank.
            long memoryBytes = Runtime.getRuntime().totalMemory() - ctx.startMemory;
            AtomLogger.infoLog(PerformanceEvaluationManager.class.getSimpleName(), "Performance evaluated successfully with "+  type.name() + " Time: " + durationMs + "ms | Memory: " + memoryBytes + " bytes");
            notifyEvaluationCompleted(evaluationId, durationMs, memoryBytes, type);
        }
    }

    public enum EvaluationType {
        JS_EVALUATION,
        COHORT_EVALUATION
    }
}
