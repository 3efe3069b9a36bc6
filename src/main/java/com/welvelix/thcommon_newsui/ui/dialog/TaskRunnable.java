/*
 * Holds a target and an action code, and run() casts the target to the type that code expects.
 * Code 0 lets a BaseDialogFragment apply its window settings and then calls onWindowReady. Code 1
 * reports a no-network error to a HotTopicsCallback. Any other code reports an empty similar-news
 * body to a SimilarNewsListener.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.app.Dialog;
import android.view.Window;

import com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener;

import java.util.concurrent.atomic.AtomicInteger;

import app.callbacks.HotTopicsCallback;
import error.ApiError;

// Runs one of several deferred actions, chosen by action.
public final class TaskRunnable implements Runnable {
   public final int action;
   public final Object target;

   public TaskRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   public final void run() {
      int action = this.action;
      Object target = this.target;
      switch (action) {
         case 0:
            BaseDialogFragment fragment = (BaseDialogFragment) target;
            AtomicInteger nextId = BaseDialogFragment.nextId;
            Dialog dialog = fragment.getDialog();
            if (dialog != null) {
               Window window = dialog.getWindow();
               if (window != null) {
                  fragment.applyWindowSettings(window);
               }
            }

            // Called even when there is no dialog or window, so it must cope with the settings not
            // having been applied.
            fragment.onWindowReady();
            break;
         case 1:
            ((HotTopicsCallback)target).onAdded(new ApiError(10002, "no network."));
            break;
         default:
            ((SimilarNewsListener)target).onResponseError(new ApiError(10003, "Similar News response body is empty"), false);
      }

   }
}
