/*
 * Two-value enum that marks detection as still running or finished.
 */
package com.welvelix.thvideoplayer.model;

public enum CastDetectState {
    Detecting,
    DetectDone
}
