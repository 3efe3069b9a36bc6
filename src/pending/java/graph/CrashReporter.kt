/*
 * Acts as an uncaught-exception handler that walks the throwable's cause chain. If any frame
 * matches FileStatUtils.isCrashFrame, it logs the original throwable and sends it once as a crash
 * report, then passes it to the previous handler. The companion loads stored crash files and keeps
 * the valid ones, newest first. It saves up to five of them as a JSON array.
 */
package graph

import com.facebook.internal.m0_2
import diagnostics.AdRequestItem
import diagnostics.CrashFileFilter
import diagnostics.CrashLogger
import diagnostics.FileStatUtils
import org.json.JSONArray
import java.io.File

class CrashReporter(private val previousHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    
    override fun uncaughtException(
        thread: Thread,
        throwable: Throwable
    ) {
        var current: Throwable? = throwable
        var last: Throwable? = null
        // Comparing against last by identity ends the walk when a throwable reports itself as its
        // own cause.
        outer@ while (current != null && current !== last) {
            for (element in current!!.stackTrace) {
                if (FileStatUtils.isCrashFrame(element)) {
                    CrashLogger.log(throwable)
                    AdRequestItem.Builder.create(throwable, AdRequestItem.Type.CrashReport).send()
                    break@outer
                }
            }
            last = current
            current = current!!.getCause()
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable)
        }
    }

    
    companion object {
        private var instance: CrashReporter? = null

        fun sendCrashReports() {
            if (m0_2.x()) {
                return
            }
            val dir = FileStatUtils.crashDir()
            val files = if (dir != null) {
                dir.listFiles(CrashFileFilter()) ?: emptyArray<File>()
            } else {
                emptyArray<File>()
            }
            val items = files.map { file ->
                AdRequestItem.Builder.fromFile(file)
            }.filter { item ->
                item.isValid()
            }.sortedWith(CrashTimeComparator())
            val array = JSONArray()
            // Only the first five sorted items go into the array, but BatchCallback receives the
            // full list.
            for (index in 0 until minOf(items.size, 5)) {
                array.put(items[index])
            }
            FileStatUtils.save("crash_reports", array, BatchCallback(items))
        }
    }
}
