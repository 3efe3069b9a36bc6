/*
 * Says whether playback runs on this device or on a remote target.
 */
package com.welvelix.thvideoplayer.model;

public enum VideoPlayLocation {
    Local,       //本地
    Remote       //TV
}
