// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform), which is not
// served here: only the members the app calls. No consent server is reachable: an update reports consent as not required
// unless a test set another status (UserMessagingPlatform.setConsentStatus); no form shows.
package com.google.android.ump;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConsentRequestParameters {
    private final boolean tagForUnderAgeOfConsent;
    @Nullable private final ConsentDebugSettings consentDebugSettings;

    private ConsentRequestParameters(Builder builder) {
        this.tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
        this.consentDebugSettings = builder.consentDebugSettings;
    }

    public boolean isTagForUnderAgeOfConsent() { return tagForUnderAgeOfConsent; }
    @Nullable public ConsentDebugSettings getConsentDebugSettings() { return consentDebugSettings; }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;
        @Nullable private ConsentDebugSettings consentDebugSettings;

        @NonNull
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            this.tagForUnderAgeOfConsent = tag;
            return this;
        }

        @NonNull
        public Builder setConsentDebugSettings(@Nullable ConsentDebugSettings settings) {
            this.consentDebugSettings = settings;
            return this;
        }

        @NonNull
        public ConsentRequestParameters build() { return new ConsentRequestParameters(this); }
    }
}
