/*
 * Adds license, purchase and device-identifier details to the lines written by the feedback
 * AppInfoPrinter. getAppBasicAppInfo gathers key/value pairs from the license controller and
 * purchase controller singletons, and getExtAppInfos turns each pair into one "key: value" line.
 * The advertising ID and Firebase ID are added only when the call runs on a thread other than the
 * main looper thread.
 */
package com.selsarel.main.business.logcollect;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.welvelix.feedback.business.logprinters.AppInfoPrinter;
import com.welvelix.license.business.ThinkLicenseController;
import app.license.identity.GoogleIdUtility;
import com.welvelix.license.business.license.PurchaseController;
import com.welvelix.license.business.model.PurchaseData;
import com.welvelix.license.business.model.VerifyPurchaseParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VDAppInfoPrinter extends AppInfoPrinter {

    public VDAppInfoPrinter(Context context, File dir) {
        super(context, dir);
    }

    @Override
    public String[] getExtAppInfos() {
        // mAppContext comes from the AppInfoPrinter base class; the output array has one slot per
        // pair, in the order the pairs were collected.
        List<Pair<String, String>> infoList = getAppBasicAppInfo(mAppContext);
        String[] lines = new String[infoList.size()];
        for (int i = 0; i < infoList.size(); i++) {
            Pair<String, String> pair = infoList.get(i);
            String key = pair.first;
            String value = pair.second;
            // A null value becomes an empty string, so the line reads "Key: " and never contains
            // the word null.
            if (value == null) {
                value = "";
            }
            lines[i] = key + ": " + value;
        }
        return lines;
    }

    public static List<Pair<String, String>> getAppBasicAppInfo(Context context) {
        List<Pair<String, String>> results = new ArrayList<>();

        ThinkLicenseController thinkLicenseController = ThinkLicenseController.getInstance();
        PurchaseData defaultPurchaseData = thinkLicenseController.getPurchaseData("default");
        // This entry is always present; when there is no default purchase data, the literal text
        // "null" is used in place of the JSON.
        results.add(new Pair<>("Default license Info", defaultPurchaseData == null ? "null" : defaultPurchaseData.getJsonObject().toString()));

        String cacheData = PurchaseController.getInstance().getPurchaseCacheData();
        // Unlike the default license entry, the cache and unverified-purchase entries are left out
        // entirely when there is no data.
        if (cacheData != null) {
            results.add(new Pair<>("Purchase Cache Data", cacheData));
        }

        VerifyPurchaseParam unverifiedPurcahseData = PurchaseController.getInstance().getUnverifiedPurchaseData();
        if (unverifiedPurcahseData != null) {
            results.add(new Pair<>("Unverified Purchase Data", unverifiedPurcahseData.toJsonString()));
        }

        // The identifier lookups run only when the current thread's looper is not the main looper.
        // On the main thread the gaid and firebase id entries are skipped, and their absence does
        // not mean the values are null.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String gaid = GoogleIdUtility.getAdvertisingId(context);
            if (gaid != null) {
                results.add(new Pair<>("gaid", gaid));
            }

            String firebaseUserId = GoogleIdUtility.getInstance().fetchFirebaseId(context);
            if (firebaseUserId != null) {
                results.add(new Pair<>("firebase id", firebaseUserId));
            }
        }


        return results;
    }
}
