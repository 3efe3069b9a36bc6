/*
 * Requests a Google Mobile Ads query-info bid signal for an ad format and files it under a
 * per-format key. requestSignal picks the key, and generateSignal hands a BidQueryCallback to
 * QueryInfo.generate. That callback later stores the query string in the BidResult map, or records
 * the error, then decrements the shared countdown. requestFactory must be set before any request,
 * because generateSignal dereferences it.
 */
package app.ads.bidding;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import format.AdFormatType;
import request.AdRequestBuilder;
import signals.AdSignalCallback;
import signals.BidResult;
import signals.BidSignal;

public final class GmaScarBiddingAdapter extends AdSignalCallback {

  // Signal keys for each ad format
  private static final String GMA_SCAR_BIDDING_INTERSTITIAL_SIGNAL_KEY =
      "gmaScarBiddingInterstitialSignal";
  private static final String GMA_SCAR_BIDDING_REWARDED_SIGNAL_KEY =
      "gmaScarBiddingRewardedSignal";
  private static final String GMA_SCAR_BIDDING_BANNER_SIGNAL_KEY = "gmaScarBiddingBannerSignal";

  public AdRequestBuilder requestFactory;

  @Override
  public final void requestSignal(
      Context context,
      AdFormatType adFormatType,
      com.unity3d.scar.adapter.common.a_2 signalCountDown,
      BidResult bidResult) {
    String key;
    // Switches on the same ordinals as toAdFormat: ordinal 1 gives the interstitial key and
    // INTERSTITIAL format. Ordinal 0 or any other value gives an empty key with UNKNOWN.
    switch (adFormatType.ordinal()) {
      case 1:
        {
          key = GMA_SCAR_BIDDING_INTERSTITIAL_SIGNAL_KEY;
          break;
        }
      case 2:
        {
          key = GMA_SCAR_BIDDING_REWARDED_SIGNAL_KEY;
          break;
        }
      case 3:
        {
          key = GMA_SCAR_BIDDING_BANNER_SIGNAL_KEY;
          break;
        }
      default:
        {
          key = "";
        }
    }

    // The chosen key travels as adUnitId, so it, rather than an ad unit id, becomes the BidResult
    // map key.
    generateSignal(context, key, adFormatType, signalCountDown, bidResult);
  }

  /**
   * 使用指定的参数从Google Mobile Ads SDK生成出价信号。
   */
  @Override
  public final void generateSignal(
      Context context,
      String adUnitId,
      AdFormatType adFormatType,
      com.unity3d.scar.adapter.common.a_2 signalCountDown,
      BidResult bidResult) {
    AdRequest request = requestFactory.createRequestBuilder().build();

    // Each request gets its own BidSignal. All requests given the same signalCountDown decrement
    // one counter, so its completion runnable runs when that counter reaches zero.
    BidSignal signalHolder = new BidSignal(signalCountDown, bidResult);
    BidQueryCallback queryCallback = new BidQueryCallback();
    queryCallback.adUnitId = adUnitId;
    queryCallback.signalHolder = signalHolder;

    QueryInfo.generate(context, toAdFormat(adFormatType), request, queryCallback);
  }

  // --------------------------------------------------------------------
  // Utility methods
  // --------------------------------------------------------------------

  public final AdFormat toAdFormat(AdFormatType adFormatType) {
    switch (adFormatType.ordinal()) {
      case 1:
        return AdFormat.INTERSTITIAL;
      case 2:
        return AdFormat.REWARDED;
      case 3:
        return AdFormat.BANNER;
      default:
        return AdFormat.UNKNOWN;
    }
  }
}
