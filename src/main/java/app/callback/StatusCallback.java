/*
 * Listener for task updates, which carry a link and a LicenseChangeType, and for failures, which
 * carry a numeric code; both methods default to no-ops, so implementers override only the ones
 * they need.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.license.business.model.LicenseChangeType;

public interface StatusCallback {


    default void onTaskUpdate(@NonNull String installReferLink,
                              @NonNull LicenseChangeType type,
                              @Nullable String details) {
    }


    default void onFailure(int code,
                           @NonNull String error,
                           @Nullable String details) {
    }
}
