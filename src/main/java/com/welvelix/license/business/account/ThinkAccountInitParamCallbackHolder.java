/*
 * Holds, in one static field, the callback passed to ThinkAccountController.init; get returns null
 * until it is set.
 */
package com.welvelix.license.business.account;

public class ThinkAccountInitParamCallbackHolder {

    private static ThinkAccountInitParamCallback sCallback;

    public static ThinkAccountInitParamCallback get() {
        return sCallback;
    }

    public static void setInitParamCallback(ThinkAccountInitParamCallback initCallback) {
        sCallback = initCallback;
    }

}
