/*
 * Reports only whether an update check led to action, with no further detail.
 */
package com.welvelix.common.appupdate;

public interface UpdateCallback {
    void onSuccess();

    void onFailure();
}
