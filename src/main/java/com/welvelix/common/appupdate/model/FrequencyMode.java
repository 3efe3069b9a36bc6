package com.welvelix.common.appupdate.model;

/**
 * String constants naming how often an update check runs.
 */
public interface FrequencyMode {

    /**
     * Check for update when the app starts.
     */
    String Launch = "Launch";

    /**
     * Check for update once a day.
     */
    String Daily = "Daily";
}
