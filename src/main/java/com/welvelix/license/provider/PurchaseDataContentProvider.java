/*
 * Exposes the stored purchase for a sku group as a read-only, single-row cursor. query answers
 * only URIs whose last path segment is purchase_data and returns null for any other URI. The row
 * holds the purchase JSON, which is null when there is no purchase, together with the sku group
 * that was used. update and delete report zero rows, and insert returns null.
 */
package com.welvelix.license.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.billing.SkuInfo;
import app.license.LicenseManager;

public class PurchaseDataContentProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (!"purchase_data".equals(uri.getLastPathSegment())) {
            return null;
        }

        String skuGroup = uri.getQueryParameter("sku_group");
        // A missing or blank sku_group falls back to "default"; for example, "  " becomes
        // "default", and that group name is also what the row reports.
        if (skuGroup == null || skuGroup.trim().isEmpty()) {
            skuGroup = "default";
        }

        SkuInfo skuInfo = LicenseManager.getInstance().getPurchase(skuGroup);
        // When no purchase exists, the cursor still has one row, with a null JSON column.
        String purchaseDataJson = skuInfo != null ? skuInfo.json.toString() : null;
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"purchase_data_json", "sku_group"}, 1);
        matrixCursor.addRow(new Object[]{purchaseDataJson, skuGroup});
        return matrixCursor;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        // Uses the same path check as query, so only purchase_data URIs have a MIME type.
        if ("purchase_data".equals(uri.getLastPathSegment())) {
            return "vnd.android.cursor.item/vnd.welvelix.purchase_data";
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }
}
