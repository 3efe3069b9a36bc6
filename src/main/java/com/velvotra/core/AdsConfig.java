/*
 * Holds the ad unit ids for each ad format, together with the flags and numbers that steer ad
 * loading. The constructor is private, so a config comes only from the nested Builder. Callers
 * resolve an id per format through getAdUnitId, which also chooses between the main and fallback
 * app-open ids. newBuilder copies every field back into a fresh Builder, so a changed copy can be
 * built without touching this instance. equals and hashCode cover the same 21 fields, so two
 * configs built from the same values compare equal and hash alike.
 */
package com.velvotra.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.model.AdType;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class AdsConfig {

    /**
     * Each public final field is set once from the Builder value of the same meaning, and any id
     * may be null because build() checks nothing.
     */
    public final String interstitialAdUnitId;
    public final String rewardedAdUnitId;
    public final String nativeAdUnitId;
    public final String fullScreenNativeAdUnitId;
    public final String bannerAdUnitId;
    public final String appOpenAdUnitId;
    /**
     * Second app-open id. getAdUnitId returns it when the main id is null or empty, and always
     * when appOpenAdmobAlwaysFallback is true.
     */
    public final String appOpenAdUnitId_AdmobFallback;
    public final boolean appOpenAdmobAlwaysFallback;
    /**
     * Set together with the main app-open id by one Builder call; nothing in this class reads it
     * beyond copying, printing and comparing it.
     */
    public final Class<? extends Activity> backToFrontActivityClass;
    public final String rewardedInterstitialAdUnitId;
    public final boolean backgroundLoading;
    /**
     * Always greater than zero in a built config, because the Builder starts at 500 and ignores
     * values that are not positive.
     */
    public final long retryInterval;
    public final boolean mute;
    public final boolean disableBackupAdLoading;
    public final boolean disableAutoAdLoading;
    /**
     * May be null when the Builder setter was never called, so readers must handle a missing map.
     */
    public final Map<String, String> bannerAdSceneToAdUnit;
    public final Set<String> admobWaterfallUnits;
    public final String mediationAppId;
    public final boolean admobFullScreenNativeAdVideoStartMuted;
    public final int admobFullScreenNativeAdMediaAspectRatio;
    public final int admobFullScreenNativeAdAdChoicesPosition;

    /**
     * Reached only through build(), which passes values in this parameter order; mediationAppId
     * comes before admobWaterfallUnits here, the reverse of the field order, so keep both call and
     * signature aligned when adding a field.
     */
    private AdsConfig(String interstitialAdUnitId, String rewardedAdUnitId, String nativeAdUnitId, String fullScreenNativeAdUnitId, String bannerAdUnitId,
                      String appOpenAdUnitId, String appOpenAdUnitId_AdmobFallback, boolean appOpenAdmobAlwaysFallback,
                      Class<? extends Activity> backToFrontActivityClass, String rewardedInterstitialAdUnitId,
                      boolean backgroundLoading, long retryInterval, boolean mute,
                      boolean disableBackupAdLoading, boolean disableAutoAdLoading, @Nullable Map<String, String> bannerAdSceneToAdUnit,
                      String mediationAppId, Set<String> admobWaterfallUnits,
                      boolean admobFullScreenNativeAdVideoStartMuted, int admobFullScreenNativeAdMediaAspectRatio,
                      int admobFullScreenNativeAdAdChoicesPosition) {
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.rewardedAdUnitId = rewardedAdUnitId;
        this.nativeAdUnitId = nativeAdUnitId;
        this.fullScreenNativeAdUnitId = fullScreenNativeAdUnitId;
        this.bannerAdUnitId = bannerAdUnitId;
        this.appOpenAdUnitId = appOpenAdUnitId;
        this.appOpenAdUnitId_AdmobFallback = appOpenAdUnitId_AdmobFallback;
        this.appOpenAdmobAlwaysFallback = appOpenAdmobAlwaysFallback;
        this.backToFrontActivityClass = backToFrontActivityClass;
        this.rewardedInterstitialAdUnitId = rewardedInterstitialAdUnitId;
        this.backgroundLoading = backgroundLoading;
        this.retryInterval = retryInterval;
        this.mute = mute;
        this.disableBackupAdLoading = disableBackupAdLoading;
        this.disableAutoAdLoading = disableAutoAdLoading;
        this.bannerAdSceneToAdUnit = bannerAdSceneToAdUnit;
        this.mediationAppId = mediationAppId;
        this.admobWaterfallUnits = admobWaterfallUnits;
        this.admobFullScreenNativeAdVideoStartMuted = admobFullScreenNativeAdVideoStartMuted;
        this.admobFullScreenNativeAdMediaAspectRatio = admobFullScreenNativeAdMediaAspectRatio;
        this.admobFullScreenNativeAdAdChoicesPosition = admobFullScreenNativeAdAdChoicesPosition;
    }

    /**
     * Maps a format to its stored id. It returns null for any AdType value not listed here, and
     * also whenever the matching id was never set.
     */
    @Nullable
    public String getAdUnitId(AdType adType) {
        switch (adType) {
            case Interstitial:
                return interstitialAdUnitId;
            case Rewarded:
                return rewardedAdUnitId;
            case Native:
                return nativeAdUnitId;
            case FullScreenNative:
                return fullScreenNativeAdUnitId;
            case Banner:
                return bannerAdUnitId;
            case AppOpen:
                // The always flag wins even over a present main id: with main "A", fallback "B"
                // and the flag set, the result is "B".
                if (appOpenAdmobAlwaysFallback) {
                    return appOpenAdUnitId_AdmobFallback;
                }
                // TextUtils.isEmpty treats null and "" alike, so a main id of null or "" with
                // fallback "B" yields "B"; if both are empty, the fallback value is returned as it
                // is.
                return !TextUtils.isEmpty(appOpenAdUnitId) ? appOpenAdUnitId : appOpenAdUnitId_AdmobFallback;
            case RewardedInterstitial:
                return rewardedInterstitialAdUnitId;
            default:
                return null;
        }
    }

    /**
     * Feeds each field through the Builder setters, so config.newBuilder().mute(true).build()
     * yields a copy that differs in one field. retryInterval is always positive here, so the
     * setter guard keeps it. The two-argument appOpenAdUnitId restores both the activity class and
     * the main id.
     */
    public AdsConfig.Builder newBuilder() {
        return new AdsConfig.Builder()
                .mediationAppId(mediationAppId)
                .interstitialAdUnitId(interstitialAdUnitId)
                .rewardedAdUnitId(rewardedAdUnitId)
                .nativeAdUnitId(nativeAdUnitId)
                .fullScreenNativeAdUnitId(fullScreenNativeAdUnitId)
                .bannerAdUnitId(bannerAdUnitId)
                .appOpenAdUnitId(backToFrontActivityClass, appOpenAdUnitId)
                .appOpenAdmobFallbackAdUnitId(appOpenAdUnitId_AdmobFallback, appOpenAdmobAlwaysFallback)
                .rewardedInterstitialAdUnitId(rewardedInterstitialAdUnitId)
                .backgroundLoading(backgroundLoading)
                .retryInterval(retryInterval)
                .mute(mute)
                .disableBackupAdLoading(disableBackupAdLoading)
                .disableAutoAdLoading(disableAutoAdLoading)
                .bannerAdSceneToAdUnit(bannerAdSceneToAdUnit)
                .admobWaterfallUnits(admobWaterfallUnits)
                .admobFullScreenNativeAdVideoStartMuted(admobFullScreenNativeAdVideoStartMuted)
                .admobFullScreenNativeAdMediaAspectRatio(admobFullScreenNativeAdMediaAspectRatio)
                .admobFullScreenNativeAdAdChoicesPosition(admobFullScreenNativeAdAdChoicesPosition);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field for logging. The last three labels use shorter admobNativeAd names
        // than the fullScreen fields they print, so search logs by those labels.
        return "AdsConfig{" +
                "interstitialAdUnitId='" + interstitialAdUnitId + '\'' +
                ", rewardedAdUnitId='" + rewardedAdUnitId + '\'' +
                ", nativeAdUnitId='" + nativeAdUnitId + '\'' +
                ", fullScreenNativeAdUnitId='" + fullScreenNativeAdUnitId + '\'' +
                ", bannerAdUnitId='" + bannerAdUnitId + '\'' +
                ", appOpenAdUnitId='" + appOpenAdUnitId + '\'' +
                ", appOpenAdUnitId_AdmobFallback='" + appOpenAdUnitId_AdmobFallback + '\'' +
                ", appOpenAdmobAlwaysFallback=" + appOpenAdmobAlwaysFallback +
                ", backToFrontActivityClass=" + backToFrontActivityClass +
                ", rewardedInterstitialAdUnitId='" + rewardedInterstitialAdUnitId + '\'' +
                ", backgroundLoading=" + backgroundLoading +
                ", retryInterval=" + retryInterval +
                ", mute=" + mute +
                ", disableBackupAdLoading=" + disableBackupAdLoading +
                ", disableAutoAdLoading=" + disableAutoAdLoading +
                ", bannerAdSceneToAdUnit=" + bannerAdSceneToAdUnit +
                ", mediationAppId='" + mediationAppId + '\'' +
                ", admobWaterfallUnits=" + admobWaterfallUnits +
                ", admobNativeAdVideoStartMuted=" + admobFullScreenNativeAdVideoStartMuted +
                ", admobNativeAdMediaAspectRatio=" + admobFullScreenNativeAdMediaAspectRatio +
                ", admobNativeAdAdChoicesPosition=" + admobFullScreenNativeAdAdChoicesPosition +
                '}';
    }

    /**
     * Compares all 21 fields: primitives with ==, and references through Objects.equals so two
     * nulls match. Because it uses getClass() rather than instanceof, an AdsConfig never equals an
     * instance of a subclass.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        AdsConfig other = (AdsConfig) obj;
        return appOpenAdmobAlwaysFallback == other.appOpenAdmobAlwaysFallback &&
                backgroundLoading == other.backgroundLoading &&
                retryInterval == other.retryInterval &&
                mute == other.mute &&
                disableBackupAdLoading == other.disableBackupAdLoading &&
                disableAutoAdLoading == other.disableAutoAdLoading &&
                Objects.equals(interstitialAdUnitId, other.interstitialAdUnitId) &&
                Objects.equals(rewardedAdUnitId, other.rewardedAdUnitId) &&
                Objects.equals(nativeAdUnitId, other.nativeAdUnitId) &&
                Objects.equals(fullScreenNativeAdUnitId, other.fullScreenNativeAdUnitId) &&
                Objects.equals(bannerAdUnitId, other.bannerAdUnitId) &&
                Objects.equals(appOpenAdUnitId, other.appOpenAdUnitId) &&
                Objects.equals(appOpenAdUnitId_AdmobFallback, other.appOpenAdUnitId_AdmobFallback) &&
                Objects.equals(backToFrontActivityClass, other.backToFrontActivityClass) &&
                Objects.equals(rewardedInterstitialAdUnitId, other.rewardedInterstitialAdUnitId) &&
                Objects.equals(bannerAdSceneToAdUnit, other.bannerAdSceneToAdUnit) &&
                Objects.equals(mediationAppId, other.mediationAppId) &&
                Objects.equals(admobWaterfallUnits, other.admobWaterfallUnits) &&
                admobFullScreenNativeAdVideoStartMuted == other.admobFullScreenNativeAdVideoStartMuted &&
                admobFullScreenNativeAdMediaAspectRatio == other.admobFullScreenNativeAdMediaAspectRatio &&
                admobFullScreenNativeAdAdChoicesPosition == other.admobFullScreenNativeAdAdChoicesPosition;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping equal configs on equal hashes; a
        // field added to one method must be added to the other.
        return Objects.hash(
                interstitialAdUnitId,
                rewardedAdUnitId,
                nativeAdUnitId,
                fullScreenNativeAdUnitId,
                bannerAdUnitId,
                appOpenAdUnitId,
                appOpenAdUnitId_AdmobFallback,
                appOpenAdmobAlwaysFallback,
                backToFrontActivityClass,
                rewardedInterstitialAdUnitId,
                backgroundLoading,
                retryInterval,
                mute,
                disableBackupAdLoading,
                disableAutoAdLoading,
                bannerAdSceneToAdUnit,
                mediationAppId,
                admobWaterfallUnits,
                admobFullScreenNativeAdVideoStartMuted,
                admobFullScreenNativeAdMediaAspectRatio,
                admobFullScreenNativeAdAdChoicesPosition
        );
    }

    /**
     * Mutable collector whose setters each overwrite one or two values and return this for
     * chaining. Unset ids stay null, while the flags and numbers start from the defaults below.
     */
    public static class Builder {

        private String mInterstitialAdUnitId;
        private String mRewardedAdUnitId;
        private String mNativeAdUnitId;
        private String mFullScreenNativeAdUnitId;
        private String mBannerAdUnitId;
        private String mAppOpenAdUnitId;
        private String mAppOpenAdUnitId_AdmobFallback;
        private boolean mAppOpenAdmobAlwaysFallback = false;
        private Class<? extends Activity> mBackToFontActivityClass;
        private String mRewardedInterstitialAdUnitId;
        private boolean mBackgroundLoading = false;
        /**
         * Default retry interval; the retryInterval setter replaces it only with a positive value.
         */
        private long mRetryInterval = 500;
        private boolean mMute = false;
        private boolean mDisableBackupAdLoading = false;
        private boolean mDisableAutoAdLoading = false;
        private Map<String, String> mBannerAdSceneToAdUnit;
        /**
         * Unlike the other fields, this one and the three full-screen native fields below are
         * public, so they can also be set directly without a setter.
         */
        public Set<String> mAdmobWaterfallUnits;
        private String mMediationAppId;
        /**
         * Full-screen native defaults: the video starts muted, and aspect ratio and ad choices
         * position both start at 1. This class passes those ints through without reading them.
         */
        public boolean mAdmobFullScreenNativeAdVideoStartMuted = true;
        public int mAdmobFullScreenNativeAdMediaAspectRatio = 1;
        public int mAdmobFullScreenNativeAdAdChoicesPosition = 1;

        public AdsConfig.Builder mediationAppId(String mediationAppId) {
            mMediationAppId = mediationAppId;
            return this;
        }

        public AdsConfig.Builder interstitialAdUnitId(String interstitialAdUnitId) {
            mInterstitialAdUnitId = interstitialAdUnitId;
            return this;
        }

        public AdsConfig.Builder rewardedAdUnitId(String rewardedAdUnitId) {
            mRewardedAdUnitId = rewardedAdUnitId;
            return this;
        }

        public AdsConfig.Builder nativeAdUnitId(String nativeAdUnitId) {
            mNativeAdUnitId = nativeAdUnitId;
            return this;
        }

        public AdsConfig.Builder fullScreenNativeAdUnitId(String fullScreenNativeAdUnitId) {
            this.mFullScreenNativeAdUnitId = fullScreenNativeAdUnitId;
            return this;
        }

        public AdsConfig.Builder bannerAdUnitId(String bannerAdUnitId) {
            mBannerAdUnitId = bannerAdUnitId;
            return this;
        }

        /**
         * Sets the activity class and the main app-open id together, so a later call replaces
         * both.
         */
        public AdsConfig.Builder appOpenAdUnitId(Class<? extends Activity> backToFrontActivityClass, String appOpenAdUnitId) {
            mBackToFontActivityClass = backToFrontActivityClass;
            mAppOpenAdUnitId = appOpenAdUnitId;
            return this;
        }

        /**
         * Passes null as the main id, which also clears an id set earlier; getAdUnitId on the
         * built config then falls through to the fallback id.
         */
        public AdsConfig.Builder appOpenAdUnitId(Class<? extends Activity> backToFrontActivityClass) {
            return appOpenAdUnitId(backToFrontActivityClass, null);
        }

        /**
         * Sets the fallback id and the always flag in one call, so calling it again with always
         * false turns the flag back off.
         */
        public AdsConfig.Builder appOpenAdmobFallbackAdUnitId(String appOpenAdUnitId, boolean always) {
            mAppOpenAdUnitId_AdmobFallback = appOpenAdUnitId;
            mAppOpenAdmobAlwaysFallback = always;
            return this;
        }

        public AdsConfig.Builder rewardedInterstitialAdUnitId(String rewardedInterstitialAdUnitId) {
            mRewardedInterstitialAdUnitId = rewardedInterstitialAdUnitId;
            return this;
        }

        public AdsConfig.Builder backgroundLoading(boolean backgroundLoading) {
            mBackgroundLoading = backgroundLoading;
            return this;
        }

        public AdsConfig.Builder retryInterval(long retryInterval) {
            // Zero or negative values are ignored and the previous value stays:
            // retryInterval(1000) then retryInterval(0) leaves 1000, and retryInterval(-5) alone
            // leaves 500.
            if (retryInterval > 0) {
                mRetryInterval = retryInterval;
            }
            return this;
        }

        public AdsConfig.Builder mute(boolean mute) {
            mMute = mute;
            return this;
        }

        public AdsConfig.Builder disableBackupAdLoading(boolean disableBackupAdLoading) {
            mDisableBackupAdLoading = disableBackupAdLoading;
            return this;
        }

        public AdsConfig.Builder disableAutoAdLoading(boolean disableAutoAdLoading) {
            mDisableAutoAdLoading = disableAutoAdLoading;
            return this;
        }

        public AdsConfig.Builder bannerAdSceneToAdUnit(Map<String, String> bannerAdSceneToAdUnit) {
            mBannerAdSceneToAdUnit = bannerAdSceneToAdUnit;
            return this;
        }

        public AdsConfig.Builder admobWaterfallUnits(Set<String> admobWaterfallUnits) {
            mAdmobWaterfallUnits = admobWaterfallUnits;
            return this;
        }

        public Builder admobFullScreenNativeAdVideoStartMuted(boolean start) {
            this.mAdmobFullScreenNativeAdVideoStartMuted = start;
            return this;
        }

        public Builder admobFullScreenNativeAdMediaAspectRatio(int mediaAspectRatio) {
            this.mAdmobFullScreenNativeAdMediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public Builder admobFullScreenNativeAdAdChoicesPosition(int adChoicesPosition) {
            this.mAdmobFullScreenNativeAdAdChoicesPosition = adChoicesPosition;
            return this;
        }

        /**
         * Can be called any number of times; each call makes a new AdsConfig from the current
         * values. Later setter calls do not change configs already built, but the map and set are
         * passed on as the same references.
         */
        public AdsConfig build() {
            return new AdsConfig(
                    mInterstitialAdUnitId,
                    mRewardedAdUnitId,
                    mNativeAdUnitId,
                    mFullScreenNativeAdUnitId,
                    mBannerAdUnitId,
                    mAppOpenAdUnitId,
                    mAppOpenAdUnitId_AdmobFallback,
                    mAppOpenAdmobAlwaysFallback,
                    mBackToFontActivityClass,
                    mRewardedInterstitialAdUnitId,
                    mBackgroundLoading,
                    mRetryInterval,
                    mMute,
                    mDisableBackupAdLoading,
                    mDisableAutoAdLoading,
                    mBannerAdSceneToAdUnit,
                    mMediationAppId,
                    mAdmobWaterfallUnits,
                    mAdmobFullScreenNativeAdVideoStartMuted,
                    mAdmobFullScreenNativeAdMediaAspectRatio,
                    mAdmobFullScreenNativeAdAdChoicesPosition);
        }
    }
}
