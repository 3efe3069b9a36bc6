/*
 * Reasons a purchase can fail, each with a lowercase string code returned by getErrorCode. The
 * codes do not always match the constant names; PLAY_IAB_ERROR's code is "iab_error", so use
 * getErrorCode rather than name().
 */
package com.welvelix.license.business.model;

/**
 * 购买错误码
 */
public enum PurchaseError {
    // 支付成功，确认接口失败
    CONFIRM_ERROR("confirm_error"),
    // 确认了支付，却没有查询到对应的订单
    CONFIRM_NOT_PURCHASED("confirm_not_purchased"),
    PAYMENT_CANCELLED("payment_cancelled"),
    PLAY_IAB_ERROR("iab_error"),
    // 没有 User Token
    NO_USER_TOKEN("no_user_token"),
    // User Token 失效
    USER_TOKEN_INVALID("user_token_invalid"),
    // SKU 被重复购买
    SKU_ALREADY_PURCHASED("sku_already_purchased"),
    // 其他错误
    OTHER("other");

    private final String mErrorCode;

    PurchaseError(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
