/*
 * Mutable holder for the settings of a floating playback session: the player activity class, the
 * video index and intent extras, the floating size, the player choice and the sleep-timer state.
 * It has no logic. Each field is read and written only through its getter and setter, and nothing
 * checks that the fields agree with one another.
 */
package com.welvelix.thvideoplayer.business.floating;

import android.app.Activity;
import android.os.Bundle;

public class FloatingVideoPlayerParams {
    private Class<? extends Activity> videoPlayerActivityClass;
    /**
     * Starts at 0 until it is set.
     */
    private int currentVideoIndex;
    /**
     * Kept apart from extraBundle below. Each setter stores the given reference, so later changes
     * to that Bundle show through the getter.
     */
    private Bundle intentExtrasBundle;
    /**
     * -1 means no trigger time has been set yet.
     */
    private long sleepTimerTriggerAtMillis = -1;
    /**
     * Also -1 until set, and held in minutes, unlike the trigger time above.
     */
    private int sleepTimerDurationInMin = -1;
    /**
     * Stored on its own: changing it does not reset the trigger time or the duration.
     */
    private boolean sleepTimerEnabled = false;

    /**
     * Height and width start at 0 and are not checked here, so a caller that skips the setters
     * gets a size of zero.
     */
    private int floatHeight;
    private int floatWidth;
    /**
     * Defaults to true, so only setUseExoPlayer(false) turns the choice off.
     */
    private boolean isUseExoPlayer = true;

    private Bundle extraBundle;
    /**
     * Starts at 0 until it is set.
     */
    private long currentTaskId;

    public int getCurrentVideoIndex() {
        return currentVideoIndex;
    }

    public void setCurrentVideoIndex(int currentVideoIndex) {
        this.currentVideoIndex = currentVideoIndex;
    }

    public Class<? extends Activity> getVideoPlayerActivityClass() {
        return videoPlayerActivityClass;
    }

    public void setVideoPlayerActivityClass(Class<? extends Activity> videoPlayerActivityClass) {
        this.videoPlayerActivityClass = videoPlayerActivityClass;
    }

    public Bundle getIntentExtrasBundle() {
        return intentExtrasBundle;
    }

    public void setIntentExtrasBundle(Bundle intentExtrasBundle) {
        this.intentExtrasBundle = intentExtrasBundle;
    }

    public int getFloatHeight() {
        return floatHeight;
    }

    public void setFloatHeight(int floatHeight) {
        this.floatHeight = floatHeight;
    }

    public int getFloatWidth() {
        return floatWidth;
    }

    public void setFloatWidth(int floatWidth) {
        this.floatWidth = floatWidth;
    }

    public boolean isUseExoPlayer() {
        return isUseExoPlayer;
    }

    public void setUseExoPlayer(boolean useExoPlayer) {
        isUseExoPlayer = useExoPlayer;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    public long getCurrentTaskId() {
        return currentTaskId;
    }

    public void setCurrentTaskId(long currentTaskId) {
        this.currentTaskId = currentTaskId;
    }

    public long getSleepTimerTriggerAtMillis() {
        return sleepTimerTriggerAtMillis;
    }

    public void setSleepTimerTriggerAtMillis(long sleepTimerTriggerAtMillis) {
        this.sleepTimerTriggerAtMillis = sleepTimerTriggerAtMillis;
    }

    public int getSleepTimerDurationInMin() {
        return sleepTimerDurationInMin;
    }

    public void setSleepTimerDurationInMin(int sleepTimerDurationInMin) {
        this.sleepTimerDurationInMin = sleepTimerDurationInMin;
    }

    public boolean isSleepTimerEnabled() {
        return sleepTimerEnabled;
    }

    public void setSleepTimerEnabled(boolean sleepTimerEnabled) {
        this.sleepTimerEnabled = sleepTimerEnabled;
    }
}
