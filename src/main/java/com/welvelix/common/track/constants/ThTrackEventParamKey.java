/*
 * Parameter keys for event maps, each value being the exact key put into the params map passed to
 * sendEvent. Handlers read them back with BaseTrackHandler.getString and getDouble, which return a
 * value only when it has the expected boxed type, so each key must carry one Java type. Where a
 * value differs from its constant name, the value is the key that is sent.
 */
package com.welvelix.common.track.constants;

public interface ThTrackEventParamKey {

    /**
     * The key string is value1, not value; AdjustTrackHandler reads revenue from the literal key
     * value, so a price put under this constant is not sent as Adjust revenue.
     */
    String VALUE = "value1";

    /**
     * 通用参数，当同样的参数，涉及到不同的类型的，例如同一个参数既有 string 类型，也存在 number 的类型
     */
    String COMMON_KEY = "common_key";

    /**
     * 自定义参数
     */
    String WHERE = "where";


    // Parameter definitions

    /**
     * 注意：此参数是自定义参数
     * 使用更精细化的 {@link #VIEW_NAME} 和 {@link #VIEW_SIMILE_NAME}
     */
    String SCENE = "scene";

    /**
     * 展示的页面名称
     */
    String VIEW_NAME = "view_name";

    /**
     * The key is view_simple_name; sendView adds it only when the simple name is non-empty, so
     * receivers must allow it to be absent.
     */
    String VIEW_SIMILE_NAME = "view_simple_name";

    String USED_TIME = "used_time";


    /**
     * sign up method
     */
    String SIGN_UP_METHOD = "sign_up_method";

    String DESTINATION = "destination";

    String CONTENT_TYPE = "content_type";

    String TRANSACTION_ID = "transaction_id";

    String CHARACTER = "character";

    String ACLID = "aclid";

    String AFFILIATION = "affiliation";

    /**
     * Sent as adunit_format, with no underscore between ad and unit.
     */
    String AD_UNIT_FORMAT = "adunit_format";

    String CHECKOUT_OPTION = "checkout_option";

    String CHECKOUT_STEP = "checkout_step";

    String COUPON = "coupon";

    String CP1 = "cp1";

    String CREATIVE_NAME = "creative_name";

    String CREATIVE_SLOT = "creative_slot";

    String FLIGHT_NUMBER = "flight_number";

    String GROUP_ID = "group_id";

    String INDEX = "index";

    String ITEM_BRAND = "item_brand";

    String ITEM_CATEGORY = "item_category";

    String ITEM_ID = "item_id";

    String ITEM_LOCATION_ID = "item_location_id";

    String ITEM_NAME = "item_name";

    String ITEM_VARIANT = "item_variant";

    String LEVEL = "level";

    String LOCATION = "location";

    String MEDIUM = "medium";

    String NUMBER_OF_NIGHTS = "number_of_nights";

    String NUMBER_OF_PASSENGERS = "number_of_passengers";

    String NUMBER_OF_ROOMS = "number_of_rooms";

    String END_DATE = "end_date";

    String START_DATE = "start_date";

    String TERM = "term";

    String ORIGIN = "origin";

    String PRICE = "price";

    String QUANTITY = "quantity";

    String SCORE = "score";

    String SEARCH_TERM = "search_term";

    String SHIPPING = "shipping";

    String SOURCE = "source";

    String TAX = "tax";

    String TIMES = "times";

    String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";

    String CONTENT = "content";

    String TRAVEL_CLASS = "travel_class";

    /**
     * AdjustTrackHandler reads this with getString, so it must be a String; a missing, empty or
     * non-String value falls back to USD.
     */
    String CURRENCY = "currency";

    String CAMPAIGN = "campaign";

    String ACHIEVEMENT_ID = "achievement_id";

    String ITEM_LIST = "item_list";

    String COUNTRY = "country";

    String REGION = "region";

    /**
     * 失败原因的打点
     */
    String RESULT = "result";

    /**
     * 是否有网络相关打点
     */
    String NETWORK_STATE = "network_state";

    String PACKAGE_NAME = "package_name";

    String COUNT = "count";

    String MEDIATION = "mediation";

    String REASON = "reason";

    String RANGE = "range";

    String STORAGE_TYPE = "storage_type";

    String FILE_TYPE = "file_type";

    /***** AdRevenue ******/
    String IMPRESSION_ID = "impression_id";

}
