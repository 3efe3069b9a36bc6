/*
 * Shows a custom toast near the bottom with an optional icon. The static currentToast keeps only
 * one on screen, because each call cancels the previous toast before replacing it.
 */
package tts;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ToastHelper {
    /**
     * Mutually exclusive Toast instance
     */
    public static Toast currentToast;

    /**
     * Show icon + text Toast at the bottom; no icon when iconResId is 0
     */
    public static void showToast(Context context, @DrawableRes int iconResId, String message) {
        if (context == null) return;
        // The view is inflated with a null parent because it is handed to the Toast rather than
        // attached to an existing hierarchy.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_news_not_interested_toast, null);
        AppCompatImageView ivToast = layout.findViewById(R.id.iv_toast);
        AppCompatTextView tvToast = layout.findViewById(R.id.tv_toast);

        if (iconResId != 0) {
            ivToast.setVisibility(View.VISIBLE);
            ivToast.setImageResource(iconResId);
        } else {
            ivToast.setVisibility(View.GONE);
        }
        tvToast.setText(message);

        // mutually exclusive: cancel previous Toast
        if (currentToast != null) {
            currentToast.cancel();
        }

        // Reassigned on every call, so the next call cancels exactly this toast.
        currentToast = new Toast(context);
        currentToast.setView(layout);
        currentToast.setDuration(Toast.LENGTH_SHORT);

        // Passed as a y offset in pixels, so the on-screen distance from the bottom changes with
        // screen density.
        int offsetPxFromBottom = 200;
        currentToast.setGravity(Gravity.BOTTOM, 0, offsetPxFromBottom);
        currentToast.show();
    }
}
