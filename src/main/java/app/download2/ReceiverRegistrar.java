/*
 * Registers the toolbar's notification-deleted receiver on the service with RECEIVER_EXPORTED, so
 * broadcasts from outside the app can reach it.
 */
package app.download2;

import android.content.Context;
import android.content.IntentFilter;

import com.selsarel.main.business.download.service.ToolbarService;

public final class ReceiverRegistrar {
    public static void registerReceiver(ToolbarService receiver, ToolbarService.NotificationDeletedReceiver toolbarReceiver, IntentFilter intentFilter) {
        receiver.registerReceiver(toolbarReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }
}
