// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.ads.mediation.admob;

/** AdMob's own adapter; the app names its class for network extras and to recognise AdMob-served ads. */
public final class AdMobAdapter {
}
