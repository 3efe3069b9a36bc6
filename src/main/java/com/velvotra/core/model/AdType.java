/*
 * Gives each ad format a display name and a short code; full-screen native shares the native
 * labels in both.
 */
package com.velvotra.core.model;

import androidx.annotation.NonNull;

public enum AdType {
    Interstitial, Rewarded, Banner, Native, FullScreenNative, AppOpen, RewardedInterstitial;

    /**
     * The label is also used as a preference-key suffix in AdConfigHost, so Native and
     * FullScreenNative, which both return "Native", map to the same keys there.
     */
    public String getName() {
        if (this == Interstitial) {
            return "Interstitial";
        } else if (this == Rewarded) {
            return "Rewarded";
        } else if (this == Banner) {
            return "Banner";
        } else if (this == Native || this == FullScreenNative) {
            return "Native";
        } else if (this == AppOpen) {
            return "AppOpen";
        } else if (this == RewardedInterstitial) {
            return "RewardedInterstitial";
        } else {
            return "Unknown";
        }
    }

    /**
     * Every code is one letter except RewardedInterstitial, which is "RI"; Native and
     * FullScreenNative both give "N".
     */
    public String getShortName() {
        if (this == Interstitial) {
            return "I";
        } else if (this == Rewarded) {
            return "R";
        } else if (this == Banner) {
            return "B";
        } else if (this == Native || this == FullScreenNative) {
            return "N";
        } else if (this == AppOpen) {
            return "O";
        } else if (this == RewardedInterstitial) {
            return "RI";
        } else {
            return "UN";
        }
    }

    /**
     * Prints the getName label, so FullScreenNative prints as "Native"; use name() to tell the two
     * apart.
     */
    @Override
    @NonNull
    public String toString() {
        return getName();
    }
}
