package com.welvelix.license.business.license;

/**
 * Shared license constants.
 */
public class LicenseConstants {

    /**
     * 老版 License 购买数据使用的 sku group
     */
    public static final String SKU_GROUP_DEFAULT = "default";
}
