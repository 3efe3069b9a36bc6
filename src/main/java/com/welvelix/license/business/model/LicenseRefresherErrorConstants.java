/*
 * Integer codes reported when a license refresh fails, one per cause, such as billing unavailable,
 * no network, a missing or invalid user token, or a purchase token already bound. The values are
 * not contiguous and none here equals 4, so compare against the named constants rather than a
 * range.
 */
package com.welvelix.license.business.model;

public class LicenseRefresherErrorConstants {
    /**
     * 反馈Google play不可用
     */
    public static final int ERROR_CODE_BILLING_SERVICE_UNAVAILABLE = 1;
    /**
     * 反馈查询Inventory出错
     */
    public static final int ERROR_CODE_QUERY_INVENTORY_ERROR = 2;
    /**
     * 反馈网络不可用
     */
    public static final int ERROR_CODE_NO_NETWORK = 3;
    /**
     * 反馈查询许可证返回错误
     */
    public static final int ERROR_CODE_QUERY_LICENSE_ERROR = 5;
    /**
     * 反馈没有UserToken
     */
    public static final int ERROR_CODE_NO_USER_TOKEN = 6;
    /**
     * 反馈UserToken无效
     */
    public static final int ERROR_CODE_USER_TOKEN_INVALID = 7;

    /**
     * 反馈 PURCHASE_TOKEN 已经被绑定到某个 UserToken 中
     */
    public static final int ERROR_CODE_PURCHASE_TOKEN_ALREADY_BOUND = 8;
}
