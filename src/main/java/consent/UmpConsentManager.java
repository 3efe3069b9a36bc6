/*
 * Runs the consent flow with the UMP SDK. handleUmp takes one of three paths: reuse a cached
 * NotRequired or Obtained status and refresh in the background, show the form at once if one was
 * shown recently, or call requestUmp and show the form once the info update succeeds. requestUmp
 * races the update against a ten-second timeout on a main-looper Handler and shares a RequestState
 * with both listeners. Codes 1 to 4 from mapConsentStatus index UmpConsentStatus.values() and are
 * cached by name in th_ump_config.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import com.velvotra.core.AdsUtils;

import java.util.Arrays;
import java.util.HashSet;

import app.logging.Logger2;

import com.velvotra.core.ump.UmpConsentStatus;

import app.ui.DelayedActionRunnable;

public final class UmpConsentManager {
    public static final Logger2 LOGGER = new Logger2("AdsUmp");
    public static Boolean cachedFlag;
    /**
     * When true, requestUmp adds debug settings for this device's test id, if one is found.
     */
    public static boolean debugEnabled;
    /**
     * An elapsedRealtime value in milliseconds; handleUmp skips the network request while it is
     * positive and less than ten minutes old.
     */
    public static long lastShownTime;
    public static final HashSet EEA_COUNTRIES = new HashSet(Arrays.asList("AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IS", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK", "UK"));

    // Set once the consent info request has timed out.
    public static final class RequestState {
        /**
         * Volatile, so the timeout task's write is visible to the listeners whichever thread they
         * run on.
         */
        public volatile boolean timedOut;
    }

    /**
     * Builds a one-line log summary whose status name uses the same mapping as mapConsentStatus;
     * for example, raw status 2 becomes code 3 and index 2.
     */
    public static String describe(ConsentInformation consentInformation) {
        StringBuilder sb = new StringBuilder();
        sb.append("canRequest: ");
        sb.append(consentInformation.canRequestAds());
        sb.append(", consentStatus: ");
        sb.append(consentInformation.getConsentStatus());
        sb.append("(");
        int consentStatus = consentInformation.getConsentStatus();
        sb.append(UmpConsentStatus.values()[(consentStatus != 1 ? consentStatus != 2 ? consentStatus != 3 ? 1 : 4 : 3 : 2) - 1].getName());
        sb.append("), isConsentFormAvailable: ");
        sb.append(consentInformation.isConsentFormAvailable());
        sb.append(", PrivacyOptionsRequirementStatus: ");
        sb.append(consentInformation.getPrivacyOptionsRequirementStatus().name());
        return sb.toString();
    }

    /**
     * Maps the raw UMP status to a 1-based code: NOT_REQUIRED (1) gives 2, REQUIRED (2) gives 3,
     * OBTAINED (3) gives 4, and anything else, including UNKNOWN (0), gives 1.
     */
    public static int mapConsentStatus(Context context) {
        int consentStatus = UserMessagingPlatform.getConsentInformation(context).getConsentStatus();
        if (consentStatus != 1) {
            if (consentStatus != 2) {
                return consentStatus != 3 ? 1 : 4;
            }
            return 3;
        }
        return 2;
    }

    public static void requestUmp(Activity activity, Runnable runnable, Runnable runnable2) {
        ConsentDebugSettings consentDebugSettings;
        Logger2 logger = LOGGER;
        logger.debug("==> requestUmp");
        if (debugEnabled) {
            String androidId = AdsUtils.getAdmobTestDeviceId(activity);
            if (androidId != null) {
                // setDebugGeography(1) asks the SDK to treat this test device as located in the
                // EEA; without a test id, no debug settings are sent at all.
                consentDebugSettings = new ConsentDebugSettings.Builder(activity.getApplicationContext()).setDebugGeography(1).addTestDeviceHashedId(androidId).build();
            } else {
                consentDebugSettings = null;
            }
            MultiCallbackAdapter.appendAndLog("IsDebugGeographyEeaEnabled: YES, TestDeviceId: ", androidId, logger);
        } else {
            consentDebugSettings = null;
        }
        ConsentRequestParameters build = new ConsentRequestParameters.Builder().setConsentDebugSettings(consentDebugSettings).setTagForUnderAgeOfConsent(false).build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
        logger.debug("RequestConsentInfoUpdate start, " + describe(consentInformation));
        Handler handler = new Handler(Looper.getMainLooper());
        RequestState requestState = new RequestState();
        // This fresh Handler carries only the timeout, so the listeners'
        // removeCallbacksAndMessages(null) cancels just this request's timer. After 10000 ms with
        // no reply, the task sets timedOut and runs the error callback, and both listeners then
        // skip their own callbacks.
        handler.postDelayed(() -> {
            logger.error("RequestConsentInfoUpdate timeout", null);
            requestState.timedOut = true;
            if (runnable2 != null) {
                runnable2.run();
            }
        }, 10000L);
        consentInformation.requestConsentInfoUpdate(activity, build, new ConsentInfoSuccessListener(handler, consentInformation, activity, requestState, runnable), new ConsentInfoFailureListener(handler, consentInformation, requestState, runnable2));
    }

    /**
     * Reads IABTCF_TCString from the file named after the package plus _preferences, the name
     * Android uses for default shared preferences; returns null when the key is absent.
     */
    public static String getStoredTcString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString("IABTCF_TCString", null);
        }
        return null;
    }

    public static void handleUmp(Activity activity, ConsentCompleteCallback consentCompleteCallback) {
        boolean booleanValue;
        int lastConsentStatus = ConsentStatusCache.getLastConsentStatus(activity);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("th_ump_config", Context.MODE_PRIVATE);
        boolean useLast = sharedPreferences == null ? false : sharedPreferences.getBoolean("use_last_consent_status_enabled", false);
        LOGGER.debug("==> handleUmp, lastConsentStatus: " + UmpConsentStatus.values()[lastConsentStatus - 1].getName() + ", shouldUseLastConsentStatus: " + useLast);
        int lastConsentStatus2 = ConsentStatusCache.getLastConsentStatus(activity);
        SharedPreferences sharedPreferences2 = activity.getSharedPreferences("th_ump_config", Context.MODE_PRIVATE);
        // The shortcut applies only when use_last_consent_status_enabled is true and the cached
        // code is 2 or 4; a cached Required (3) or no cache (1) falls through.
        if (!(sharedPreferences2 == null ? false : sharedPreferences2.getBoolean("use_last_consent_status_enabled", false)) || (lastConsentStatus2 != 2 && lastConsentStatus2 != 4)) {
            booleanValue = false;
        } else {
            booleanValue = true;
        }
        if (booleanValue) {
            LOGGER.debug("Ump is already handled, call onNetworkRequestComplete and onComplete immediately and requestUmp in background to update latest consent status");
            consentCompleteCallback.onNetworkRequestComplete();
            consentCompleteCallback.onComplete();
            requestUmp(activity, null, null);
            return;
        }
        // If a form was shown within the last 600000 ms (ten minutes) and the raw consent status
        // is non-zero, the form is shown again without a new info update.
        if (lastShownTime > 0 && SystemClock.elapsedRealtime() - lastShownTime < 600000) {
            if (UserMessagingPlatform.getConsentInformation(activity).getConsentStatus() != 0) {
                LOGGER.debug("Has cached ump, just show");
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentFormCompleteListener(activity, consentCompleteCallback));
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(consentCompleteCallback, 1), 200L);
                return;
            }
        }
        // On success, the caller learns the network step finished before the form loads; on
        // failure or timeout, both callbacks run at once and no form is shown.
        requestUmp(activity, () -> {
            consentCompleteCallback.onNetworkRequestComplete();
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentFormCompleteListener(activity, consentCompleteCallback));
        }, () -> {
            consentCompleteCallback.onNetworkRequestComplete();
            consentCompleteCallback.onComplete();
        });
    }
}
