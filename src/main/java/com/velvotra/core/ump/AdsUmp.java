/*
 * Static helpers around the Google UMP consent SDK, with handleUmp as the main path. It calls back
 * at once when the stored consent status may be trusted and refreshes it in the background. It
 * shows the form without a new request when a request succeeded in the last 10 minutes. Otherwise
 * requestUmp asks the SDK for fresh consent info and then loads the form. requestUmp races the SDK
 * answer against a 10-second main-thread timeout, and a per-request RequestState keeps a late
 * answer from calling back a second time. The static success time and the status stored through
 * UmpConfigHost link successive calls.
 */
package com.velvotra.core.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.velvotra.core.AdsUtils;
import com.welvelix.common.ThLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Requests UMP consent information, shows the consent form when required and caches the last
 * consent status through UmpConfigHost.
 */
public class AdsUmp {
    private static final ThLog gDebug = ThLog.createCommonLogger("AdsUmp");

    /**
     * Upper-case ISO codes; isEEAUserBySim upper-cases the SIM country before the lookup, so a
     * lower-case SIM value such as "de" still matches.
     */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList("AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK",
            "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IS", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SE", "SI",
            "SK", "UK", "GB", "NO", "LI"));

    /**
     * Milliseconds requestUmp waits for the SDK before it reports failure through onError.
     */
    private static final long REQUEST_TIMEOUT = 10000;
    /**
     * 10 * 60 * 1000 = 600,000 ms, the window in which handleUmp reuses the last successful
     * request.
     */
    private static final long SHOWN_FORM_CACHE_DURATION = 10 * 60 * 1000;

    /**
     * Read only when requestUmp builds its parameters, so a change applies from the next request.
     */
    private static boolean sDebugEeaEnabled;
    /**
     * SystemClock.elapsedRealtime() of the last successful consent info update, so wall-clock
     * changes do not shift the window; 0 means none yet in this process.
     */
    private static long sLastRequestSuccessTime;

    /**
     * Set once the consent info request has timed out, so the late answer calls nobody back.
     */
    private static final class RequestState {
        /**
         * Volatile because the timeout runnable writes it and the SDK callbacks read it.
         */
        volatile boolean timedOut;
    }

    public static void setDebugEeaEnabled(boolean enabled) {
        sDebugEeaEnabled = enabled;
    }

    public static void setUseLastConsentStatusEnabled(@NonNull Context context, boolean enabled) {
        UmpConfigHost.setUseLastConsentStatusEnabled(context, enabled);
    }

    /**
     * Returns false when there is no telephony service or the SIM gives no country; otherwise the
     * SIM country is checked against EEA_COUNTRIES.
     */
    public static boolean isEEAUserBySim(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        String simCountry = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(simCountry)) {
            return false;
        }
        return EEA_COUNTRIES.contains(simCountry.toUpperCase(Locale.ENGLISH));
    }

    @NonNull
    public static UmpConsentStatus getConsentStatus(@NonNull Context context) {
        return UmpConsentStatus.parse(UserMessagingPlatform.getConsentInformation(context).getConsentStatus());
    }

    public static boolean canRequestAds(@NonNull Context context) {
        return UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }

    public static boolean isConsentFormAvailable(@NonNull Context context) {
        return UserMessagingPlatform.getConsentInformation(context).isConsentFormAvailable();
    }

    @NonNull
    public static String getPrivacyOptionsRequirementStatus(@NonNull Context context) {
        return UserMessagingPlatform.getConsentInformation(context).getPrivacyOptionsRequirementStatus().name();
    }

    /**
     * The stored status is trusted only when that is enabled and the last status was NotRequired
     * or Obtained.
     */
    public static boolean isUmpAlreadyHandled(@NonNull Context context) {
        if (!UmpConfigHost.shouldUseLastConsentStatus(context)) {
            return false;
        }
        UmpConsentStatus lastStatus = UmpConfigHost.getLastConsentStatus(context);
        return lastStatus == UmpConsentStatus.NotRequired || lastStatus == UmpConsentStatus.Obtained;
    }

    public static boolean canShowUmpFormAgain(@NonNull Context context) {
        // Only REQUIRED gives true; every other requirement status gives false.
        return UserMessagingPlatform.getConsentInformation(context).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public static void showUmpFormAgain(@NonNull Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                gDebug.e("Failed to show ump form, error: " + formError.getMessage() + ", code: " + formError.getErrorCode());
            } else {
                gDebug.d("Show ump form successfully");
            }
            // Cached whether the form showed or failed, so the stored value follows whatever the
            // SDK reports now.
            cacheConsentStatus(activity, "showUmpFormAgain");
        });
    }

    /**
     * Only updates the consent information; callback gets whether the request succeeded.
     */
    public static void preloadUmp(@NonNull Activity activity, @Nullable UmpPreloadCallback callback) {
        gDebug.d("==> preloadUmp");
        // A timeout counts as failure, so callback gets false after 10 seconds even if the SDK
        // answers later.
        requestUmp(activity, () -> {
            if (callback != null) {
                callback.onComplete(true);
            }
        }, () -> {
            if (callback != null) {
                callback.onComplete(false);
            }
        });
    }

    public static void handleUmp(@NonNull Activity activity, @NonNull UmpCallback callback) {
        gDebug.d("==> handleUmp, lastConsentStatus: " + UmpConfigHost.getLastConsentStatus(activity).getName()
                + ", shouldUseLastConsentStatus: " + UmpConfigHost.shouldUseLastConsentStatus(activity));
        if (isUmpAlreadyHandled(activity)) {
            gDebug.d("Ump is already handled, call onNetworkRequestComplete and onComplete immediately and requestUmp in background to update latest consent status");
            // Both callbacks run before handleUmp returns; the background request has no callbacks
            // and only refreshes the cached status and success time.
            callback.onNetworkRequestComplete();
            callback.onComplete();
            requestUmp(activity, null, null);
            return;
        }

        // A request that succeeded within the last 10 minutes left a status: show the form
        // without a new request.
        if (sLastRequestSuccessTime > 0 && SystemClock.elapsedRealtime() - sLastRequestSuccessTime < SHOWN_FORM_CACHE_DURATION
                && getConsentStatus(activity) != UmpConsentStatus.Unknown) {
            // Example: success at elapsed 1,000,000 ms and a call at 1,500,000 ms give 500,000 <
            // 600,000, so the form path runs here; a call at 1,700,000 ms, or an Unknown status,
            // falls through to a new request.
            gDebug.d("Has cached ump, just show");
            callback.onNetworkRequestComplete();
            loadAndShowConsentFormIfRequired(activity, callback);
            return;
        }

        // onNetworkRequestComplete fires on every outcome; on error or timeout the form is skipped
        // and onComplete follows at once.
        requestUmp(activity, () -> {
            callback.onNetworkRequestComplete();
            loadAndShowConsentFormIfRequired(activity, callback);
        }, () -> {
            callback.onNetworkRequestComplete();
            callback.onComplete();
        });
    }

    private static void loadAndShowConsentFormIfRequired(@NonNull Activity activity, @NonNull UmpCallback callback) {
        // onComplete runs on both outcomes, but the status is cached only when the form step
        // reports no error.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
            if (formError != null) {
                gDebug.e("Failed to loadAndShowConsentFormIfRequired, errorCode: " + formError.getErrorCode() + ", errorMsg: " + formError.getMessage());
            } else {
                cacheConsentStatus(activity, "loadAndShowConsentFormIfRequired");
            }
            callback.onComplete();
        });
    }

    private static void requestUmp(@NonNull Activity activity, @Nullable Runnable onSuccess, @Nullable Runnable onError) {
        gDebug.d("==> requestUmp");
        ConsentDebugSettings consentDebugSettings = null;
        // The EEA debug geography is applied only when a test device id is found; otherwise the
        // debug settings stay null and only the log line shows.
        if (sDebugEeaEnabled) {
            String testDeviceId = AdsUtils.getAdmobTestDeviceId(activity);
            if (testDeviceId != null) {
                consentDebugSettings = new ConsentDebugSettings.Builder(activity.getApplicationContext())
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .addTestDeviceHashedId(testDeviceId)
                        .build();
            }
            gDebug.d("IsDebugGeographyEeaEnabled: YES, TestDeviceId: " + testDeviceId);
        }
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(consentDebugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
        gDebug.d("RequestConsentInfoUpdate start, " + describe(consentInformation));

        // The handler is new for each request, so removeCallbacksAndMessages(null) clears only
        // this request's timeout.
        Handler handler = new Handler(Looper.getMainLooper());
        RequestState state = new RequestState();
        // If no answer arrives within REQUEST_TIMEOUT, onError runs here and timedOut makes the
        // later SDK answer skip its callback.
        handler.postDelayed(() -> {
            gDebug.e("RequestConsentInfoUpdate timeout");
            state.timedOut = true;
            if (onError != null) {
                onError.run();
            }
        }, REQUEST_TIMEOUT);

        consentInformation.requestConsentInfoUpdate(activity, params, () -> {
            // Cancels the pending timeout; the success time and cached status are updated even
            // after a timeout, so a later handleUmp can use this answer.
            handler.removeCallbacksAndMessages(null);
            gDebug.d("RequestConsentInfoUpdate successfully, " + describe(consentInformation));
            sLastRequestSuccessTime = SystemClock.elapsedRealtime();
            cacheConsentStatus(activity, "requestUmp");
            if (state.timedOut) {
                gDebug.d("Already timeout, don't call onSuccess callback");
                return;
            }
            if (onSuccess != null) {
                onSuccess.run();
            }
        }, formError -> {
            handler.removeCallbacksAndMessages(null);
            gDebug.e("Failed to requestConsentInfoUpdate, errorCode: " + formError.getErrorCode() + ", errorMsg: "
                    + formError.getMessage() + ", " + describe(consentInformation));
            if (state.timedOut) {
                gDebug.d("Already timeout, don't call onError callback");
                return;
            }
            if (onError != null) {
                onError.run();
            }
        });
    }

    private static void cacheConsentStatus(@NonNull Context context, String where) {
        // Stored as the status name; isUmpAlreadyHandled reads it back through
        // UmpConfigHost.getLastConsentStatus.
        String statusName = getConsentStatus(context).getName();
        gDebug.d("Cache last consent status in " + where + ": " + statusName);
        UmpConfigHost.setLastConsentStatus(context, statusName);
    }

    private static String describe(ConsentInformation consentInformation) {
        // Used only to build log lines, and it reads each value live from the SDK.
        return "canRequest: " + consentInformation.canRequestAds()
                + ", consentStatus: " + UmpConsentStatus.parse(consentInformation.getConsentStatus()).getName()
                + ", isConsentFormAvailable: " + consentInformation.isConsentFormAvailable()
                + ", PrivacyOptionsRequirementStatus: " + consentInformation.getPrivacyOptionsRequirementStatus().name();
    }
}
