/*
 * Whether a media item carries a watermark; Unknown is the starting value in both result models.
 */
package com.selsarel.main.business.download.model;

public enum WatermarkState {
    Unknown,
    WithWatermark,
    NoWatermark
}
