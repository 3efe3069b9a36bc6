/*
 * Holds two billing constants: a default product list as a JSON string and a base64 public key
 * string. Each is built from concatenated literals, so each is a single compile-time constant.
 */
package com.selsarel.common;

public class PlayBillingConstants {

    /**
     * Lists three products: a monthly and a yearly subscription ("subs") and a one-time purchase
     * ("iap"). The yearly entry carries free_trial_days and a discount_percent of 0.62.
     * recommended_iab_item_id names the one-time purchase, whose discount_percent is 0.72.
     */
    public static final String DEFAULT_SKU_LIST = "{\n" +
            "    \"iab_product_items\": [\n" +
            "        {\n" +
            "            \"iab_item_type\": \"subs\",\n" +
            "            \"product_item_id\": \"oneplayer.subscription_1m_01\",\n" +
            "            \"subscription_period\": \"1m\",\n" +
            "            \"support_free_trial\": false\n" +
            "        },\n" +
            "        {\n" +
            "            \"iab_item_type\": \"subs\",\n" +
            "            \"product_item_id\": \"oneplayer.subscription_1y_01\",\n" +
            "            \"subscription_period\": \"1y\",\n" +
            "            \"support_free_trial\": false,\n" +
            "            \"free_trial_days\": 3,\n" +
            "            \"discount_percent\": 0.62\n" +
            "        },\n" +
            "        {\n" +
            "            \"iab_item_type\": \"iap\",\n" +
            "            \"product_item_id\": \"oneplayer.inapp_lifetime_01\",\n" +
            "            \"discount_percent\": 0.72\n" +
            "        }\n" +
            "    ],\n" +
            "    \"recommended_iab_item_id\": \"oneplayer.inapp_lifetime_01\"\n" +
            "}";
    /**
     * The key text is split over several literals that join with no separators, so any edit must
     * keep every character in order.
     */
    public static final String BASE64_PLAY_API_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BA" +
            "QEFAAOCAQ8AMIIBCgKCAQEAiPUlNP354rhKnE4RRrcYFQNVxbt0J34Md99UvDCYxY2pS3bEz" +
            "+bGFbSYf4qJCxkySvrLG2JU9TMAKHte5cepCtzsM8QQEtjjH8lBp0LP5aGhtDidRFCMdbLWLU" +
            "Z08L8l2Z2EM7ITx4e9JkgEphLl/zXARV2vQUIzphpiYEfU3Gn2zvrXXpWoQh92gu9jJYl201" +
            "MbiIis91VPUFtsQ2sA1QfqjASG1EApbesEtM3C7PH/3odOENDZ4DaLgrpc2ythROQJZoNHiA" +
            "U1FvL2pDGiXLjoW2RUZ/Lt+MzGcOoOzWDpBUN1jH45+uLvGTEl+bPKMnEtIeE+02MRGsbaZVM" +
            "NewIDAQAB";
}
