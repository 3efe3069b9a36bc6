/*
 * Lists the reasons a license was downgraded, each with a fixed integer code. valueOf(int) maps a
 * code back to its constant and returns OTHER_REASON for any unknown code, so it never returns
 * null. getValue returns the code.
 */
package com.welvelix.license.business.model;

public enum DowngradeType {
    /**
     * 其他的降级原因
     */
    OTHER_REASON(3),
    /**
     * 由终身降级到未购买
     */
    LIFE_TIME_TO_FREE(5),

    /**
     * 由订阅降级到未购买(暂停：订阅暂停)
     */
    SUBS_TO_FREE_PAUSED(6),

    /**
     * 由订阅降级到未购买(过期，未续费)
     */
    SUBS_TO_FREE_EXPIRED(7);

    private final int mValue;

    DowngradeType(int value) {
        mValue = value;
    }

    public static DowngradeType valueOf(int value) {
        for (DowngradeType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        // 返回默认值
        return OTHER_REASON;
    }

    public int getValue() {
        return mValue;
    }
}
