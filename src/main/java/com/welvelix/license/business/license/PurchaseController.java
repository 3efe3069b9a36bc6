/*
 * Exposes purchase verify, query and track to the rest of the app as one process-wide object, and
 * keeps two purchase records in the PurchaseProfile preference file. The synchronous verify and
 * query pass straight to PurchaseApi and block on the network. The async versions run the same
 * call on a new ThThread and post the result or LicenseException to the main UI thread. trackAsync
 * also uses a new thread but calls its callback on that thread. The unverified purchase is stored
 * as VerifyPurchaseParam JSON, and the cached purchase data as a raw JSON string.
 */
package com.welvelix.license.business.license;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.license.business.exception.LicenseException;
import com.welvelix.license.business.model.PaymentMethod;
import com.welvelix.license.business.model.PurchaseCacheData;
import com.welvelix.license.business.model.PurchaseData;
import com.welvelix.license.business.model.QueryLicenseParam;
import com.welvelix.license.business.model.VerifyPurchaseParam;

import java.io.IOException;
import java.util.List;

public class PurchaseController {

    private static final ThLog gDebug = ThLog.createCommonLogger("ThinkPurchaseController");

    private static final String CONFIG_FILE_NAME = "PurchaseProfile";
    private static final String CFG_KEY_UNVERIFIED_PURCHASE_DATA = "unverified_purchase_data";
    private static final String CFG_KEY_CACHED_PURCHASE_DATA = "cached_purchase_data";
    @SuppressWarnings("unused")
    public static final String IAB_PRODUCT_ITEM_TYPE_INAPP = "iap";
    @SuppressWarnings("unused")
    public static final String IAB_PRODUCT_ITEM_TYPE_SUBS = "subs";

    private final Context mAppContext;
    private final ConfigProxy mConfigProxy;
    private final PurchaseApi mPurchaseApi;

    private static volatile PurchaseController gInstance;

    /**
     * Takes the global context from AppContext, so getInstance needs no Context argument.
     */
    private PurchaseController() {
        mAppContext = AppContext.get();
        mConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);
        mPurchaseApi = PurchaseApi.getInstance(mAppContext);
    }

    /**
     * Same double-checked locking as PurchaseApi.getInstance; the volatile field makes the
     * finished instance visible to other threads.
     */
    public static PurchaseController getInstance() {
        if (gInstance == null) {
            synchronized (PurchaseController.class) {
                if (gInstance == null) {
                    gInstance = new PurchaseController();
                }
            }
        }
        return gInstance;
    }

    /**
     * Returns null when nothing has been stored; otherwise it hands the stored JSON to
     * VerifyPurchaseParam.parse.
     */
    public VerifyPurchaseParam getUnverifiedPurchaseData() {
        String jsonStr = mConfigProxy.getValue(mAppContext, CFG_KEY_UNVERIFIED_PURCHASE_DATA, null);
        if (jsonStr == null) {
            return null;
        }
        return VerifyPurchaseParam.parse(jsonStr);
    }

    /**
     * Passing null hands null to setValue in place of JSON text.
     */
    public void saveUnverifiedPurchaseData(@Nullable VerifyPurchaseParam data) {
        mConfigProxy.setValue(mAppContext, CFG_KEY_UNVERIFIED_PURCHASE_DATA, data == null ? null : data.toJsonString());
    }

    /**
     * Returns the stored JSON text unparsed, or null when none is stored, so callers parse it
     * themselves.
     */
    public String getPurchaseCacheData() {
        return mConfigProxy.getValue(mAppContext, CFG_KEY_CACHED_PURCHASE_DATA, null);
    }

    /**
     * data must not be null, because its toJsonString is called.
     */
    public void savePurchaseCacheData(PurchaseCacheData data) {
        mConfigProxy.setValue(mAppContext, CFG_KEY_CACHED_PURCHASE_DATA, data.toJsonString());
    }

    /**
     * Runs PurchaseApi.track on a new thread. The callback may be null, and unlike the other async
     * methods it is called on that worker thread. It reports success when track returns true, and
     * failure when track returns false or throws IOException.
     */
    public void trackAsync(@NonNull PaymentMethod paymentMethod, String orderId, @NonNull final String payKey, final String email,
                           final TrackUserPurchaseCallback trackCallback) {
        new ThThread(() -> {
            try {
                if (mPurchaseApi.track(paymentMethod, orderId, payKey, email)) {
                    if (trackCallback != null) {
                        trackCallback.onTrackSuccess();
                    }
                } else {
                    if (trackCallback != null) {
                        trackCallback.onTrackFailed();
                    }
                }
            } catch (IOException e) {
                gDebug.e("failed to track purchase for network io error ", e);
                if (trackCallback != null) {
                    trackCallback.onTrackFailed();
                }
            }
        }).start();
    }

    /**
     * Starts a new thread per call and posts results to the main UI thread, so the callback may
     * touch views. Only LicenseException is caught here.
     */
    public void verifyAsync(final VerifyPurchaseParam purchaseVerifyParam, @NonNull final VerifyCallback verifyCallback) {
        new ThThread(() -> {
            try {
                PurchaseData purchaseData = mPurchaseApi.verify(purchaseVerifyParam);
                AppContext.runOnMainUiThread(() -> verifyCallback.onVerifySuccess(purchaseData));
            } catch (LicenseException e) {
                gDebug.e(e);
                AppContext.runOnMainUiThread(() -> verifyCallback.onVerifyError(e));
            }
        }).start();
    }

    /**
     * Blocks on the network call, so it must be called off the main thread.
     */
    public PurchaseData verify(final VerifyPurchaseParam purchaseVerifyParam) throws LicenseException {
        return mPurchaseApi.verify(purchaseVerifyParam);
    }

    /**
     * Same threading as verifyAsync: work on a new thread, result or error posted to the main UI
     * thread.
     */
    public void queryAsync(@NonNull final QueryLicenseParam queryParam, @NonNull final QueryCallback queryCallback) {
        new ThThread(() -> {
            try {
                List<PurchaseData> purchaseDataList = mPurchaseApi.query(queryParam);
                AppContext.runOnMainUiThread(() -> queryCallback.onQuerySuccess(purchaseDataList));
            } catch (LicenseException e) {
                gDebug.e(e);
                AppContext.runOnMainUiThread(() -> queryCallback.onQueryError(e));
            }
        }).start();
    }

    /**
     * Blocks like verify. See PurchaseApi.query for when the result is null or filtered by sku
     * group.
     */
    public List<PurchaseData> query(@NonNull final QueryLicenseParam queryParam) throws LicenseException {
        return mPurchaseApi.query(queryParam);
    }

    /**
     * Callback for queryAsync; both methods are called on the main UI thread.
     */
    public interface QueryCallback {

        void onQuerySuccess(@NonNull List<PurchaseData> purchaseDataList);

        void onQueryError(@NonNull LicenseException e);

    }

    /**
     * Callback for verifyAsync; both methods are called on the main UI thread.
     */
    public interface VerifyCallback {
        void onVerifySuccess(@NonNull PurchaseData purchaseData);

        void onVerifyError(@NonNull LicenseException e);

    }

    /**
     * Callback for trackAsync; it is called on the worker thread, not the main thread.
     */
    public interface TrackUserPurchaseCallback {
        void onTrackSuccess();

        void onTrackFailed();
    }
}
