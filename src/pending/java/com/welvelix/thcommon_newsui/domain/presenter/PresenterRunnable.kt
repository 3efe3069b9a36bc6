/*
 * Runs one of three deferred actions chosen by kind, with target cast to the type that kind
 * expects; a target of the wrong type throws ClassCastException when run is called.
 */
package com.welvelix.thcommon_newsui.domain.presenter

import android.view.MotionEvent
import com.unity3d.services.ads.operation.show.ShowOperationState
import input.HoverEventView

class PresenterRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val worker = target as Runnable
                // Any Throwable from the task is logged and swallowed, so it never reaches the
                // caller of run.
                try {
                    worker.run()
                } catch (t: Throwable) {
                    NewsSearchPresenter.LOG.d("worker task crashed.", t)
                }
            }
            1 -> {
                ShowOperationState.a(target as ShowOperationState)
            }
            else -> {
                val hover = target as HoverEventView
                // The pending flag is cleared first. The stored event must exist and still be a
                // hover exit, or this throws before anything is dispatched.
                hover.hoverExitPending = false
                val event = hover.lastMotionEvent!!
                check(event.actionMasked == MotionEvent.ACTION_HOVER_EXIT) {
                    "The ACTION_HOVER_EXIT event was not cleared."
                }
                hover.sendMotionEvent(event)
            }
        }
    }
}
