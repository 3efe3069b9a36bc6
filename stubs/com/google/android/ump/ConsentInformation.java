// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform), which is not
// served here: only the members the app calls. No consent server is reachable: an update reports consent as not required
// unless a test set another status (UserMessagingPlatform.setConsentStatus); no form shows.
package com.google.android.ump;

import android.app.Activity;
import androidx.annotation.NonNull;

public interface ConsentInformation {
    void requestConsentInfoUpdate(@NonNull Activity activity, @NonNull ConsentRequestParameters params,
                                  @NonNull OnConsentInfoUpdateSuccessListener onSuccess,
                                  @NonNull OnConsentInfoUpdateFailureListener onFailure);

    int getConsentStatus();

    boolean canRequestAds();

    boolean isConsentFormAvailable();

    @NonNull
    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    void reset();

    interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(@NonNull FormError formError);
    }
}
