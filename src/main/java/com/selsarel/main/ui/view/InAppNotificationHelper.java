/*
 * Shows a short-lived banner at the top of an activity when a download finishes. The task is
 * looked up by id inside a ThThread, and the banner is then built and attached on the main UI
 * thread. Once shown, it slides in and is dismissed after four seconds, on an upward fling, or
 * after a tap that opens the downloaded file behind an interstitial ad scene. All of these paths
 * go through dismiss, which slides the banner out and removes it from the activity's content
 * frame.
 */
package com.selsarel.main.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;

import com.velvotra.director.InterstitialAdController;
import com.selsarel.R;
import com.selsarel.common.util.AppJumpUtils;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.DensityUtils;

import java.io.File;

public class InAppNotificationHelper {

    private static final ThLog gDebug = ThLog.createCommonLogger("");

    /**
     * Returns quietly when the id has no task or the task is the built-in user guide page; the
     * view work is posted to the main thread because Android views may only be touched there.
     */
    public static void showDownloadCompleteNotification(final FragmentActivity activity, final long downloadTaskId) {
        new ThThread(() -> {
            DownloadTaskData downloadTaskData = DownloadTaskController.getInstance(activity).getTask(downloadTaskId);
            if (downloadTaskData == null) {
                gDebug.d("Failed to get DownloadTaskData from task id: " + downloadTaskId + ", cancel showDownloadCompleteNotification");
                return;
            }

            if ("file:///android_asset/guide/index.html".equals(downloadTaskData.getWebUrl())) {
                // User guide
                return;
            }

            AppContext.runOnMainUiThread(() -> showDownloadCompleteView(activity, downloadTaskData));
        }).start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private static void showDownloadCompleteView(final FragmentActivity activity, final DownloadTaskData downloadTaskData) {
        // Added to the activity's content frame as a full-width, wrap-height child 24 dp below the
        // top, so it lies over the content instead of pushing it.
        final RelativeLayout view = (RelativeLayout) getDownloadCompleteView(activity, downloadTaskData);
        ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dpToPx(24);
        contentView.addView(view, layoutParams);

        Animation slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.in_app_notification_slide_in);
        view.startAnimation(slideInAnimation);

        // The Handler is created on the main thread, so the 4000 ms auto-dismiss also runs there.
        new Handler().postDelayed(() -> dismiss(activity, view), 4000);

        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                // Screen y grows downward, so a negative vertical velocity means an upward swipe.
                if (velocityY < 0) {
                    dismiss(activity, view);
                }

                return false;
            }
        });
        view.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    private static View getDownloadCompleteView(final FragmentActivity activity, final DownloadTaskData downloadTaskData) {
        final View view = View.inflate(activity, R.layout.view_in_app_notification_download_complete, null);

        ImageView thumbnailImageView = view.findViewById(R.id.img_thumbnail);
        TextView titleTextView = view.findViewById(R.id.tv_title);

        loadThumbnail(activity, thumbnailImageView, downloadTaskData);

        // Falls back to the last segment of the local path when the task has no name.
        String fileName = downloadTaskData.getName();
        if (TextUtils.isEmpty(fileName)) {
            File file = new File(downloadTaskData.getLocalPath());
            fileName = file.getName();
        }
        titleTextView.setText(fileName);

        TextView downloadCompleteTextView = view.findViewById(R.id.tv_download_complete);
        // Locked tasks get the moved-into-vault text instead of the plain completion text.
        downloadCompleteTextView.setText(downloadTaskData.hasLocked() ? R.string.download_complete_moved_into_vault : R.string.download_complete);

        view.setOnClickListener(v -> {
            EasyTracker.getInstance().sendEvent("play_video_from_complete_tips", null);

            openFile(activity, downloadTaskData);

            dismiss(activity, view);
        });

        return view;
    }

    /**
     * Id and mime type are captured now for the callback, which runs after the ad closes or fails
     * to show; the file is not opened if the activity is finishing by then.
     */
    private static void openFile(final FragmentActivity activity, DownloadTaskData downloadTaskData) {
        final String localPath = downloadTaskData.getLocalPath();
        final String mimeType = downloadTaskData.getMimeType();
        final long taskId = downloadTaskData.getId();

        InterstitialAdController.getInstance().enterSceneAndShow(activity, "I_OpenFile", new InterstitialAdController.ShowAdCallback() {
            @Override
            public void onAdClosedOrFailedToShow() {
                if (activity.isFinishing()) {
                    return;
                }

                AppJumpUtils.openFile(activity, taskId);

                EasyTracker.getInstance().sendEvent("open_file",
                        new EasyTracker.EventParamBuilder().add("mimeType", mimeType)
                                .build());
            }
        });
    }

    /**
     * Returns early when the view is no longer in the content frame, such as when the timer fires
     * after a tap or swipe already removed it.
     */
    private static void dismiss(Activity activity, View view) {
        ViewGroup parentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        if (parentView.indexOfChild(view) < 0) {
            return;
        }

        Animation slideOut = AnimationUtils.loadAnimation(activity, R.anim.in_app_notification_slide_out);
        // The view is hidden and removed once the slide-out animation has played.
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // Removal is posted rather than done inside the animation callback, so the parent
                // is changed after the animation pass has finished.
                parentView.post(() -> parentView.removeView(view));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(slideOut);
    }

    private static void loadThumbnail(Activity activity, ImageView imageView, DownloadTaskData downloadTaskData) {
        // Skips loading for an activity that is gone or going away, since the banner is built in a
        // posted main-thread task that can run after that happens.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ThumbnailHelper.loadDownloadedTaskThumbnail(activity, imageView, downloadTaskData.getLocalPath(), downloadTaskData.getMimeType(),
                downloadTaskData.getId(), downloadTaskData.getThumbnailUrl(), downloadTaskData.getBeginTime());
    }

}
