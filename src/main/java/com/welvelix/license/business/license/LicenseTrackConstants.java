/*
 * Names of the event ids and parameter keys that the license pages report. They are nested in
 * interfaces that extend the shared tracking constants, so both sets can be reached through one
 * type.
 */
package com.welvelix.license.business.license;

import com.welvelix.common.track.constants.ThTrackEventId;
import com.welvelix.common.track.constants.ThTrackEventParamKey;

public interface LicenseTrackConstants {
    interface EventParamKey extends ThTrackEventParamKey {
        String SCENE = "scene";
        String ERROR_CODE = "error_code";
        String SKU_ID = "sku_id";
        String SKU_TYPE = "sku_type";
    }

    /**
     * IAB_PURCHASE_ERROR sends iab_purchase_failed, so the constant's name and the reported value
     * differ; search analytics by the value.
     */
    interface EventId extends ThTrackEventId {
        /**
         * 进入页面
         */
        String IAB_VIEW = "iab_view";
        /**
         * 拉起购买界面
         */
        String IAB_PURCHASE_START = "iab_purchase_start";
        /**
         * 拉起失败
         */
        String IAB_PURCHASE_ERROR = "iab_purchase_failed";
        /**
         * 点击升级按钮
         */
        String CLICK_UPGRADE_BUTTON = "click_upgrade_button";
        /**
         * 加载价格
         */
        String IAB_LOAD_PRICE = "iab_load_price";
        /**
         * restore 按钮
         */
        String CLICK_RESTORE_PRO_BUTTON = "click_restore_pro_button";
    }
}
