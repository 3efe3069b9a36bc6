package app.ui.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NotificationUtils {
    public static final Logger2 logger = new Logger2("");

    public static void removeNotification(View anchorView, Activity activity) {
        final ViewGroup decor = (ViewGroup) activity
                .getWindow()
                .findViewById(android.R.id.content);
        // Only a direct child of the content view is removed; a call after it has been removed, such
        // as a click after a fling, returns here with no effect.
        if (decor.indexOfChild(anchorView) < 0) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(
                activity,
                R.anim.in_app_notification_slide_out
        );
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anchorView.setVisibility(View.GONE);
                decor.post(() -> decor.removeView(anchorView));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anchorView.startAnimation(anim);
    }

}
