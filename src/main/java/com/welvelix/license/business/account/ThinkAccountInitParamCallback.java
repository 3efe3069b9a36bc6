package com.welvelix.license.business.account;

import android.content.Context;

/**
 * Supplies environment settings when the account SDK is initialized through
 * ThinkAccountController.init.
 */
public interface ThinkAccountInitParamCallback {

    /**
     * Whether to use the server in staging environment
     */
    boolean isUsingStagingServer(Context context);

}
