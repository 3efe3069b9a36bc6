/*
 * Reports whether the app is pro; returns false for any context.
 */
package com.selsarel.common.business;

import android.content.Context;

public class LicenseController {

    public static boolean isPro(Context context) {
        return false;
    }
}
