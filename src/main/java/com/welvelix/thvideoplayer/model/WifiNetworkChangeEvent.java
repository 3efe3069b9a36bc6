/*
 * Event object that holds the new SSID string given at construction.
 */
package com.welvelix.thvideoplayer.model;

public class WifiNetworkChangeEvent {
    private String mNewSsid;

    public WifiNetworkChangeEvent(String newSsid) {
        this.mNewSsid = newSsid;
    }


}
