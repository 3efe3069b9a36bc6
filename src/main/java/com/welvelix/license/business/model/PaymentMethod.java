/*
 * Payment channels, each with a lowercase string name such as "play_subs". valueOfTypeName matches
 * that name ignoring case and returns null when nothing matches. A null name also gives null,
 * because equalsIgnoreCase(null) is false.
 */
package com.welvelix.license.business.model;

import androidx.annotation.Nullable;

/**
 * 支付方式
 */
public enum PaymentMethod {
    /**
     * Alipay 支付
     */
    ALIPAY("alipay"),
    /**
     * Play 中的订阅
     */
    PLAY_SUBS("play_subs"),
    /**
     * Play 中的 Inapp
     */
    PLAY_INAPP("play_inapp"),
    /**
     * WeChat 支付
     */
    WECHAT_PAY("wechat_pay");

    private final String mValue;

    PaymentMethod(String value) {
        mValue = value;
    }

    @Nullable
    public static PaymentMethod valueOfTypeName(String typeName) {
        for (PaymentMethod value : values()) {
            if (value.mValue.equalsIgnoreCase(typeName)) {
                return value;
            }
        }

        return null;
    }

    public String getValue() {
        return mValue;
    }
}
