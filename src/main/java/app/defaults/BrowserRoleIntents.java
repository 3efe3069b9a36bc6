/*
 * Builds the system intent that asks the user to give this app the browser role, available from
 * Android 10.
 */
package app.defaults;

import android.app.role.RoleManager;
import android.content.Intent;

/**
 * Helpers for building browser-role request intents.
 */
public final class BrowserRoleIntents {

    public static Intent createBrowserRoleIntent(RoleManager roleManager) {
        return roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER);
    }
}
