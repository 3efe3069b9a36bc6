/*
 * Stores a purchase's SKU id, order id and purchase token and converts them to and from a small
 * JSON string for caching. toJsonString and parse use the same three keys, so a string written by
 * one is read back by the other.
 */
package com.welvelix.license.business.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买缓存中存储的数据
 */
public class PurchaseCacheData {
    private static final String KEY_PURCHASE_TOKEN = "PURCHASE_TOKEN";
    private static final String KEY_ORDER_ID = "ORDER_ID";
    private static final String KEY_SKU_ID = "SKU_ID";

    public PurchaseCacheData() {

    }

    public PurchaseCacheData(String skuId, String purchaseToken, String orderId) {
        this.skuId = skuId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }


    private String skuId;

    private String orderId;

    private String purchaseToken;

    /**
     * A null field is left out of the JSON by JSONObject.put. Any JSONException is rethrown as a
     * RuntimeException.
     */
    public String toJsonString(){
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put(KEY_PURCHASE_TOKEN, getPurchaseToken());
        jsonObject.put(KEY_ORDER_ID, getOrderId());
        jsonObject.put(KEY_SKU_ID, getSkuId());
        return jsonObject.toString();
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Malformed JSON throws a RuntimeException that wraps the JSONException. A missing key becomes
     * an empty string through optString, not null, so a field that was null before toJsonString
     * comes back as "".
     */
    public static PurchaseCacheData parse(String jsonResult){
      try {
        JSONObject jsonObject = new JSONObject(jsonResult);
        PurchaseCacheData purchaseCacheData = new PurchaseCacheData();
        purchaseCacheData.orderId = jsonObject.optString(KEY_ORDER_ID);
        purchaseCacheData.skuId = jsonObject.optString(KEY_SKU_ID);
        purchaseCacheData.purchaseToken = jsonObject.optString(KEY_PURCHASE_TOKEN);
        return purchaseCacheData;
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }


    public String getSkuId() {
        return skuId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
