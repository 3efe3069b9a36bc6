/*
 * Holds the string and length constants shared by the purchase API code: JSON keys read from
 * server replies, the user-token header name, and id prefixes and separators.
 */
package com.welvelix.license.business.license;

public class PurchaseApiConstants {

    /**
     * Play 平台最大长度 64 字节
     */
    public final static int PLAY_PROFILE_ID_MAX_LENGTH = 64;

    public static final String PURCHASE_DC_USER_ID_PREFIX = "dcid-";
    public static final String PURCHASE_ADS_ACCOUNT_ID_PREFIX = "adid-";
    public static final String PURCHASE_FIRE_USER_ID_PREFIX = "f-";

    /**
     * Header that carries the user token in verify and query requests.
     */
    public static final String THINK_API_HEADER_USER_TOKEN = "X-Think-User-Token";

    public static final String JSON_KEY_ERROR_CODE = "code";
    public static final String JSON_KEY_ERROR_MSG = "message";
    public static final String JSON_KEY_DATA = "data";
    public static final String PURCHASE_TRACK_VALUES_SPLIT_CHAR = ";";
    public static final String PURCHASE_SCENE_PREFIX = "s-";
}
