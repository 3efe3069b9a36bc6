/*
 * Maps consent status from the Google UMP SDK's integer codes, or from stored names, onto four
 * constants whose names stay fixed.
 */
package com.velvotra.core.ump;

import androidx.annotation.NonNull;

import com.google.android.ump.ConsentInformation;

public enum UmpConsentStatus {

    Unknown("Unknown"), NotRequired("NotRequired"), Required("Required"), Obtained("Obtained");

    private final String mName;

    UmpConsentStatus(String name) {
        mName = name;
    }

    /**
     * Any code other than NOT_REQUIRED, REQUIRED or OBTAINED, including the SDK's UNKNOWN, maps to
     * Unknown.
     */
    @NonNull
    public static UmpConsentStatus parse(int consentStatus) {
        switch (consentStatus) {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return NotRequired;
            case ConsentInformation.ConsentStatus.REQUIRED:
                return Required;
            case ConsentInformation.ConsentStatus.OBTAINED:
                return Obtained;
            default:
                return Unknown;
        }
    }

    /**
     * Reverses getName. Matching is exact and case-sensitive, so "obtained" gives Unknown. Callers
     * must not pass null, because a switch on a string dereferences it.
     */
    public static UmpConsentStatus parse(String consentStatusName) {
        switch (consentStatusName) {
            case "NotRequired":
                return NotRequired;
            case "Required":
                return Required;
            case "Obtained":
                return Obtained;
            default:
                return Unknown;
        }
    }

    public String getName() {
        return mName;
    }
}
