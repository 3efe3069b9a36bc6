package com.welvelix.common.business;

/**
 * A task TaskManager tracks by id while it runs.
 */
public interface ManagedTask {
    boolean isTaskPerforming();
}
