/*
 * Four int network-state codes, 0 to 3, kept in a source-retention annotation that does not exist
 * after compilation.
 */
package com.welvelix.thvideoplayer.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CastDetectNetworkState {

    int NORMAL = 0;
    int WIFI_OFF = 1;
    int NO_NETWORK = 2;  // 网络不可用（无WiFi、无网络）
    int VPN_ON = 3;
}
