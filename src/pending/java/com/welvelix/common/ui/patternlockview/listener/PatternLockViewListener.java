package com.welvelix.common.ui.patternlockview.listener;

import com.welvelix.common.ui.patternlockview.PatternLockView;

import java.util.List;

/**
 *Listener that will notify the progress of the pattern.
 */
public interface PatternLockViewListener {

    /**
     * Notify when the pattern has started.
     */
    void onStarted();

    /**
     * Notify the progress of the pattern.
     *
     * @param progressPattern the progress of the pattern.
     */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /**
     * Notify when the pattern is completed.
     *
     * @param pattern the completed pattern.
     */
    void onComplete(List<PatternLockView.Dot> pattern);

    /**
     * Notify when the pattern has been cleared.
     */
    void onCleared();
}
