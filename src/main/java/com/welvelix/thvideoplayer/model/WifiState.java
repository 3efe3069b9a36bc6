/*
 * Wi-Fi connection states, including Wi-Fi coexisting with a VPN.
 */
package com.welvelix.thvideoplayer.model;

public enum WifiState {
    DISABLED,

    CONNECTING,

    //只表示wifi联上了，不说明是否是googlecast网络
    CONNECTED,

    //wifi和vpn共存的状态
    VPN,
}
