/*
 * Groups two unrelated wrappers: one registers a broadcast receiver with flags value 2 and returns
 * the first matching sticky intent or null; the other sets justification on a StaticLayout
 * builder.
 */
package compat.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.StaticLayout;

public final class ReceiverAndJustificationCompat
{
    public static Intent registerReceiverExported(final Context context, final BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter) {
        return context.registerReceiver(broadcastReceiver, intentFilter, 2);
    }
    
    public static void applyJustificationMode(final StaticLayout.Builder builder, final int mode) {
        builder.setJustificationMode(mode);
    }
}
