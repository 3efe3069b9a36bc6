package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.acm.MetricEvent
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.client_metrics_data.MetricEventName
import kotlin.system.exitProcess

/**
 * Records crashes that the filters attribute to the SDK, then hands the exception
 * to the previous handler, or exits the process when there is none.
 */
internal class CrashHandler(private val crashService: CrashService) : Thread.UncaughtExceptionHandler {
    /**
     * Runs on the crashing thread, so every step here must not throw or the exception is lost.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        val crashDetectorFilters = crashService.detector.filters
        // A single matching filter is enough to attribute the crash to the SDK; with no filters,
        // the crash is always treated as an app crash.
        if (crashDetectorFilters.any { filter -> filter.matches(e) }) {
            crashService.detector.recorder.record(
                event = MetricEvent(
                    name = MetricEventName.CrashDetected.eventName,
                ),
            )
            MolocoLogger.error("ErrorReportingApi", "SDK Crashed", e)
        } else {
            MolocoLogger.error("CrashHandlerService", "App Crashed")
        }
        // Chaining keeps the host app's crash handling intact; the process exits with status 2
        // only when there is no previous handler.
        crashService.defaultHandler?.uncaughtException(t, e) ?: exitProcess(status = 2)
    }
}
