/*
 * Shows a centred, non-cancelable dialog that closes itself after a short countdown. newInstance
 * stores a count of seconds in the arguments, and onCreate turns it into durationMillis. onStart
 * records the start time and posts a polling runnable on the main thread. When time is up, the
 * runnable notifies CountdownFinishListener once and dismisses the dialog. onDestroyView removes
 * pending posts, so polling stops once the view is gone.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.Gravity;
import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.ui.binding.SimpleLinearBinding;

import display.DisplayUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

import androidx.viewbinding.ViewBindings;

public class RefreshCompleteDialogFragment extends ThinkDialogFragment {
   public SimpleLinearBinding binding;
   /**
    * Defaults to 2 and is replaced in onCreate by the argument value, which is never allowed below
    * 1.
    */
   public int countdownSeconds;
   public final Runnable countdownRunnable;
   public long durationMillis;
   public final Handler handler;
   @Nullable
   public RefreshCompleteDialogFragment.CountdownFinishListener listener;
   /**
    * Makes sure onCountdownFinished fires at most once per instance, even if a restarted countdown
    * reaches zero again.
    */
   public boolean finished;
   /**
    * Uptime when onStart began the countdown. Each onStart resets it, which restarts the full
    * duration.
    */
   public long startTime;

   public RefreshCompleteDialogFragment() {
      // Uses the main looper, so each poll, the listener call and the dismissal all run on the UI
      // thread.
      this.handler = new Handler(Looper.getMainLooper());
      // Polls every 16 ms until the countdown has run out, then notifies the listener once and dismisses.
      this.countdownRunnable = new Runnable() {
         public final void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // Clamped at 0 so an overdue poll counts as finished. A 2000 ms duration checked at
            // 2010 ms elapsed gives a remaining time of 0.
            long remaining = Math.max(0L, durationMillis - elapsed);
            if (binding != null) {
               double remainingMillis = (double)remaining;
               Math.ceil(remainingMillis / 1000.0D);
            }

            if (remaining <= 0L) {
               if (!finished) {
                  finished = true;
                  if (listener != null) {
                     listener.onCountdownFinished();
                  }
               }

               // Dismissal happens on every arrival at zero, even when finished already suppressed
               // the listener.
               dismissSafely(RefreshCompleteDialogFragment.this);
            } else {
               handler.postDelayed(this, 16L);
            }

         }
      };
      // These defaults apply when there are no arguments; onCreate recomputes durationMillis in
      // either case.
      this.countdownSeconds = 2;
      this.durationMillis = 2000L;
      this.finished = false;
   }

   @NonNull
   public static RefreshCompleteDialogFragment newInstance() {
      Bundle arguments = new Bundle();
      int seconds = Math.max(1, 2);
      arguments.putInt("arg_countdown_seconds", seconds);
      RefreshCompleteDialogFragment fragment = new RefreshCompleteDialogFragment();
      fragment.setArguments(arguments);
      return fragment;
   }

   public final void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      BaseBundle arguments = this.getArguments();
      if (arguments != null) {
         // A missing key falls back to 2 and values below 1 are raised to 1. For example, 0
         // becomes 1, giving a 1000 ms duration.
         this.countdownSeconds = Math.max(1, arguments.getInt("arg_countdown_seconds", 2));
      }

      this.durationMillis = (long)this.countdownSeconds * 1000L;
      // Back press and outside touches do not close the dialog; the countdown dismisses it.
      this.setCancelable(false);
   }

   @Nullable
   public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.dialog_refresh_complete_pro, container, false);
      // Set before each lookup so the exception names whichever required view is absent.
      int missingId = R.id.tv_refresh_complete_pro_content;
      if ((AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_refresh_complete_pro_content) != null) {
         missingId = R.id.tv_refresh_complete_pro_title;
         if ((AppCompatTextView)ViewBindings.findChildViewById(view, R.id.tv_refresh_complete_pro_title) != null) {
            this.binding = new SimpleLinearBinding((LinearLayout)view);
            double duration = (double)this.durationMillis;
            Math.ceil(duration / 1000.0D);
            return this.binding.rootView;
         }
      }

      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public final void onDestroyView() {
      // Pending polls are removed before the binding is cleared, so the runnable stops reposting
      // once the view is destroyed.
      this.handler.removeCallbacks(this.countdownRunnable);
      this.binding = null;
      super.onDestroyView();
   }

   public final void onStart() {
      super.onStart();
      Dialog dialog = this.getDialog();
      FragmentActivity activity = this.getActivity();
      int width;
      if (dialog != null && activity != null) {
         Window window = dialog.getWindow();
         if (window != null) {
            // Window is 80% of screen width with wrap-content height (-2), centred.
            width = (int)(DisplayUtils.getScreenWidth() * 0.8F);
            window.setLayout(width, -2);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.5F);
         }
      }

      // Any earlier post is removed before restarting, so only one polling chain runs after
      // repeated onStart calls.
      this.handler.removeCallbacks(this.countdownRunnable);
      this.startTime = SystemClock.uptimeMillis();
      long duration = this.durationMillis;
      if (this.binding != null) {
         double durationValue = (double)duration;
         Math.ceil(durationValue / 1000.0D);
      }

      // The first poll runs after 16 ms, and each poll then reposts itself at the same interval
      // until no time remains.
      this.handler.postDelayed(this.countdownRunnable, 16L);
   }

   public interface CountdownFinishListener {
      void onCountdownFinished();
   }
}
