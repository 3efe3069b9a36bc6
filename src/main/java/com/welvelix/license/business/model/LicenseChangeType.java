/*
 * Classifies how a license changed between checks: an upgrade, one of four downgrade kinds, a data
 * change, or no change. The is* methods group the constants for callers. getDowngradeType maps
 * each downgrade constant to its DowngradeType.
 */
package com.welvelix.license.business.model;

public enum LicenseChangeType {
    /**
     * 升级
     */
    UPGRADE,
    /**
     * 降级：由终身用户降级到未购买
     */
    DOWNGRADE_LIFE_TIME_TO_FREE,
    /**
     * 降级：由订阅降级到未购买（订阅暂停）
     */
    DOWNGRADE_SUBS_PAUSED,
    /**
     * 降级：由订阅降级到未购买（订阅过期，未续费）
     */
    DOWNGRADE_SUBS_EXPIRED,
    /**
     * 降级：其他原因
     */
    DOWNGRADE_OTHER_REASON,

    /**
     * 许可证数据发生改变
     */
    DATA_CHANGE,

    /**
     * 许可证没有发生改变
     */
    NO_CHANGE;

    public boolean isUpgrade() {
        return this == UPGRADE;
    }

    public boolean isDataChanged() {
        return this == DATA_CHANGE;
    }

    public boolean isDowngrade() {
        return this == DOWNGRADE_LIFE_TIME_TO_FREE
                || this == DOWNGRADE_SUBS_EXPIRED
                || this == DOWNGRADE_SUBS_PAUSED
                || this == DOWNGRADE_OTHER_REASON;
    }

    /**
     * UPGRADE, DATA_CHANGE and NO_CHANGE also fall to OTHER_REASON here. When that difference
     * matters, check isDowngrade before calling this.
     */
    public DowngradeType getDowngradeType() {
        switch (this) {
            case DOWNGRADE_LIFE_TIME_TO_FREE:
                return DowngradeType.LIFE_TIME_TO_FREE;
            case DOWNGRADE_SUBS_PAUSED:
                return DowngradeType.SUBS_TO_FREE_PAUSED;
            case DOWNGRADE_SUBS_EXPIRED:
                return DowngradeType.SUBS_TO_FREE_EXPIRED;
            default:
                return DowngradeType.OTHER_REASON;
        }
    }
}
