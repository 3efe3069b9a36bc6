/*
 * Plain mutable holder for one ad impression's revenue data: callers set and read the public
 * fields directly, with no validation, so unset strings stay null, revenue stays 0.0 and extra
 * stays null.
 */
package ads.revenue;

import android.os.Bundle;

import androidx.annotation.NonNull;

// 广告收益事件，承载广告展示信息。
public final class AdImpressionEvent {
    public String mediation; // 中介平台
    public String currency; //  货币
    public double revenue;  //  收益
    public String network;  //  广告平台
    public String adUnit; // 广告单元
    public String placement; // 广告位
    public String countryCode; // 国家
    public String adType;
    public String scene; // 场景
    public String from;
    public String impressionId; // 广告展示id
    public String precision; // 广告收益精度类型
    public Bundle extra; // 保留拓展字段

    /**
     * Builds a debug string labelled AdRevenue rather than the class name, quoting each string
     * field; null fields print as null, and extra prints through the Bundle's own toString.
     */
    @NonNull
    @Override
    public final String toString() {
        return "AdRevenue{" +
                "mediation='" + mediation + '\'' +
                ", currency='" + currency + '\'' +
                ", revenue=" + revenue +
                ", network='" + network + '\'' +
                ", adUnit='" + adUnit + '\'' +
                ", placement='" + placement + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", adType='" + adType + '\'' +
                ", scene='" + scene + '\'' +
                ", from='" + from + '\'' +
                ", impressionId='" + impressionId + '\'' +
                ", precision='" + precision + '\'' +
                ", extra=" + extra +
                '}';
    }

}
