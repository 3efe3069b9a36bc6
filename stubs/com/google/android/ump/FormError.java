// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform), which is not
// served here: only the members the app calls. No consent server is reachable: an update reports consent as not required
// unless a test set another status (UserMessagingPlatform.setConsentStatus); no form shows.
package com.google.android.ump;

import androidx.annotation.NonNull;

public class FormError {
    public interface ErrorCode {
        int INTERNAL_ERROR = 1;
        int INTERNET_ERROR = 2;
        int INVALID_OPERATION = 3;
        int TIME_OUT = 4;
    }

    private final int errorCode;
    @NonNull private final String message;

    public FormError(int errorCode, @NonNull String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }
    @NonNull public String getMessage() { return message; }
}
