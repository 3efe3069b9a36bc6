package app.license;

import android.content.Context;

import androidx.annotation.Nullable;

import app.billing.SkuInfo;
import app.license.identity.LicenseStorage;
import app.logging.Logger2;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkApplication;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.license.business.model.LicenseChangedEvent;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the verified purchase of each SKU group (saved by {@link LicenseRefresher}, encrypted in
 * LicenseStorage's prefs) and answers whether the app runs licensed. Nothing here grants a
 * licence: without a saved, active purchase every check answers no.
 */
public final class LicenseManager {

    public static final Logger2 logger = new Logger2("LicenseManager");

    public static final String DEFAULT_SKU_GROUP = "default";

    private static volatile LicenseManager instance;

    public final ThinkApplication appContext;

    private LicenseManager(ThinkApplication appContext) {
        this.appContext = appContext;
    }

    public static LicenseManager getInstance() {
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager(AppContext.AppContext);
                }
            }
        }
        return instance;
    }

    public static LicenseManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * The saved purchase of the SKU group, or null when none was saved.
     */
    @Nullable
    public SkuInfo getPurchase(String skuGroup) {
        String data = LicenseStorage.loadPurchaseData(skuGroup);
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            return new SkuInfo(new JSONObject(data));
        } catch (JSONException e) {
            logger.error("Invalid purchase data, skuGroup: " + skuGroup, e);
            return null;
        }
    }

    public boolean isActive(String skuGroup) {
        SkuInfo purchase = getPurchase(skuGroup);
        return purchase != null && purchase.isActive();
    }

    public boolean isDefaultLicensed() {
        return isActive(DEFAULT_SKU_GROUP);
    }

    public boolean isPro() {
        return isDefaultLicensed();
    }

    /**
     * Saves the purchase of the SKU group (null clears it). The purchase saved before, when it was
     * active, is kept as the previous active purchase so a downgrade can be told apart. Returns
     * whether the saved data changed; a change posts a {@link LicenseChangedEvent}.
     */
    public static boolean savePurchase(String skuGroup, @Nullable SkuInfo purchase) {
        LicenseManager manager = getInstance();
        SkuInfo current = manager.getPurchase(skuGroup);
        if (Objects.equals(current == null ? null : current.toString(),
                purchase == null ? null : purchase.toString())) {
            return false;
        }
        Context context = AppContext.AppContext;
        if (current != null && current.isActive()) {
            LicenseStorage.licensePrefs.putString(context, "previous_active_purchase_data_" + skuGroup, current.toString());
        }
        String key = "purchase_data_" + skuGroup;
        if (purchase == null) {
            LicenseStorage.licensePrefs.remove(context, key);
        } else {
            LicenseStorage.licensePrefs.putString(context, key,
                    ThinkSecurity.encrypt(LicenseStorage.licenseKey, purchase.toString()));
        }
        logger.info("Purchase saved, skuGroup: " + skuGroup + ", purchase: " + purchase);
        EventBus.getDefault().post(new LicenseChangedEvent());
        return true;
    }

    /**
     * The best of the purchases: an active one before an inactive one, a one-time (lifetime)
     * purchase before a subscription, then the one that expires last.
     */
    @Nullable
    public static SkuInfo pickBestPurchase(@Nullable List<SkuInfo> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return null;
        }
        SkuInfo best = null;
        for (SkuInfo purchase : purchases) {
            if (purchase != null && (best == null || isBetter(purchase, best))) {
                best = purchase;
            }
        }
        return best;
    }

    private static boolean isBetter(SkuInfo a, SkuInfo b) {
        if (a.isActive() != b.isActive()) {
            return a.isActive();
        }
        boolean aLifetime = a.json.optBoolean("is_consumable");
        boolean bLifetime = b.json.optBoolean("is_consumable");
        if (aLifetime != bLifetime) {
            return aLifetime;
        }
        return a.json.optLong("expires_timestamp") > b.json.optLong("expires_timestamp");
    }
}
