/*
 * Event ids that the tracking handlers report, each a constant string that is the exact event name
 * sent. Interface fields are implicitly public static final, so callers pass them straight into
 * sendEvent. Each handler then turns the id into its own form, as AdjustTrackHandler does by
 * asking its callback to map the id to an event token. Changing a value renames the reported event
 * for every caller at once.
 */
package com.welvelix.common.track.constants;

public interface ThTrackEventId {

    /**
     * Sent by BaseTrackHandler.sendView with the view name and, when one is given, the simple view
     * name; an empty view name sends nothing.
     */
    String PAGE_VIEW = "page_view";
    String PAGE_VIEW_CREATE = "page_view_create";

    /**
     * App 在本次生命周期中第一次进入前台
     */
    String APP_OPEN = "app_open";

    String USER_ENGAGEMENT = "user_engagement";

    String SET_CHECKOUT_OPTION = "set_checkout_option";
    String CHECKOUT_PROGRESS = "checkout_progress";


    String ADD_TO_WISHLIST = "add_to_wishlist";
    String REMOVE_FROM_CART = "remove_from_cart";
    String VIEW_ITEM = "view_item";


    /**
     * Logged when a user signs up for a new account or account resource through a sign up screen, website, or other mechanism.
     */
    String SIGN_UP = "sign_up";
    /**
     * From LOGIN down to PURCHASE_REFUND the values are plain snake_case with no th_ prefix,
     * unlike the th_ ids further below.
     */
    String LOGIN = "login";
    String ADD_PAYMENT_INFO = "add_payment_info";
    String ECOMMERCE_PURCHASE = "ecommerce_purchase";
    String BEGIN_CHECKOUT = "begin_checkout";
    String ADD_TO_CART = "add_to_cart";
    String CAMPAIGN_DETAILS = "campaign_details";
    String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
    String GENERATE_LEAD = "generate_lead";
    String JOIN_GROUP  = "join_group";
    String LEVEL_UP = "level_up";
    String POST_SCORE = "post_score";
    String PRESENT_OFFER = "present_offer";
    String SEARCH = "search";
    String SELECT_CONTENT = "select_content";
    String SHARE = "share";
    String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    String TUTORIAL_BEGIN = "tutorial_begin";
    String TUTORIAL_COMPLETE = "tutorial_complete";
    String UNLOCK_ACHIEVEMENT = "unlock_achievement";
    String VIEW_ITEM_LIST = "view_item_list";
    String VIEW_SEARCH_RESULTS = "view_search_results";
    String PURCHASE_REFUND = "purchase_refund";


    String TH_FIRST_OPEN = "th_first_open";

    /**
     * App 进程启动
     */
    String TH_PROCESS_START = "th_process_start";


    /**
     * Enter main view (启动器或者 main activity)
     */
    String ENTER_MAIN_PAGE = "enter_main_page";
    String UI_CLICK = "ui_click";
    String TH_FIRST_UI_OPEN = "th_first_ui_open";
    String TH_ENTER_MAIN_UI = "th_enter_main_ui";

    String TH_PERMISSION_REQUEST_NOTIFICATION = "th_perm_req_notification";
    /**
     * 通知权限的申请结果，允许或者拒绝或者不再询问
     */
    String TH_PERMISSION_REQUEST_RESULT_NOTIFICATION = "th_perm_req_result_notification";

    String TH_OOBE_DONE = "th_oobe_done";
    String TH_DEEP_LINK_INSTALL = "th_deep_link_install";
    String TH_DEEP_LINK_ACE = "th_deep_link_ace";
    String TH_REGISTER = "th_register";

    /**
     * 广告内容被展示给了用户
     */
    String TH_AD_IMPRESSION = "th_ad_impression";

    String TH_AD_NO_IMPRESSION = "th_ad_no_impression";

    /**
     * 广告被点击
     */
    String TH_AD_CLICK = "th_ad_click";

    /**
     * 用户关闭广告
     */
    String TH_AD_CLOSE = "th_ad_close";
    String TH_AD_ENTER_SCENE = "th_ad_enter_scene";

    String TH_AD_SEGMENT_ENTER = "th_ad_segment_enter";
    String TH_AD_SEGMENT_EXIT = "th_ad_segment_exit";

    String TH_PURCHASE = "th_purchase";

    /**
     * The constant name starts with TH but the value has no th_ prefix; the string is what gets
     * reported, so match on the value.
     */
    String TH_IAP_PURCHASE_ESTIMATE = "iap_purchase_estimate";

    String TH_REVENUE_ESTIMATE = "th_revenue_estimate";

    /**
     * 安装时拿到了 install referrer
     */
    String TH_INSTALL_REFERRER = "th_install_referrer";

    /**
     * AdjustTrackHandler.trackInAppPurchase passes this id straight to doSendEvent, skipping the
     * pre-init queue, with currency, value, product and trial fields.
     */
    String TH_IN_APP_PURCHASE = "th_in_app_purchase";

    /**
     * 验证过的订单，可以认为是有效订单
     */
    String TH_IN_APP_PURCHASE_VERIFIED = "th_in_app_purchase_verified";
}
