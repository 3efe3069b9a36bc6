// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform), which is not
// served here: only the members the app calls. No consent server is reachable, so consent stays UNKNOWN and no form shows.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new OfflineConsentInformation();

    private UserMessagingPlatform() {}

    @NonNull
    public static ConsentInformation getConsentInformation(@NonNull Context context) {
        return CONSENT_INFORMATION;
    }

    /** Consent is never REQUIRED here, so, as the SDK does then, the listener is told at once that nothing was shown. */
    public static void loadAndShowConsentFormIfRequired(@NonNull Activity activity,
                                                        @NonNull ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    /** Privacy options are never REQUIRED here: the SDK answers with an error then. */
    public static void showPrivacyOptionsForm(@NonNull Activity activity,
                                              @NonNull ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION,
                "Privacy options form is not required."));
    }

    /** Consent information that no server can update: status UNKNOWN, each update fails with an internet error. */
    private static final class OfflineConsentInformation implements ConsentInformation {
        @Override
        public void requestConsentInfoUpdate(@NonNull Activity activity, @NonNull ConsentRequestParameters params,
                                             @NonNull OnConsentInfoUpdateSuccessListener onSuccess,
                                             @NonNull OnConsentInfoUpdateFailureListener onFailure) {
            new Handler(Looper.getMainLooper()).post(() -> onFailure.onConsentInfoUpdateFailure(
                    new FormError(FormError.ErrorCode.INTERNET_ERROR, "The consent server is not reachable.")));
        }

        @Override
        public int getConsentStatus() { return ConsentStatus.UNKNOWN; }

        @Override
        public boolean canRequestAds() { return false; }

        @Override
        public boolean isConsentFormAvailable() { return false; }

        @NonNull @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }

        @Override
        public void reset() {}
    }
}
