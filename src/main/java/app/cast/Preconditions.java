/*
 * Static helpers for casting. They report whether the network is ready and connect or disconnect
 * the playing device on the shared CastController. They also build styled, clickable text for help
 * screens, show a throttled disconnect toast and start image casting. connectDevice and
 * disconnectCast both raise the controller's generation counter under generationLock before they
 * change playingDevice.
 */
package app.cast;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.music.ui.MusicAnalytics;

import app.player.config.AudioSettings;

import app.media.helper.CastCapability;

import cast.controller.CastController;

import com.welvelix.thinkcast.core.CastDevice;

import com.welvelix.thvideoplayer.model.FileInfo;

import androidx.mediarouter.media.MediaRouter;
import cast.ChromecastDevice;

import com.welvelix.thvideoplayer.model.TvData;
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;
import com.welvelix.thvideoplayer.ui.activity.CastHelpActivity;
import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;

import app.logging.Logger2;

import java.util.List;

import com.welvelix.thvideoplayer.model.dataadapter.CastImageAdapter;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.model.PlayState;

import analytics.EventTracker;

public final class Preconditions {
    public static final Logger2 log = new Logger2("CastUtils");

    /**
     * Formats the string resource with three arguments, then makes the first occurrence of each
     * argument in the result a clickable link in linkColor; if an argument is missing, indexOf
     * gives -1 and setSpan throws.
     */
    public static void setClickableText(CastHelpActivity activity, TextView view, int stringRes, String firstText, String secondText, String thirdText, int linkColor, View.OnClickListener onNetworkClick, View.OnClickListener networkClickListener, View.OnClickListener cancelClickListener) {
        String fullText = activity.getString(stringRes, firstText, secondText, thirdText);

        int newIndex = fullText.indexOf(firstText);
        int endIndex = firstText.length() + newIndex;

        int newIndex2 = fullText.indexOf(secondText);
        int endIndex2 = secondText.length() + newIndex2;

        int newIndex3 = fullText.indexOf(thirdText);
        int endIndex3 = thirdText.length() + newIndex3;

        SpannableString spannableString = new SpannableString(fullText);
        // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE, so the span also grows over text inserted
        // at either edge.
        spannableString.setSpan(new PrimaryLinkSpan(linkColor, onNetworkClick), newIndex, endIndex, 18);
        spannableString.setSpan(new SecondaryLinkSpan(linkColor, networkClickListener), newIndex2, endIndex2, 18);
        spannableString.setSpan(new TertiaryLinkSpan(linkColor, cancelClickListener), newIndex3, endIndex3, 18);

        // Link spans only receive clicks with LinkMovementMethod set; the transparent highlight
        // hides the press highlight on the link.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableString);
        view.setHighlightColor(activity.getColor(R.color.transparent));
    }

    public static boolean connectDevice(@NonNull Context context, @Nullable TvData data) {
        CastDevice device;
        // A TvData that has a device wins; otherwise the device already playing is reused, and
        // false is returned only when both are null.
        if (data != null && data.details != null) {
            device = data.details;
        } else {
            device = CastController.getInstance().playingDevice;
        }

        if (device == null) {
            return false;
        }

        // A Chromecast device with a media route is also selected through its route before the
        // shared controller is updated.
        if (device instanceof ChromecastDevice) {
            MediaRouter.RouteInfo route = ((ChromecastDevice) device).route;
            if (route != null) {
                cast.CastController sessionManager = new cast.CastController(context);
                sessionManager.onDeviceClicked(route, false);
            }
        }

        CastController castController = CastController.getInstance();
        // Only a different device resets the state; connecting the device that is already playing
        // keeps its play state and start time.
        if (castController.playingDevice != device) {
            synchronized (castController.generationLock) {
                // Raised under its lock before playingDevice changes, so the switch counts as a
                // new generation.
                castController.generation++;
            }
            device.markDeviceSelected(context, false);
            castController.playingDevice = device;
            castController.playStartTime = 0L;
            castController.playState = PlayState.NO_MEDIA_PRESENT;
        }

        return true;
    }

    // 0 = ready, 1 = Wi-Fi disabled, 2 = no IP address, 3 = VPN active.
    public static int checkNetworkStatus(Context context) {
        // The checks run in order and the first failure wins: Wi-Fi off while a VPN is active
        // returns 1, not 3.
        if (!((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            return 1;
        }
        // An IP address of 0 means Wi-Fi is on but no address has been assigned yet.
        if (((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress() == 0) {
            return 2;
        }
        if (isVpnActive(context)) {
            return 3;
        }
        return 0;
    }

    /**
     * True only when the active network has VPN transport; no active network or no capabilities
     * gives false.
     */
    public static boolean isVpnActive(Context context) {
        boolean hasTransport = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null) {
                hasTransport = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }
        return hasTransport;
    }

    public static void disconnectCast(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        CastController castManager = CastController.getInstance();
        // The generation is raised before playback stops and the device is released.
        synchronized (castManager.generationLock) {
            castManager.generation++;
        }

        castManager.stopPlay(applicationContext, null);

        if (castManager.playingDevice != null) {
            castManager.playingDevice.release();
        }
        castManager.playingDevice = null;
        castManager.playState = PlayState.NO_MEDIA_PRESENT;
        // CastCapability is stopped only when the audio settings hold a cast module.
        if (AudioSettings.holder.castModule != null) {
            CastCapability.instance.stop();
        }
    }

    /**
     * Bolds the text inside the first pair of brackets and removes every bracket. For "Open
     * [Settings] now", start is 5 and end is 14-1=13, so "Settings" is bolded in "Open Settings
     * now". Empty brackets, or "]" before "[", leave the text as it is.
     */
    public static void setBoldBracketText(TextView textView, String text) {
        int startIndex = text.indexOf("[");
        int endIndex = text.indexOf("]") - 1;
        if (startIndex >= 0 && endIndex > startIndex) {
            String strCleanedText = text.replace("[", "").replace("]", "");
            SpannableString spannableString = new SpannableString(strCleanedText);
            // StyleSpan(1) is Typeface.BOLD, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(new StyleSpan(1), startIndex, endIndex, 33);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Elapsed-realtime time of the last toast shown; 0 means none yet.
     */
    public static long lastToastTime = 0L;

    public static void showDisconnectedToast(@NonNull Context context) {
        long currentTime = SystemClock.elapsedRealtime();
        // Calls within 2000 ms are dropped and do not move the time: with a toast shown at 10000,
        // a call at 11500 is dropped and one at 12000 is shown.
        if (lastToastTime > 0 && (currentTime - lastToastTime) < 2000) {
            return;
        }
        lastToastTime = currentTime;
        Toast.makeText(context.getApplicationContext(), R.string.cast_connection_disconnected, Toast.LENGTH_SHORT).show();
    }

    /**
     * Casting could not start (the player lacks what it needs); the user is told to try again.
     */
    public static void showCastError(@NonNull Context context) {
        Toast.makeText(context.getApplicationContext(), R.string.cast_failed_try_again, Toast.LENGTH_SHORT).show();
    }

    public static void startCastImage(Context context, List<FileInfo> list, int n, boolean dlna, TvData info) {
        // A null context, a null list or an empty list is logged and ignored.
        if (context == null || list == null || list.isEmpty()) {
            log.error("Invalid parameters for startCastImage", null);
            return;
        }

        // DLNA casting needs an Activity and a device that connectDevice accepts; otherwise it
        // logs and returns without falling back to the guide screen.
        if (dlna) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                boolean connected = Preconditions.connectDevice(activity, info);
                if (!connected) {
                    log.error("No CastDevice available for DLNA cast", null);
                    return;
                }
                CastImageActivity.startCastingImage(activity, new CastImageAdapter(list), n, true);
            } else {
                log.error("DLNA image cast requires Activity context", null);
            }
            return;
        }

        // Without DLNA, the guide screen opens with mode 3 and a browser-detect click is logged
        // for analytics.
        CastGuideActivity.start(context, new CastImageAdapter(list), n, 3);
        MusicAnalytics.logEvent("source", "image", EventTracker.getInstance(), "click_browser_detect");
    }
}
