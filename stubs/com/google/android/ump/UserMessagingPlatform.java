// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform), which is not
// served here: only the members the app calls. No consent server is reachable: an update reports consent as not required
// unless a test set another status (UserMessagingPlatform.setConsentStatus); no form shows.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new LocalConsentInformation();

    private UserMessagingPlatform() {}

    @NonNull
    public static ConsentInformation getConsentInformation(@NonNull Context context) {
        return CONSENT_INFORMATION;
    }

    /**
     * Sets the status that the next consent update reports (a test's own call; ConsentStatus values). Until then no
     * consent is required here.
     */
    public static void setConsentStatus(int status) {
        ((LocalConsentInformation) CONSENT_INFORMATION).nextStatus = status;
    }

    /** No form can be loaded here: when consent is REQUIRED the SDK's load fails; otherwise nothing shows. */
    public static void loadAndShowConsentFormIfRequired(@NonNull Activity activity,
                                                        @NonNull ConsentForm.OnConsentFormDismissedListener listener) {
        if (CONSENT_INFORMATION.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INTERNET_ERROR,
                    "The consent form could not be loaded."));
            return;
        }
        listener.onConsentFormDismissed(null);
    }

    /** Privacy options are never REQUIRED here: the SDK answers with an error then. */
    public static void showPrivacyOptionsForm(@NonNull Activity activity,
                                              @NonNull ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION,
                "Privacy options form is not required."));
    }

    /**
     * Consent information kept on the device: UNKNOWN until an update, which answers on the main thread with the
     * status set by {@link #setConsentStatus} (NOT_REQUIRED unless a test set another).
     */
    private static final class LocalConsentInformation implements ConsentInformation {
        volatile int nextStatus = ConsentStatus.NOT_REQUIRED;
        private volatile int status = ConsentStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(@NonNull Activity activity, @NonNull ConsentRequestParameters params,
                                             @NonNull OnConsentInfoUpdateSuccessListener onSuccess,
                                             @NonNull OnConsentInfoUpdateFailureListener onFailure) {
            new Handler(Looper.getMainLooper()).post(() -> {
                status = nextStatus;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public int getConsentStatus() { return status; }

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
        }

        @Override
        public boolean isConsentFormAvailable() { return false; }

        @NonNull @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return status == ConsentStatus.UNKNOWN ? PrivacyOptionsRequirementStatus.UNKNOWN
                    : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public void reset() { status = ConsentStatus.UNKNOWN; }
    }
}
