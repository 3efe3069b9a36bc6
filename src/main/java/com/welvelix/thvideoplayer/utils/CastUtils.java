/*
 * Collects helpers used around casting: a network check that gates device detection, span helpers
 * that bold or link parts of a TextView's text, a background shutdown of the local HTTP page
 * server, and the entry point that sends a list of images either to a chosen device or to the
 * browser guide screen. The network check returns small integer codes that CastDeviceDetectManager
 * hands to its listener. Each link helper makes the TextView clickable through LinkMovementMethod
 * and gives it a transparent highlight color.
 */
package com.welvelix.thvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.media.MediaRouter;

import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.thinkcast.ThinkCastController;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.googlecast.GoogleCastController;
import com.welvelix.thinkcast.googlecast.GoogleCastDevice;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.cast.HttpWebPageService;
import com.welvelix.thvideoplayer.model.CastType;
import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.model.TvData;
import com.welvelix.thvideoplayer.model.dataadapter.CastImageAdapter;
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;
import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;

import java.util.List;

public class CastUtils {

    private static final ThLog gDebug = ThLog.createCommonLogger(CastUtils.class.getSimpleName());

    /**
     * Checks in a fixed order and returns the first failure: 1 when Wi-Fi is off, 2 when Wi-Fi is
     * on but has no IP address (0), 3 when the active network has a VPN transport, and 0 when none
     * apply. A VPN is only reported once Wi-Fi is on and has an address.
     */
    public static int checkCastDetectNetworkState(Context context) {
        if (!((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            return 1;
        } else if (((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress() == 0) {
            return 2;
        } else if (isConnectedToVPN(context)) {
            return 3;
        }
        return 0;
    }

    /**
     * Looks only at the active network; no active network, or no capabilities for it, gives false.
     */
    public static boolean isConnectedToVPN(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
            if (nc != null) {
                return nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }
        return false;
    }

    /**
     * Bolds the text between the first '[' and the first ']' and removes every bracket. For "Tap
     * [OK] now", '[' is at 4 and ']' at 7, so endIndex is 6, and the stripped text "Tap OK now" is
     * bold from 4 to 6, which is "OK"; the -1 accounts for the removed '['. With no '[', an empty
     * pair "[]", or ']' before '[', the original text is set unchanged, brackets included.
     */
    public static void setTextWithStyle(TextView textView, String msg) {
        int startIndex = msg.indexOf("[");
        int endIndex = msg.indexOf("]") - 1;
        if (startIndex < 0 || endIndex <= startIndex) {
            textView.setText(msg);
            return;
        }
        String detailMsg = msg.replace("[","").replace("]","");

        SpannableString spannableString = new SpannableString(detailMsg);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * Makes the whole string one link in the given color; underline and other link styling come
     * from ClickableSpan's default drawing, with only the color replaced.
     */
    public static void setTextWithLink(Context context, TextView textView, String linkText, @ColorInt int color, View.OnClickListener listener) {
        SpannableString spannableString = new SpannableString(linkText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                // Collapses the selection to the start after the click, so the tapped span is not
                // left selected.
                Selection.setSelection(spannableString, 0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(color);
            }
        }, 0, linkText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
        // A transparent highlight hides the background that LinkMovementMethod paints behind a
        // pressed link.
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
    }

    /**
     * Formats the resource with three link texts, then makes the first occurrence of each one
     * clickable with its own listener and the shared color. Each link text must appear in the
     * formatted result, or indexOf gives -1 and setSpan rejects the negative start. If a link text
     * also occurs earlier in the sentence, the span lands on that earlier copy.
     */
    public static void addTextWithLink(Context context, TextView textView, @StringRes int resId,
                                       String linkText1, String linkText2, String linkText3, @ColorInt int color,
                                       View.OnClickListener listener1, View.OnClickListener listener2, View.OnClickListener listener3) {
        String formatted = context.getString(resId, linkText1, linkText2, linkText3);
        int startIndex1 = formatted.indexOf(linkText1);
        int endIndex1 = startIndex1 + linkText1.length();
        int startIndex2 = formatted.indexOf(linkText2);
        int endIndex2 = startIndex2 + linkText2.length();
        int startIndex3 = formatted.indexOf(linkText3);
        int endIndex3 = startIndex3 + linkText3.length();
        SpannableString spannableString = new SpannableString(formatted);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener1 != null) {
                    listener1.onClick(view);
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(color);
            }
        }, startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener2 != null) {
                    listener2.onClick(view);
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(color);
            }
        }, startIndex2, endIndex2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener3 != null) {
                    listener3.onClick(view);
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(color);
            }
        }, startIndex3, endIndex3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
    }

    /**
     * Single-link version of the method above. It links the first place linkText appears in the
     * formatted resource string.
     */
    public static void addTextWithLink(Context context, TextView textView, @StringRes int resId,
                                       String linkText, @ColorInt int color,
                                       View.OnClickListener listener) {
        // As in the three-link version, linkText must occur in the formatted string, or setSpan
        // receives a start of -1.
        String originMsg = context.getString(resId, linkText);
        int startIndex = originMsg.indexOf(linkText);
        int endIndex = startIndex + linkText.length();

        SpannableString spannableString = new SpannableString(originMsg);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(color);
            }
        }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
    }

    /**
     * Stops the server off the calling thread. If no service is registered, nothing happens;
     * otherwise it is stopped and then cleared from HttpConnectionUtils, so isWebPageServerRunning
     * reports false afterwards.
     */
    public static void closeServer() {
        ThThread asyncThread = new ThThread(() -> {
            HttpWebPageService currentHttpWebPageService = HttpConnectionUtils.getCurrentHttpWebPageService();
            if (currentHttpWebPageService != null) {
                currentHttpWebPageService.stop();
                HttpConnectionUtils.setCurrentHttpWebPageService(null);
            }
        });
        asyncThread.start(ThThread.Priority.High);
    }

    public static void startCastImage(Context context, List<FileInfo> fileInfos, int startIndex, boolean isDlnaCastMode, TvData tvData) {
        // Handle invalid parameters: context, fileInfos, etc
        if (context == null || fileInfos == null || fileInfos.isEmpty()) {
            // An empty list is rejected here, so both cast paths always get at least one file;
            // startIndex is passed on unchecked.
            gDebug.e("Invalid parameters for startCastImage");
            return;
        }
        
        // Check if it's DLNA cast mode and handle accordingly
        if (isDlnaCastMode) {
            startDLNACastImage(context, fileInfos, startIndex, tvData);
        } else {
            // Otherwise cast through the browser
            startBrowserCastImage(context, fileInfos, startIndex);
        }
    }
    
    /**
     * Start DLNA mode image casting
     */
    private static void startDLNACastImage(Context context, List<FileInfo> fileInfos, int startIndex, TvData tvData) {
        // Validate tvData and get CastDevice from TvData.data field
        if (tvData == null || !(tvData.details instanceof CastDevice)) {
            // details is typed as a CastDevice, so the instanceof test only rejects a null value.
            gDebug.e("TvData is null or not a CastDevice for DLNA cast");
            return;
        }
        
        // Get the CastDevice instance from TvData
        CastDevice castDevice = tvData.details;
        
        // Check if the castDevice is a GoogleCastDevice to handle Google Cast specific logic
        if (castDevice instanceof GoogleCastDevice) {
            // A Google Cast device has its media route selected by a new GoogleCastController
            // before it is set as the playing device. A missing route skips the selection, but
            // casting still goes on.
            MediaRouter.RouteInfo routeInfo = ((GoogleCastDevice) castDevice).getRouteInfo();
            if (routeInfo != null) {
                GoogleCastController castController = new GoogleCastController(context);
                castController.selectRoute(routeInfo, false);
            }
        }
        
        // Set the cast device to ThinkCastController
        ThinkCastController.getInstance().setPlayingCastDevice(context, castDevice);
        
        // Create CastImageAdapter with the list of FileInfo objects
        CastImageAdapter castImageAdapter = new CastImageAdapter(fileInfos);
        
        // Start the CastImageActivity with the created adapter and start index
        CastImageActivity.startCastingImage((Activity) context, castImageAdapter, startIndex, true);
    }
    
    /**
     * Start browser-based image casting
     */
    private static void startBrowserCastImage(Context context, List<FileInfo> fileInfos, int startIndex) {
        // Create CastImageAdapter with the list of FileInfo objects
        CastImageAdapter castImageAdapter = new CastImageAdapter(fileInfos);
        
        // Start the CastGuideActivity
        CastGuideActivity.start(context, castImageAdapter, startIndex, CastType.Image.getValue());
        
        // Track the browser detect click
        EasyTracker.getInstance()
                .sendEvent(
                        "click_browser_detect",
                        new EasyTracker.EventParamBuilder()
                                .add("source", "image")
                                .build());
    }
}
